/*
 * Shows campus points of interest on a Google map inside a closable sub-page, with a tappable
 * marker for each point, a popup describing the selected point and a searchable list of the
 * points. refreshUI moves the camera to the school once, then loadPois gets the list from the
 * subclass's fetchPois or from its cache, and showPois sorts it by location type before addMarkers
 * draws it once the map is ready. Marker ids, POI ids and sub-POI ids are linked through
 * synchronized maps that marker taps, search and row selection all read. Every map access goes
 * through mapHelper.whenMapReady, so calls made before the map exists are held until it is ready.
 * The selected marker, POI and sub-POI are kept in fields that applyPoiInfo alone sets together,
 * and the popup buttons read them.
 */
package app.campus3;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.androidutils.view.uidatainfo.MapHelper;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOISubPOI;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.ClosableSubPage;

import app.location.CampusPoiAdapters;
import app.location.NoOpLocationCallback;
import app.rowui.SelectableArrayAdapter;
import app.screens.AnalyticsAction;
import app.tracking.EventTracker;
import app.ui.dialog.CameraHelper;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import app.util.ResultCallback;
import identity.HasId;
import identity.IdSource;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import schedule2.SearchHeaderController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A base page used for location of POIs on a map.
 */
public abstract class CampusMapPage extends ClosableSubPage {

	/**
	 * A constant true, so the search result list is always made visible in initComponents.
	 */
	private final boolean enabled = true;

	DrawerLayout drawerLayout;
	ListView drawerListView;

	private final CommonUtils.NormalizedStringCache textNormalizer = new CommonUtils.NormalizedStringCache();

	private SearchHeaderController<ICampusPOI> searchView;

	MapHelper mapHelper;

	private BitmapDescriptor busStopMarkerStyle;
	private BitmapDescriptor busIdleMarkerStyle;
	private BitmapDescriptor busMovingMarkerStyle;

	private View popupContainer;
	private TextView popupBuildingNameView;
	private TextView popupAddressView;
	private View openDetailsButton;
	private View directionsButton;

	private boolean schoolLocated = false;

	private boolean poisLoaded = false;
	private List<CampusPOI> poiList = null;

	/**
	 * Marker ids from the Maps API mapped to the POI or sub-POI they show; search, marker taps and
	 * updateMarkerStates read these maps, and addMarkers refills them.
	 */
	final Map<String, CampusPOI> markerIdToPoi = Collections.synchronizedMap(new HashMap<String, CampusPOI>());
	final Map<String, CampusPOISubPOI> markerIdToSubPoi = Collections.synchronizedMap(new HashMap<String, CampusPOISubPOI>());

	/**
	 * Reverse lookups from a POI or sub-POI id to its marker, used when a search row or marker
	 * state needs the marker of a known item.
	 */
	private final Map<Long, Marker> poiIdToMarker = Collections.synchronizedMap(new HashMap<Long, Marker>());
	private final Map<Long, Marker> subPoiIdToMarker = Collections.synchronizedMap(new HashMap<Long, Marker>());

	/**
	 * Links each sub-POI id to the POI whose sub_pois list contained it; sub-POIs without an entry
	 * here get no popup and are dropped from search.
	 */
	final Map<Long, CampusPOI> subPoiIdToParentPoi = Collections.synchronizedMap(new HashMap<Long, CampusPOI>());

	/**
	 * Current selection; applyPoiInfo sets all three together, and the popup buttons and
	 * openBuildingDetails read them.
	 */
	private Marker selectedMarker = null;
	@Nullable
	private CampusPOI selectedPoi = null;
	private CampusPOISubPOI selectedSubPoi = null;

	private NoOpLocationCallback locationListener;

	/**
	 * When non-null, search rows get an open callback and the details button is always shown for a
	 * selection.
	 */
	final Long parentId;

	CampusMapPage(final MainView view, final Long parentId) {
		super(view);
		this.parentId = parentId;
	}

