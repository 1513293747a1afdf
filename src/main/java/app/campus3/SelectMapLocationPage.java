/*
 * Base page for picking a place on a map; subclasses receive the result through
 * onLocationSelected. The user types a building name to filter the school's campus POIs and taps a
 * result to move the camera there. Confirming reports the camera centre, together with the typed
 * name and an optional room. refreshUI closes the page when there is no user, school or app
 * configuration; otherwise it centres the map on the school and loads campus POIs into allPois,
 * which the search filters. isDestroyed, set by kill, stops late callbacks from touching views
 * after teardown.
 */
package app.campus3;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.androidutils.view.uidatainfo.MapHelper;
import com.jalladex.androidutils.view.uidatainfo.SearchController;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;

import app.location.CampusPoiAdapters;
import app.location.NoOpLocationCallback;
import app.rowui.SelectableArrayAdapter;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.CameraHelper;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import app.util.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class SelectMapLocationPage extends ClosableSubPage {
	/**
	 * Replaced as a whole on each load in refreshUI and read by search; it stays empty until the
	 * first response arrives.
	 */
	private final List<CampusPOI> allPois = new ArrayList<>() ;
	private MapHelper mapView ;
	private ListView resultsList ;
	private EditText buildingNameField ;
	private TextView roomText ;
	private SearchController<ICampusPOI> searchList ;
	private NoOpLocationCallback locationListener ;
	
	/** A flag indicating whether this page has been destroyed. */
	private boolean isDestroyed = false ;
	
	public SelectMapLocationPage(MainView mainView) {
		super(mainView) ;
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.SELECT_LOCATION ;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_select_map_location ;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.select_location ;
	}

	@Override
	public void initComponents(View parentView) {
		// Created before the map helper, whose ready callback registers it with the map; kill
		// removes it from the location manager.
		locationListener = new NoOpLocationCallback() ;
		
		buildingNameField = parentView.findViewById(R.id.subpage_select_map_location_building_name_textview) ;
		
		roomText = parentView.findViewById(R.id.subpage_select_map_location_building_room_textview) ;
		 
		mapView = new MapHelper(controller.getActivity(), R.id.subpage_select_map_location_map_fragment) { @Override protected void onMapReady(@NonNull GoogleMap rc) { addLocationListener(locationListener, rc) ; }} ;
		resultsList = parentView.findViewById(R.id.subpage_select_map_location_results_list) ;

		searchList = new SearchController<ICampusPOI>(controller.getActivity(), parentView, 1, R.id.subpage_select_map_location_building_name_textview, -1, -1) {
			@Override
			protected void search(String searchText, ResultCallback<List<ICampusPOI>> resultCallback) {
				List<ICampusPOI> l = new ArrayList<>() ;
				
				for (CampusPOI poi : allPois) {
					// Case-insensitive substring match on the POI name: "lib" matches "Main
					// Library". POIs keep allPois order here and are sorted by name later in
					// showResults.
					if (CommonUtils.toLowerCaseLocale(poi.name).contains(CommonUtils.toLowerCaseLocale(searchText))) {
						l.add(poi) ;
					}
				}

				resultCallback.result(l) ;
			}

			@Override
			protected void displayResults(List<ICampusPOI> results) {
				// Null or empty results hide the list with INVISIBLE, which keeps its layout
				// space.
				if (results != null && !results.isEmpty()) {
					resultsList.setVisibility(View.VISIBLE);
					SelectMapLocationPage.this.showResults(results) ;
				} else {
					resultsList.setVisibility(View.INVISIBLE);
				}
			}
		};
		
		refreshUI();
	}
	
	@Override
	public void kill() {
		// Set first so that callbacks still pending from refreshUI see the page as gone before the
		// listener and the map are released.
		isDestroyed = true;
		controller.getActivity().getService().getLocationManager().removeLocationCallback(locationListener) ;
		
		mapView.release();
	}
	
	private void showResults(final List<ICampusPOI> results) {
		// Sorts the caller's list in place, and the adapter is built from that sorted list. The
		// click handler looks up the same list by row position.
		Collections.sort(results, new Comparator<ICampusPOI>() {
			@Override
			public int compare(ICampusPOI o1, ICampusPOI o2) {
				return CommonUtils.compareStringsIgnoreCase(o1.getName(), o2.getName());
			}
		}) ;
		
		SelectableArrayAdapter<ICampusPOI> mapAdapter = CampusPoiAdapters.createAdapter(controller, results, results, false, null);
		resultsList.setAdapter(mapAdapter);
		
		resultsList.setOnItemClickListener(new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, final int position, long id, final ActionCallback callback) {
				// All click handling waits for the map. It then hides the results, closes the
				// keyboard, writes the chosen name into the field and pans the camera to the POI.
				mapView.whenMapReady(new MapHelper.MapReadyCallback() {
					@Override
					public void onMapReady(@Nullable View view, @NonNull GoogleMap rawMap) {
						resultsList.setVisibility(View.INVISIBLE);

						UiHelper.hideKeyboard(controller.getActivity(), SelectMapLocationPage.this.view);

						final ICampusPOI poi = (ICampusPOI) results.get(position);
						searchList.setTextSilently(poi.getName());
						
						rawMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(poi.getLatitude(), poi.getLongitude()))) ;
						
						callback.executeWithExtra(poi.getId());
					}
				});
			}
		}) ;
	}
	
	@Override
	protected void actionValidateButton(@NonNull final ActionCallback callback) {
		mapView.whenMapReady(new MapHelper.MapReadyCallback() {
			@Override
			public void onMapReady(@Nullable View view, @NonNull GoogleMap rawMap) {
				// The reported point is the camera target, not the last tapped POI, so the user
				// can pan away from a result before confirming.
				String buildingName = buildingNameField.getText().toString() ;
				String room = roomText.getText().toString() ;
				
				double lat = rawMap.getCameraPosition().target.latitude ;
				double lon = rawMap.getCameraPosition().target.longitude ;
				
				closeSubPage() ;
				
				// The room is added in parentheses only when it is non-empty: building "Hall" with
				// room "204" gives "Hall (204)", and with an empty room just "Hall".
				onLocationSelected(buildingName + ("".equals(room) ? "" : " (" + room + ")"), lat, lon) ;
				
				callback.execute() ;
			}
		}) ;
		
	}
	
	protected abstract void onLocationSelected(String locationName, double latitude, double longitude) ;
	
	@Override
	public void refreshUI() {
		// Each missing prerequisite closes the page and returns before any map or network work
		// starts.
		if (controller.getUserService().getCurrentUser() == null) {
			closeSubPage();
			return;
		}

		final School campusSchool = controller.getSessionData().getSchoolState().getSchool();
		if (campusSchool == null) {
			closeSubPage();
			return;
		}
		
		final AppConfiguration appConfig = controller.getSessionData().getSchoolState().getAppConfiguration() ;
		if (appConfig == null) {
			closeSubPage();
			return;
		}

		// The camera move is posted to the UI thread and checks isDestroyed again, because the
		// posted run can execute after kill.
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isDestroyed) {
					return;
				}

				mapView.whenMapReady(new MapHelper.MapReadyCallback() {
					@Override
					public void onMapReady(@Nullable View view, @NonNull GoogleMap rawMap) {
						rawMap.moveCamera(CameraHelper.centerOn(campusSchool.latitude, campusSchool.longitude));
					}
				});


			}
		});

		// The response is checked for destruction twice, once on arrival and once inside the
		// posted runnable, because the page can be killed between the two.
		controller.getApiCaller().getCampusPois(1, appConfig.service_status.num_campus_pois, "0", new GetRequestCallBack<ResourcesListResource<CampusPOI>>() {
			@Override
			protected void requestResult(final ResourcesListResource<CampusPOI> pois) {
				if (isDestroyed) {
					return;
				}

				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isDestroyed) {
							return;
						}
						// allPois is cleared even when the response is null, so a failed load
						// leaves the search with no POIs rather than old ones.
						allPois.clear() ;
						if (pois != null) {
							allPois.addAll(pois.resourcesList) ;
						}
						
						// Reads the current query text so it can be written back into the field
						// once allPois has been replaced.
						CharSequence previousResults = buildingNameField.getText() ;
						
						UiHelper.setTextSafely(buildingNameField, previousResults.toString());
					}
				});
			}
		});
	}
}