	/**
	 * Panning keeps the map at full size when the keyboard opens for the search field, rather than
	 * resizing the window.
	 */
	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_campus_map;
	}

	@Override
	protected void initComponents(final View ui) {
		// The anonymous MapHelper runs this setup once the map fragment delivers its map, so the
		// icons and listeners exist only after that point.
		mapHelper = new MapHelper(controller.getActivity(), R.id.subpage_campus_map_fragment) {
			@Override
			protected void onMapReady(final @NonNull GoogleMap map) {

				busStopMarkerStyle = BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_stop_marker);
				busIdleMarkerStyle = BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_iddle_marker);
				busMovingMarkerStyle = BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_moving_marker);

				map.getUiSettings().setZoomControlsEnabled(false);
				map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

					@Override
					public boolean onMarkerClick(final @NonNull Marker marker) {
						onMarkerTapped(marker);
						// Returning true consumes the tap, so the map's default centering and info
						// window are skipped and onMarkerTapped does both itself.
						return true;
					}
				});
				map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
					@Override
					public void onMapClick(final @NonNull LatLng point) {
						// A tap on empty map clears the popup and the selection.
						showPoiInfo(null, null, null);
					}
				});
				map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(final @NonNull Marker marker) {
						// The tracked id comes from selectedPoi, so a tap with nothing selected is
						// ignored before any page opens or event is logged.
						if (selectedPoi == null) {
							return;
						}
						final IdSource idSource = controller.getCurrentContext();
						openBuildingDetails();
						EventTracker.trackEventFull(controller.getActivity(), idSource, AnalyticsAction.CAMPUS_MAP_BUILDING_INFO_BUTTON, null, selectedPoi.id);
					}
				});
			}
		};

		drawerLayout = (DrawerLayout) ui.findViewById(R.id.subpage_campus_map_drawer_layout);
		drawerListView = (ListView) ui.findViewById(R.id.subpage_campus_map_drawer_layout_listview);
		final View menuButton = ui.findViewById(R.id.subpage_campus_map_menu_button);
		menuButton.setOnClickListener(new ClickListener(AnalyticsAction.CAMPUS_MAP_MENU_BUTTON) {
			@Override
			public void onClickImpl(final View v, final @NonNull ActionCallback callback) {
				drawerLayout.openDrawer(drawerListView);
				callback.execute();
			}
		});
		// The drawer stays locked closed and its button is hidden, so it is opened only through
		// the menu button listener and closed again when the search closes.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		menuButton.setVisibility(View.GONE);

		this.popupContainer = ui.findViewById(R.id.page_map_popup_container);
		// Left INVISIBLE rather than GONE so the popup keeps its measured height, which
		// applyPoiInfo uses as bottom map padding when it first shows the popup.
		UiHelper.makeNonClickable(this.popupContainer);
		this.popupContainer.setVisibility(View.INVISIBLE);

		this.openDetailsButton = ui.findViewById(R.id.page_map_popup_open_details_button);
		this.openDetailsButton.setOnClickListener(new ClickListener(AnalyticsAction.CAMPUS_MAP_BUILDING_INFO_BUTTON) {
			@Override
			public void onClickImpl(final View v, final @NonNull ActionCallback callback) {
				if (selectedPoi == null) {
					return;
				}
				openBuildingDetails();
				callback.executeWithExtra(selectedPoi.id);
			}
		});

		this.directionsButton = ui.findViewById(R.id.page_map_popup_get_directions_button);
		this.directionsButton.setOnClickListener(new ClickListener(AnalyticsAction.CAMPUS_MAP_DIRECTIONS_BUTTON) {
			@Override
			public void onClickImpl(final View v, final @NonNull ActionCallback callback) {
				if (selectedPoi == null) {
					return;
				}
				controller.openDirections(selectedPoi.getLatitude(), selectedPoi.getLongitude());
				callback.execute();
			}
		});

		this.popupBuildingNameView = (TextView) ui.findViewById(R.id.page_map_popup_building_name_textview);
		this.popupAddressView = (TextView) ui.findViewById(R.id.page_map_popup_building_address_textview);

		this.searchView = new CampusSearchView(this, controller.getActivity(), this, ui);
		searchView.getListView().setVisibility(enabled ? View.VISIBLE : View.GONE);
		searchView.getSearchField().setHint(controller.getActivity().getString(R.string.search_in_x, getTitleString()));

		// Reacts only to the first location update: it unregisters itself, then asks the search
		// adapter to redraw; the adapter is only touched from the UI thread, so that step is
		// posted there.
		locationListener = new NoOpLocationCallback() {
			@Override
			public void onLocationChanged(final Location location) {
				super.onLocationChanged(location);
				controller.getActivity().getService().getLocationManager().removeLocationCallback(locationListener);

				controller.getActivity().runOnUiThread(new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						final SelectableArrayAdapter<ICampusPOI> adapter = ((SelectableArrayAdapter<ICampusPOI>) searchView.getListView().getAdapter());
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		};

		// Registered only once the map exists, because addLocationListener takes the map.
		mapHelper.whenMapReady(new MapHelper.MapReadyCallback() {
			@Override
			public void onMapReady(final @Nullable View fragmentView, final @NonNull GoogleMap map) {
				addLocationListener(locationListener, map);
			}
		});

		refreshUI();
	}

	@Override
	public void kill() {
		super.kill();

		// Releases the map helper after the base page is torn down; whenMapReady callbacks that
		// run later check killed.
		mapHelper.release();
	}

	@Override
	public void refreshUI() {
		// The wait view is shown first and hidden only by showPois, so if the school or its
		// configuration is still missing it stays visible until a later refresh finds both.
		setWaitViewVisible(true);

		final School school = controller.getSessionData().getSchoolState().getSchool();
		if (school == null) {
			return;
		}

		final AppConfiguration config = controller.getSessionData().getSchoolState().getAppConfiguration();
		if (config == null) {
			return;
		}

		// schoolLocated makes the camera jump to the school happen on the first complete refresh
		// only, so later refreshes keep the user's view.
		if (!schoolLocated) {
			moveCameraToSchool(school);
			schoolLocated = true;
		}

		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadPois(config);
			}
		});
	}

	private void moveCameraToSchool(final School school) {
		mapHelper.whenMapReady(new MapHelper.MapReadyCallback() {
			@Override
			public void onMapReady(final @Nullable View fragmentView, final @NonNull GoogleMap map) {
				if (killed) {
					return;
				}
				map.animateCamera(CameraHelper.centerOn(school.latitude, school.longitude));
			}
		});
	}

	/**
	 * Load POIs, preferably with the use of a cached list
	 */
	private void loadPois(final @NonNull AppConfiguration config) {
		// A refresh posted before kill() must not start a fetch on a dead page.
		if (killed) {
			return;
		}

		// A null cache triggers a fetch; if the fetch also yields null, the cache stays null and
		// the next refresh fetches again.
		if (poiList == null) {
			fetchPois(config, new ResultCallback<List<CampusPOI>>() {

				@Override
				public void result(final @Nullable List<CampusPOI> pois) {
					poiList = pois;
					showPois(pois);
				}
			});
		}
		else {
			showPois(poiList);
		}
	}

	/**
	 * Subclasses supply the POI list and must report it, or null, through the callback, which
	 * stores it and shows it.
	 */
	abstract void fetchPois(@NonNull AppConfiguration config, ResultCallback<List<CampusPOI>> callback);

	// ============ POIs markers ============
	private void addMarkers(final @NonNull GoogleMap map, final List<CampusPOI> poiList, final List<CampusPOI> poiSubPoiList) {
		// With both lists empty the map and all lookup maps are left untouched, so markers from a
		// previous call stay on the map.
		if ((poiList == null || poiList.isEmpty()) && (poiSubPoiList == null || poiSubPoiList.isEmpty())) {
			return;
		}
		// subPoiIdToMarker and subPoiIdToParentPoi are not cleared here, so sub-POI entries from
		// an earlier call remain unless the new call overwrites them.
		markerIdToPoi.clear();
		markerIdToSubPoi.clear();
		poiIdToMarker.clear();
		map.clear();

		final int markerCount = poiList.size();
		for (int i = 0; i < markerCount; i++) {
			final CampusPOI poi = poiList.get(i);

			final MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(new LatLng(poi.getLatitude(), poi.getLongitude()));
			markerOptions.title(poi.getName());
			// styleMarker receives the 0-based index and total count, e.g. index 2 of 5, so a
			// subclass can set the icon by position.
			styleMarker(markerOptions, i, markerCount);

			final Marker marker = map.addMarker(markerOptions);
			if (marker != null) {
				markerIdToPoi.put(marker.getId(), poi);
				poiIdToMarker.put(poi.id, marker);
			}
		}

		for (int j = 0; j < poiSubPoiList.size(); j++) {
			final CampusPOI poi = poiSubPoiList.get(j);

			for (final CampusPOISubPOI subPoi : poi.sub_pois) {
				final int poi_type = subPoi.poi_type;
				BitmapDescriptor subPoiMarkerIcon;
				// Only sub-POIs of type 2 and 3 get markers: type 2 uses the bus stop icon, type 3
				// uses the idle icon when extra_info.speed is below 10 and the moving icon
				// otherwise (speed 9 idle, 10 moving), and every other type is skipped.
				if (poi_type == 2) {
					subPoiMarkerIcon = busStopMarkerStyle;
				}
				else if (poi_type == 3) {
					subPoiMarkerIcon = (subPoi.extra_info.speed < 10 ? busIdleMarkerStyle : busMovingMarkerStyle);
				}
				else {
					continue;
				}

				final MarkerOptions markerOptions = new MarkerOptions();

				markerOptions.position(new LatLng(subPoi.latitude, subPoi.longitude));
				markerOptions.title(subPoi.name);
				markerOptions.icon(subPoiMarkerIcon);

				final Marker marker = map.addMarker(markerOptions);
				if (marker != null) {
					markerIdToSubPoi.put(marker.getId(), subPoi);
					subPoiIdToMarker.put(subPoi.id, marker);
				}
				// The parent link is recorded even when addMarker returned null, so the sub-POI
				// can still resolve its parent.
				subPoiIdToParentPoi.put(subPoi.id, poi);
			}
		}

		if (!poisLoaded) {
			poisLoaded = true;
		}
	}

	/**
	 * Give the sub-class the possibility to change the style of the POI marker on the maps.
	 * This method should alter the {@link MarkerOptions} to configure the marker icon.
	 *
	 * @param markerOptions
	 *            marker options
	 * @param poiPosition
	 *            {@code 0} based index
	 * @param poiCount
	 *            total number of POI to display on the map
	 */
	abstract void styleMarker(MarkerOptions markerOptions, int poiPosition, int poiCount);

	// ============ Search ============
	private final class CampusSearchView extends SearchHeaderController<ICampusPOI> {
		/**
		 * Holds the outer page so the nested callbacks can reach its maps, drawer and controller.
		 */
		final CampusMapPage page;

		CampusSearchView(final CampusMapPage page, final Activity activity, final BasePage parent, final View ui) {
			super(activity, parent, ui);
			this.page = page;
		}

		@Override
		protected Integer getListViewId() {
			return R.id.subpage_campus_map_drawer_layout_listview;
		}

		@Override
		protected void onSearchClosed() {
			super.onSearchClosed();
			// The drawer hosts the result list, so it closes together with the search.
			page.drawerLayout.closeDrawer(page.drawerListView);
		}

		@Override
		protected void search(final String text, final ResultCallback<List<ICampusPOI>> callback) {
			Collection<ICampusPOI> searchedPois;

			// Copies both marker lookups into one list while holding markerIdToPoi's lock, so the
			// filtering below works on a snapshot rather than on the live maps.
			synchronized (page.markerIdToPoi) {
				searchedPois = new ArrayList<ICampusPOI>();
				searchedPois.addAll(page.markerIdToPoi.values());
				searchedPois.addAll(page.markerIdToSubPoi.values());
			}

			final Iterator<ICampusPOI> iterator = searchedPois.iterator();
			// Accents are stripped from the query here, and isFilteredOut normalizes each name the
			// same way, so both sides compare in the same form.
			final String normalizedQuery = CommonUtils.removeAccents(text);
			while (iterator.hasNext()) {
				final ICampusPOI searchedPoi = iterator.next();
				// Sub-POIs that belong to a parent POI are never listed
				final boolean isSubPoi = (!(searchedPoi instanceof CampusPOI)) && (page.subPoiIdToParentPoi.get(searchedPoi.getId()) != null);
				// An item stays when it is not a parented sub-POI and passes the name filter;
				// everything else is removed through the iterator.
				if (!isSubPoi && !page.isFilteredOut(normalizedQuery, searchedPoi)) {
					continue;
				}
				iterator.remove();
			}

			callback.result(new ArrayList<ICampusPOI>(searchedPois));
		}

		@Override
		protected void displayResults(final List<ICampusPOI> results) {
			// A null result list becomes an empty list, so the adapter and the click listener
			// always get a list.
			final List<ICampusPOI> finalResults = (results != null) ? results : new ArrayList<ICampusPOI>();
			page.updateSearchablePois(finalResults);

			// Rows get an open callback only on a page with a parentId; otherwise the adapter
			// receives null.
			final ResultCallback<ICampusPOI> callback = ((page.parentId == null) ? null : new PoiOpenCallback(this));

			final List<ICampusPOI> allPois = new ArrayList<ICampusPOI>();
			allPois.addAll(page.markerIdToPoi.values());
			allPois.addAll(page.markerIdToSubPoi.values());
			// updateSearchablePois is called first with the filtered results and then with every
			// marked POI and sub-POI, so the full set is the last one the subclass receives.
			page.updateSearchablePois(allPois);

			final SelectableArrayAdapter<ICampusPOI> adapter = CampusPoiAdapters.createAdapter(page.controller, finalResults, allPois, page.parentId != null, callback);
			getListView().setAdapter(adapter);

			// The click listener indexes finalResults by row position, so it relies on the adapter
			// listing rows in that list's order.
			getListView().setOnItemClickListener(new SearchItemClickListener(this, AnalyticsAction.ROW_SELECTION, finalResults));
		}

		private class PoiOpenCallback extends ResultCallback<ICampusPOI> {
			final CampusSearchView searchView;

			PoiOpenCallback(final CampusSearchView searchView) {
				this.searchView = searchView;
			}

			@Override
			public void result(final @Nullable ICampusPOI poi) {
				UiHelper.hideKeyboard(searchView.page.controller.getActivity(), searchView.getSearchField());
				// Hides the keyboard and then pushes a details page for the row; the cast means
				// this path expects a CampusPOI.
				searchView.page.parent.pushPage(new CampusPoiPage(searchView.page.mainView, (CampusPOI) poi, searchView.page.parentId));
			}
		}

		private class SearchItemClickListener extends ItemClickListener {
			final CampusSearchView searchView;
			final List<ICampusPOI> resultList;

			SearchItemClickListener(final CampusSearchView searchView, final HasId sourceId, final List<ICampusPOI> resultList) {
				super(sourceId);
				this.searchView = searchView;
				this.resultList = resultList;
			}

			@Override
			protected void onItemClickImpl(final AdapterView<?> parent, final View view, final int position, final long id, final @NonNull ActionCallback callback) {
				// Row positions map straight into the result list that was shown; a null entry is
				// ignored.
				final ICampusPOI selectedItem = resultList.get(position);
				if (selectedItem == null) {
					return;
				}
				searchView.page.selectPoiMarker(selectedItem, callback);
			}
		}
	}

	abstract void updateSearchablePois(List<? extends ICampusPOI> updatedPois);

	/**
	 * An empty filter keeps every item; otherwise the item is filtered out only when neither its
	 * normalized name nor its normalized short name contains the filter, e.g. filter "lib" keeps
	 * an item whose short name normalizes to "lib".
	 */
	final boolean isFilteredOut(final String filter, final ICampusPOI poi) {
		return !CommonUtils.isEmpty(filter) && !textNormalizer.normalize(poi.getName()).contains(filter) && !textNormalizer.normalize(poi.getShortName()).contains(filter);
	}

	// ============ Popup ============
	private void updateMarkerStates() {
		// POI markers are made flat and sub-POI markers upright; the third loop sets the same
		// upright state on any sub-POI marker still mapped to a parent, including ones kept from
		// earlier loads.
		for (final CampusPOI campusPOI : markerIdToPoi.values()) {
			if (campusPOI == null) {
				continue;
			}
			final Marker marker = poiIdToMarker.get(campusPOI.id);
			if (marker == null) {
				continue;
			}
			marker.setFlat(true);
		}
		for (final CampusPOISubPOI campusSubPOI : markerIdToSubPoi.values()) {
			if (campusSubPOI == null) {
				continue;
			}
			final Marker marker = subPoiIdToMarker.get(campusSubPOI.id);
			if (marker == null) {
				continue;
			}
			marker.setFlat(false);
		}
		for (final Long poiId : subPoiIdToMarker.keySet()) {
			final CampusPOI parentPoi = subPoiIdToParentPoi.get(poiId);
			if (parentPoi == null) {
				continue;
			}
			final Marker marker = subPoiIdToMarker.get(poiId);
			if (marker == null) {
				continue;
			}
			marker.setFlat(false);
		}

		// After markers are rebuilt a selected sub-POI is cleared from the popup.
		if (selectedSubPoi != null) {
			showPoiInfo(null, null, null);
		}
	}

	private void onMarkerTapped(final @NonNull Marker marker) {
		mapHelper.whenMapReady(new MapHelper.MapReadyCallback() {
			@Override
			public void onMapReady(final @Nullable View fragmentView, final @NonNull GoogleMap map) {
				focusMarker(map, marker);
			}
		});
	}

	private void focusMarker(final @NonNull GoogleMap map, final @NonNull Marker marker) {

		// The info window is shown even when the marker has no known POI and the method returns
		// before the popup or camera change.
		marker.showInfoWindow();

		final String markerId = marker.getId();
		ICampusPOI poi = markerIdToPoi.get(markerId);
		if (poi == null) {
			poi = markerIdToSubPoi.get(markerId);
			if (poi == null) {
				return;
			}
		}

		// POI markers open the popup for the POI alone; sub-POI markers open it for the parent
		// together with the sub-POI, and a sub-POI without a parent stops here without moving the
		// camera.
		if (poi instanceof CampusPOI) {
			showInfoForPoi(marker, poi);
		}
		else {
			final CampusPOISubPOI subPoi = (CampusPOISubPOI) poi;
			final CampusPOI poiParent = subPoiIdToParentPoi.get(subPoi.id);
			if (poiParent == null) {
				return;
			}
			showPoiInfo(marker, poiParent, subPoi);
		}

		// Only the target changes: current zoom, tilt and bearing are carried over, so the camera
		// recenters without zooming.
		final CameraPosition cameraPosition = map.getCameraPosition();
		map.moveCamera(CameraHelper.cameraAt(marker.getPosition().latitude, marker.getPosition().longitude, cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing));
	}

	/**
	 * Routes every popup change through whenMapReady, because applyPoiInfo needs the map to set
	 * padding; passing three nulls clears the selection.
	 */
	private void showPoiInfo(final Marker marker, CampusPOI poi, CampusPOISubPOI subpoi) {
		mapHelper.whenMapReady(new MapHelper.MapReadyCallback() {
			@Override
			public void onMapReady(final @Nullable View fragmentView, final @NonNull GoogleMap map) {
				applyPoiInfo(map, marker, poi, subpoi);
			}
		});
	}

	/**
	 * Same split as focusMarker, used by search selection, where the item may be a POI or a
	 * sub-POI.
	 */
	private void showInfoForPoi(final Marker marker, ICampusPOI poi) {
		if (poi instanceof CampusPOI) {
			showPoiInfo(marker, (CampusPOI) poi, null);
		}
		else if (poi instanceof CampusPOISubPOI) {
			final CampusPOISubPOI subPoi = (CampusPOISubPOI) poi;
			final CampusPOI poiParent = subPoiIdToParentPoi.get(subPoi.id);
			if (poiParent == null) {
				return;
			}
			showPoiInfo(marker, poiParent, subPoi);
		}
	}

	/**
	 * Builds the popup line for a bus stop from extra_info.schedule, which holds one array of
	 * departures per day; returns null when there is no sub-POI or no schedule, which hides the
	 * line.
	 */
	private String getNextDeparturesText(final CampusPOISubPOI subpoi) {
		if ((subpoi == null) || (subpoi.extra_info.schedule == null)) {
			return null;
		}
		else {
			final Calendar cal = new GregorianCalendar();
			cal.setTimeInMillis(System.currentTimeMillis());
			// Seconds since local midnight, e.g. 14:30:05 gives 14*3600 + 30*60 + 5 = 52205,
			// matching the units of the departure values.
			final long seconds = cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);
			final int dayId = cal.get(Calendar.DAY_OF_WEEK);
			// The Calendar weekday is turned into the app's day code, and 1 is subtracted to index
			// the schedule, so day code 1 reads row 0.
			final int[][] todayStops = subpoi.extra_info.schedule[UserEvent.getDayCodeFromGregorianCode(dayId) - 1];
			if (todayStops.length == 0) {
				return controller.getActivity().getString(R.string.no_buses_today);
			}
			else {
				final List<Integer> nextDepartures = new ArrayList<Integer>();
				// Only the first value of each departure entry is compared; empty entries are
				// skipped, and a departure equal to the current second counts as already gone.
				for (final int[] departures : todayStops) {
					if (departures.length <= 0) {
						continue;
					}

					final int departure = departures[0];
					if (departure > seconds) {
						nextDepartures.add(Integer.valueOf(departure));
					}
				}

				if (nextDepartures.isEmpty()) {
					return controller.getActivity().getString(R.string.no_more_buses_today);
				}
				else {
					final StringBuilder time = new StringBuilder();
					time.append(RETimeFormatter.timeOfDayToString(controller.getActivity(), RETimeFormatter.EpochConverter.fromEpochSeconds(nextDepartures.get(0).intValue())));
					// At most three times are listed, comma separated, in schedule order; e.g.
					// five upcoming departures show only the first three.
					final int limit = Math.min(nextDepartures.size(), 3);
					for (int i = 1; i < limit; i++) {
						time.append(",");
						final Integer departureTime = nextDepartures.get(i);
						time.append(RETimeFormatter.timeOfDayToString(controller.getActivity(), RETimeFormatter.EpochConverter.fromEpochSeconds(departureTime.intValue())));
					}

					return controller.getActivity().getString(R.string.next_departures_today, time.toString());
				}
			}
		}
	}

	private void openBuildingDetails() {
		// Taken together with the inner check, the page opens only when a POI is selected without
		// a sub-POI and the school is loaded; a sub-POI selection does nothing here.
		if (selectedSubPoi == null || selectedPoi == null) {
			final School school = controller.getSessionData().getSchoolState().getSchool();
			if (selectedPoi != null) {
				if (school != null) {
					openPage(new CampusPoiPage(mainView, selectedPoi, parentId));
				}
			}
		}
	}

	private void showPois(final List<CampusPOI> pois) {
		final List<CampusPOI> regularPois = new ArrayList<CampusPOI>();
		final List<CampusPOI> poisWithSubPois = new ArrayList<CampusPOI>();

		if (pois != null) {
			for (final CampusPOI poi : pois) {
				final int location_type = poi.location_type;
				// Location types 0 and 2 become ordinary markers, type 3 contributes only its
				// sub-POIs, and any other type is dropped.
				if (location_type == 0 || location_type == 2) {
					regularPois.add(poi);
				}
				else if (location_type == 3) {
					poisWithSubPois.add(poi);
				}
			}

			// Only ordinary POIs are passed on at this point, and only for a non-null list.
			updateSearchablePois(regularPois);
		}

		mapHelper.whenMapReady(new MapHelper.MapReadyCallback() {
			@Override
			public void onMapReady(final @Nullable View fragmentView, final @NonNull GoogleMap map) {

				if (!killed) {
					// A null list (failed fetch) closes the page, and addMarkers then gets two
					// empty lists and leaves the map as it is.
					if (pois == null) {
						closeSubPage();
					}

					addMarkers(map, regularPois, poisWithSubPois);
					updateMarkerStates();

					// Results are refreshed after the lookup maps are refilled, since search reads
					// those maps.
					searchView.refreshResults();
				}
				// The wait view is hidden even on a killed page, ending the state refreshUI
				// started.
				setWaitViewVisible(false);
			}
		});
	}

	final void selectPoiMarker(final ICampusPOI poi, final ActionCallback callback) {
		mapHelper.whenMapReady(new MapHelper.MapReadyCallback() {
			@Override
			public void onMapReady(final @Nullable View fragmentView, final @NonNull GoogleMap map) {
				selectMarker(map, poi, callback);
			}
		});
	}

	/**
	 * Looks up the marker by POI or sub-POI id; an item without a marker is ignored and the
	 * callback is not run.
	 */
	private void selectMarker(final @NonNull GoogleMap map, final ICampusPOI poi, final ActionCallback callback) {
		Marker marker = null;
		if (poi instanceof CampusPOI) {
			final CampusPOI campusPoi = (CampusPOI) poi;
			marker = poiIdToMarker.get(campusPoi.id);
		}
		else if (poi instanceof CampusPOISubPOI) {
			final CampusPOISubPOI campusSubPoi = (CampusPOISubPOI) poi;
			marker = subPoiIdToMarker.get(campusSubPoi.id);
		}

		if (marker == null) {
			return;
		}

		final SearchHeaderController<?> searchView = this.searchView;
		searchView.closeSearch();
		marker.showInfoWindow();
		// newLatLng only recenters, keeping the current zoom.
		map.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));

		showInfoForPoi(marker, poi);

		// The analytics callback receives the selected item's id only after the map and popup are
		// updated.
		callback.executeWithExtra(poi.getId());
	}

	private void applyPoiInfo(final GoogleMap map, final Marker marker, final @Nullable CampusPOI poi, final @Nullable CampusPOISubPOI subpoi) {
		// A null marker leaves the previous selectedMarker in place, so a clear request can still
		// hide that marker's info window.
		if (marker != null) {
			selectedMarker = marker;
		}

		if (poi == null && subpoi == null) {
			if (popupContainer.getVisibility() != View.INVISIBLE) {
				// Padding changes only when visibility actually changes, so repeated clears or
				// selections do not reset it.
				map.setPadding(0, 0, 0, 0);
				popupContainer.setVisibility(View.INVISIBLE);
			}

			if (selectedMarker != null) {
				selectedMarker.hideInfoWindow();
			}

			selectedMarker = null;
			selectedPoi = null;
			selectedSubPoi = null;
		}
		else {
			if (popupContainer.getVisibility() != View.VISIBLE) {
				// Bottom padding equal to the popup's height keeps the map's controls and camera
				// center above the popup.
				map.setPadding(0, 0, 0, popupContainer.getHeight());
				popupContainer.setVisibility(View.VISIBLE);
			}

			if (subpoi == null) {
				popupBuildingNameView.setText(poi.getName());
				// The second line appears only when the POI has an address, and then shows its
				// description if that is non-empty, otherwise the address.
				if (!CommonUtils.isEmpty(poi.address)) {
					this.popupAddressView.setVisibility(View.VISIBLE);
					popupAddressView.setText((!CommonUtils.isEmpty(poi.description)) ? poi.description : poi.address);
				}
				else {
					this.popupAddressView.setVisibility(View.GONE);
					popupAddressView.setText("");
				}
			}
			else {
				popupBuildingNameView.setText(subpoi.name);

				final String departureText = getNextDeparturesText(subpoi);
				if (!CommonUtils.isEmpty(departureText)) {
					this.popupAddressView.setVisibility(View.VISIBLE);
					popupAddressView.setText(departureText);
				}
				else {
					this.popupAddressView.setVisibility(View.GONE);
					popupAddressView.setText("");
				}
			}

			selectedMarker = marker;
			selectedPoi = poi;
			selectedSubPoi = subpoi;

			// The details button shows on a page with a parentId, for a POI that has sub-POIs, or
			// for any sub-POI; directions are offered only when no sub-POI is selected.
			if (parentId != null || (poi != null && poi.num_sub_pois != 0) || subpoi != null) {
				this.openDetailsButton.setVisibility(View.VISIBLE);
			}
			else {
				this.openDetailsButton.setVisibility(View.GONE);
			}

			this.directionsButton.setVisibility((selectedSubPoi != null) ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Moves the map so that all the given POIs are visible.
	 * Does nothing if no POIs are provided.
	 */
	void zoomToPois(final @Nullable List<ICampusPOI> pois) {
		// Builds bounds covering every POI and animates to them with padding of a fifth of the
		// smaller view dimension, e.g. 1080x1920 gives 216; a null or empty list leaves the camera
		// unchanged.
		if (pois != null && !pois.isEmpty()) {
			final LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (final ICampusPOI poi : pois) {
				builder.include(new LatLng(poi.getLatitude(), poi.getLongitude()));
			}
			final LatLngBounds bounds = builder.build();

			mapHelper.whenMapReady(new MapHelper.MapReadyCallback() {
				@Override
				public void onMapReady(final @Nullable View fragmentView, final @NonNull GoogleMap map) {
					map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, Math.min(view.getWidth(), view.getHeight()) / 5));
				}
			});
		}
	}
}
