/*
 * Drives the campus map screen as a state machine over State, translating user actions into view
 * changes, marker filtering and camera moves. setCategories stores categories and builds the
 * category grid, and addMarkers then creates one map marker per POI whose category is among them,
 * so categories must be set first. Category clicks, marker clicks, search text, drawer callbacks
 * and back presses move the state and rebuild visibleMarkers, the filtered subset of poiMarkers
 * shown in the list and on the map. Camera work is deferred through whenMapReady so it runs only
 * once the map exists.
 */
package app.campus;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uidatainfo.MapHelper;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBGridMenuOption;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenu;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenuOption;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenuRow;

import accessibility.AccessibilityUtils;
import app.screens.AnalyticsAction;
import app.branding.BrandingColorStore;
import app.deeplink.MainController;
import geo.GeoDistance;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;
import app.tuple.NonNullPair;
import app.ui.dialog.DrawableUtils;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

class PoiMapPresenter {
    @NonNull
    private final MainController activity;
    @NonNull
    private final LocationsPage view;
    /**
     * When false, the category grid is never built, and the screen starts in and falls back to
     * text search.
     */
    private final boolean categoriesEnabled;
    @NonNull
    private final MarkerIconFactory iconFactory;
    /**
     * Normalizes marker labels before they are matched against the search text in
     * filterVisibleMarkers.
     */
    @NonNull
    private final CommonUtils.NormalizedStringCache searchFilter;
    @NonNull
    private State state = State.LOADING;
    /**
     * Makes the drawer setup in onInitialLoad run only once, although the state is reset on every
     * call.
     */
    private boolean loaded;
    private boolean drawerOpen;
    /**
     * True while the zoom is at most 18. Unselected markers then use dot icons instead of full
     * category icons.
     */
    private boolean lowZoom = true;
    /**
     * Null after clearSearch and "" after resetSearch. setSearchQuery stores it with accents
     * removed.
     */
    @Nullable
    private String searchText;

    final List<CampusPOICategory> categories = new ArrayList<>();
    /**
     * Holds every marker built by addMarkers, in category order. visibleMarkers is rebuilt from it
     * by filterVisibleMarkers.
     */
    private final List<PoiItem> poiMarkers = new ArrayList<>();
    private final List<PoiItem> visibleMarkers = new ArrayList<>();
     final List<CampusPOI> pois = new ArrayList<>();
    @Nullable
    private CampusPOICategory selectedCategory = null;
    @Nullable
    private PoiItem selectedMarker = null;

    PoiMapPresenter(@NonNull final MainController activity, @NonNull final LocationsPage view, final boolean categoriesEnabled) {
        this.activity = activity;
        this.view = view;
        this.categoriesEnabled = categoriesEnabled;
        this.iconFactory = new MarkerIconFactory(activity, view);
        this.searchFilter = new CommonUtils.NormalizedStringCache();
    }

    /**
     * The POI_DETAILS_* values remember which list a detail view was opened from, so goBack,
     * refresh and restoreState can return to that list.
     */
    private enum State {
        LOADING,
        CATEGORIES_LIST,
        POIS_BY_CATEGORY,
        POIS_BY_TEXT_SEARCH,
        POI_DETAILS_WITH_TEXT_SEARCH,
        POI_DETAILS_WITH_CATEGORY,
        POI_DETAILS_ALONE,
        ;

        /**
         * Compares by identity with each candidate in turn. An empty candidate list gives false.
         */
        static boolean isOneOf(@NonNull final State state, @NonNull final State... states) {
            for (final State s : states) {
                if (state == s) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Used for selections made in code. Unlike onMarkerClick, it changes the state only from the
     * two result-list states, so a call from CATEGORIES_LIST leaves the state unchanged.
     */
    private void showPoiDetails(@NonNull final PoiItem poi) {
        showMarkerDetails(poi);
        showListPanel();
        if (state == State.POIS_BY_CATEGORY) {
            state = State.POI_DETAILS_WITH_CATEGORY;
        } else if (state == State.POIS_BY_TEXT_SEARCH) {
            state = State.POI_DETAILS_WITH_TEXT_SEARCH;
        }
    }

    @UiThread
    private void refresh() {
        // Detail and category-grid states fall back to a result list: POI_DETAILS_WITH_CATEGORY
        // returns to POIS_BY_CATEGORY, and each other matched state goes to POIS_BY_TEXT_SEARCH.
        if (State.isOneOf(state, State.CATEGORIES_LIST, State.POI_DETAILS_WITH_TEXT_SEARCH, State.POI_DETAILS_WITH_CATEGORY, State.POI_DETAILS_ALONE)) {
            showBottomPanel();
            // In category mode the list button and the search field keep their current state, and
            // only text-search returns re-enable typing.
            if (state != State.POI_DETAILS_WITH_CATEGORY) {
                hideListPanel();
                enableSearchField();
            }
            openDrawerIfClosed();
            // Only these two states rebuild the filter. The others reuse the visibleMarkers from
            // the list they came from.
            if (State.isOneOf(state, State.CATEGORIES_LIST, State.POI_DETAILS_ALONE)) {
                filterVisibleMarkers();
            }
            view.showSearchResults(visibleMarkers);

            view.switchDrawerAdapter(view.searchResultsAdapter);
            clearSelection();
            state = state == State.POI_DETAILS_WITH_CATEGORY ? State.POIS_BY_CATEGORY : State.POIS_BY_TEXT_SEARCH;
        } else if (state == State.POIS_BY_TEXT_SEARCH) {
            // Without categories, the stored query is reset to "" and the search container is
            // shown. visibleMarkers is not rebuilt here.
            if (!categoriesEnabled) {
                searchText = "";
                showBottomPanel();
            }
            hideListPanel();
            enableSearchField();
            openDrawerIfClosed();
        } else if (state == State.POIS_BY_CATEGORY) {
            openDrawerIfClosed();
        }
        // Runs on every path, including states that match no branch, such as LOADING.
        requestFitBounds();
    }

    /**
     * Defers fitting until the map is ready, because computeBounds reads positions from the
     * markers.
     */
    private void requestFitBounds() {
        view.mapDataInfo.whenMapReady(new MapHelper.MapReadyCallback() {
            @Override
            public void onMapReady(@Nullable final View mapView, @NonNull final GoogleMap map) {
                fitBounds(map);
            }
        });
    }

    @UiThread
    private void fitBounds(@NonNull final GoogleMap map) {
        final LatLngBounds bounds = computeBounds();
        // With no visible markers there is nothing to frame, so the camera stays where it is.
        if (bounds == null) return;

        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
    }

    private void requestCameraToSchool() {
        view.mapDataInfo.whenMapReady(new MapHelper.MapReadyCallback() {
            @Override
            public void onMapReady(@Nullable final View mapView, @NonNull final GoogleMap map) {
                moveToSchool(map);
            }
        });
    }

    @UiThread
    private void moveToSchool(@NonNull final GoogleMap map) {
        final School school = activity.getSessionData().getSchoolState().getSchool();
        // Without a school in the session the camera is left untouched.
        if (school == null) return;

        // Centres on the school at zoom 15, with no tilt and no bearing.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(school.latitude, school.longitude), 15f, 0f, 0f)));
    }

    /**
     * Relies on the drawerOpen flag kept by onDrawerOpened and onDrawerClosed, not on a query of
     * the drawer itself.
     */
    private void closeDrawer() {
        if (drawerOpen) view.drawer.setDrawerOpen(false);
    }

    private void hideOverlayIfShown() {
        if (view.clearSearchButton.getVisibility() == View.VISIBLE) {
            UiHelper.setVisibilityAnimated(view.clearSearchButton, View.GONE);
        }
    }

    private void hideMarkerInfoView() {
        UiHelper.setVisibilityAnimated(view.closePoiDetailsButton, View.GONE);
    }

    private void hideSearchContainer() {
        UiHelper.setVisibilityAnimated(view.searchContainer, View.GONE);
    }

    private void hideListPanel() {
        UiHelper.setVisibilityAnimated(view.openSearchButton, View.GONE);
    }

    private void disableSearchField() {
        // Hides the keyboard before disabling the field and removing it from accessibility focus.
        UiHelper.hideKeyboard(activity.getMainActivity(), view.searchEditText);
        view.searchEditText.setEnabled(false);
        AccessibilityUtils.setImportantForAccessibility(view.searchEditText, AccessibilityUtils.AccessibilityMode.NO);
    }

    private void openDrawerIfClosed() {
        if (!drawerOpen) view.drawer.setDrawerOpen(true);
    }

    /**
     * Enables the field before requesting the keyboard, the reverse of disableSearchField.
     */
    private void enableSearchField() {
        view.searchEditText.setEnabled(true);
        AccessibilityUtils.setImportantForAccessibility(view.searchEditText, AccessibilityUtils.AccessibilityMode.YES);
        UiHelper.showKeyboard(activity.getMainActivity(), view.searchEditText);
    }

    private void clearSelection() {
        deselectMarker(true);
    }

    /**
     * selectMarker passes false so the close-details button is not hidden and then shown again
     * when one marker replaces another.
     */
    private void deselectMarker(final boolean hideDetailsView) {
        if (hideDetailsView) hideMarkerInfoView();
        if (selectedMarker != null) {
            applyMarkerStyle(selectedMarker, false);
            selectedMarker = null;
        }
    }

    private void selectMarker(@NonNull final PoiItem marker) {
        // Restyles the previously selected marker as unselected before the new one takes the
        // selected style.
        deselectMarker(false);
        showMarkerInfoView();
        selectedMarker = marker;
        applyMarkerStyle(marker, true);
    }

    /**
     * Disables typing, selects and restyles the marker, and centres the camera on it at zoom 15
     * once the map is ready. It then swaps the drawer to the details adapter.
     */
    private void showMarkerDetails(@NonNull final PoiItem clickedMarker) {
        disableSearchField();
        selectMarker(clickedMarker);
        // Move camera to marker
        final LatLng position = new LatLng(clickedMarker.poi.latitude, clickedMarker.poi.longitude);

        view.mapDataInfo.whenMapReady(new MapHelper.MapReadyCallback() {
            @Override
            public void onMapReady(@Nullable final View mapView, @NonNull final GoogleMap map) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15f));
            }
        });
        selectedMarker = clickedMarker;
        view.showPoiDetails(clickedMarker);
        view.switchDrawerAdapter(view.poiDetailsAdapter);

    }

    private void showTopBanner() {
        if (view.clearSearchButton.getVisibility() != View.VISIBLE) {
            UiHelper.setVisibilityAnimated(view.clearSearchButton, View.VISIBLE);
        }
    }

    private void showMarkerInfoView() {
        UiHelper.setVisibilityAnimated(view.closePoiDetailsButton, View.VISIBLE);
    }

    private void showBottomPanel() {
        UiHelper.setVisibilityAnimated(view.searchContainer, View.VISIBLE);
    }

    private void showListPanel() {
        // Shows the button instantly, while hideListPanel animates it away.
        view.openSearchButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns early when the same category instance is passed again, which skips the bitmap and
     * colour work. A null category, or a category the factory has no bitmap for, hides the icon.
     */
    private void updateCategoryIcon(@Nullable final CampusPOICategory category) {
        if (selectedCategory == category) return;
        selectedCategory = category;

        final boolean hasCategory = category != null;

        final Bitmap bitmap = hasCategory ? iconFactory.getCategoryBitmap(category) : null;
        if (bitmap == null) {
            view.searchIcon.setVisibility(View.GONE);
        } else {
            DrawableUtils.setIcon(activity.getMainActivity(), view.searchIcon, new DrawableUtils.IconSpec(bitmap));
            view.searchIcon.setVisibility(View.VISIBLE);
        }

        final String color = hasCategory ? category.color : null;
        // Falls back to the branding colour when there is no category colour.
        final int iconTint = UiHelper.parseColor(color, BrandingColorStore.getUiBrandingColor(activity.getMainActivity()));
        view.searchIcon.setAllPaintColors(iconTint);

        view.searchEditText.setHintTextColor(UiHelper.resolveColor(activity.getMainActivity(), hasCategory ? R.color.dark_gray3 : R.color.light_gray2));
        view.searchEditText.setHint(hasCategory ? category.name : activity.getMainActivity().getString(R.string.search));
    }

    @Nullable
    private PoiItem findMarkerById(@Nullable final Long markerId) {
        // A null id or an id with no matching marker both give null. Otherwise the first marker
        // whose POI id matches is returned.
        if (markerId == null) return null;

        for (final PoiItem m : poiMarkers) {
            if (m.poi.id == markerId) return m;
        }

        return null;
    }

    /**
     * Restyles every unselected marker, so their icons follow a change to lowZoom, while the
     * selected marker keeps its labelled icon.
     */
    private void deselectOtherMarkers() {
        view.mapDataInfo.whenMapReady(new MapHelper.MapReadyCallback() {
            @Override
            public void onMapReady(@Nullable final View mapView, @NonNull final GoogleMap map) {
                for (final PoiItem m : poiMarkers) {
                    if (m == selectedMarker) continue;

                    applyMarkerStyle(m, false);
                }
            }
        });
    }

    /**
     * Chooses one of three modes in priority order: category match, then all markers when the
     * query is empty, then a substring match. It also sets each map marker's visibility, so
     * filtered-out markers leave the map as well as the list. For example, with selectedCategory
     * id 3, only markers whose category id is 3 stay visible.
     */
    private void filterVisibleMarkers() {
        visibleMarkers.clear();

        if (selectedCategory != null) {
            for (final PoiItem marker : poiMarkers) {
                if (marker.category.id == selectedCategory.id) {
                    visibleMarkers.add(marker);
                    marker.marker.setVisible(true);
                } else marker.marker.setVisible(false);
            }
        } else if (CommonUtils.isEmpty(searchText)) {
            for (final PoiItem marker : poiMarkers) {
                visibleMarkers.add(marker);
                marker.marker.setVisible(true);
            }
        } else {
            for (final PoiItem marker : poiMarkers) {
                // The query is matched anywhere inside the normalized label, not only at its
                // start.
                if (searchFilter.normalize(marker.label).contains(searchText)) {
                    visibleMarkers.add(marker);
                    marker.marker.setVisible(true);
                } else {
                    marker.marker.setVisible(false);
                }
            }
        }
    }

    @UiThread
    private void applyMarkerStyle(@NonNull final PoiItem poiItem, final boolean selected) {
        final CampusPOICategory category = poiItem.category;
        final String label = poiItem.poi.name;
        poiItem.marker.setIcon(markerIcon(category, label, selected));
        poiItem.marker.setZIndex(markerZIndex(selected));
        poiItem.marker.setAnchor(0.5f, markerAnchorY(selected));
    }

    @Nullable
    private LatLngBounds computeBounds() {
        // Returns null for an empty list, so callers leave the camera unchanged.
        if (visibleMarkers.isEmpty()) return null;

        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (final PoiItem marker : visibleMarkers) {
            builder.include(marker.marker.getPosition());
        }

        LatLngBounds bounds = builder.build();
        final double maxRange = GeoDistance.distanceBetween(bounds.northeast, bounds.southwest);
        // Widen small bounds so the camera does not zoom in too far
        if (maxRange < 2000) {
            // Pads each corner by 0.01 degree. For example, a single marker at (45.50, -73.57)
            // gives bounds from (45.49, -73.58) to (45.51, -73.56).
            final LatLngBounds.Builder builder2 = new LatLngBounds.Builder();
            builder2.include(new LatLng(bounds.southwest.latitude - 0.01, bounds.southwest.longitude - 0.01));
            builder2.include(new LatLng(bounds.northeast.latitude + 0.01, bounds.northeast.longitude + 0.01));
            bounds = builder2.build();
        }

        return bounds;
    }

    @NonNull
    @UiThread
    private BitmapDescriptor markerIcon(final CampusPOICategory category, final String label, final boolean selected) {
        // A selected marker gets a labelled icon. Otherwise the zoom level picks a dot icon (low
        // zoom) or the full category icon.
        return selected ? iconFactory.createSelectedMarker(category, label) : lowZoom ? iconFactory.getCategoryDotIcon(category) : iconFactory.getCategoryIcon(category);
    }

    private static float markerAnchorY(final boolean selected) {
        return selected ? 0.92f : 0.5f;
    }

    private static int markerZIndex(final boolean selected) {
        return selected ? 1 : 0;
    }

    /**
     * Called from a category grid click. It puts the screen into category-filtered results, shows
     * the matching markers in the drawer and frames them on the map.
     */
    private void onCategorySelected(@NonNull final CampusPOICategory category) {
        state = State.POIS_BY_CATEGORY;
        showBottomPanel();
        updateCategoryIcon(category);
        filterVisibleMarkers();
        view.showSearchResults(visibleMarkers);
        view.switchDrawerAdapter(view.searchResultsAdapter);
        openDrawerIfClosed();
        requestFitBounds();
    }

    void onMarkerClick(@NonNull final Marker marker) {
        // Ignores markers that carry no PoiItem tag.
        if (!(marker.getTag() instanceof PoiItem)) {
            return;
        }
        final PoiItem item = (PoiItem) marker.getTag();
        if (item == null) {
            return;
        }
        // Records which list the details were opened from. CATEGORIES_LIST maps to
        // POI_DETAILS_ALONE, and other states are left as they are.
        if (state == State.POIS_BY_CATEGORY) {
            state = State.POI_DETAILS_WITH_CATEGORY;
        } else if (state == State.POIS_BY_TEXT_SEARCH) {
            state = State.POI_DETAILS_WITH_TEXT_SEARCH;
        } else if (state == State.CATEGORIES_LIST) {
            state = State.POI_DETAILS_ALONE;
        }
        showMarkerDetails(item);
    }

    /**
     * Does nothing for an unknown or null id.
     */
    void selectMarkerById(@Nullable final Long markerId) {
        final PoiItem marker = findMarkerById(markerId);
        if (marker == null) return;

        showPoiDetails(marker);
    }

    /**
     * Defers the refresh until the map is ready, so marker visibility and bounds act on existing
     * markers.
     */
    void onRefreshRequested() {
        view.mapDataInfo.whenMapReady(new MapHelper.MapReadyCallback() {
            @Override
            public void onMapReady(@Nullable final View mapView, @NonNull final GoogleMap map) {
                refresh();
            }
        });
    }

    void onDrawerClosed() {
        drawerOpen = false;
        // With categories, closing the drawer on an empty query or an empty result abandons the
        // search and returns to the grid. Otherwise the list button is shown so the results can be
        // reopened, and the keyboard goes away.
        if (state == State.POIS_BY_TEXT_SEARCH) {
            if (categoriesEnabled && (CommonUtils.isEmpty(searchText) || visibleMarkers.isEmpty())) {
                clearSearch();
            } else {
                showListPanel();
                disableSearchField();
            }
        }
    }

    void onDrawerOpened() {
        drawerOpen = true;
    }

    /**
     * Returns the internal visibleMarkers list itself, so callers see later changes to it.
     * Refiltering happens only in POIS_BY_TEXT_SEARCH, while the clear button follows the query in
     * any state.
     */
    List<PoiItem> setSearchQuery(@Nullable final String searchText) {
        this.searchText = CommonUtils.removeAccents(searchText);

        if (CommonUtils.isEmpty(this.searchText)) {
            hideOverlayIfShown();
        } else {
            showTopBanner();
        }

        if (state != State.POIS_BY_TEXT_SEARCH) {
            return visibleMarkers;
        }
        filterVisibleMarkers();
        view.showSearchResults(visibleMarkers);
        requestFitBounds();

        return visibleMarkers;
    }

    void onZoomChanged(final float zoom) {
        // Only crossing the 18 threshold matters. For example, going from 17 to 18 keeps low zoom
        // and does nothing, while 18.5 switches to full icons.
        final boolean isLowZoom = zoom <= 18f;
        if (lowZoom == isLowZoom) return;

        this.lowZoom = isLowZoom;

        deselectOtherMarkers();
    }

    /**
     * Returns true when the press is consumed. With categories, an open drawer is closed first.
     * Next, a result list is cleared back to the grid, an open drawer is closed without
     * categories, and detail states go back one step.
     */
    public boolean onBackPressed() {
        if (categoriesEnabled && drawerOpen) {
            view.drawer.setDrawerOpen(false);
            return true;
        } else if (State.isOneOf(state, State.POIS_BY_CATEGORY, State.POIS_BY_TEXT_SEARCH) &&
                (categoriesEnabled || searchText != null)) {
            clearSearch();
            return true;
        } else if (drawerOpen) {
            view.drawer.setDrawerOpen(false);
            return true;
        } else if (State.isOneOf(state, State.POI_DETAILS_WITH_TEXT_SEARCH, State.POI_DETAILS_WITH_CATEGORY, State.POI_DETAILS_ALONE)) {
            goBack();
            return true;
        }

        return false;
    }

    void onInitialLoad() {
        // Posts the work to the UI thread because it touches views.
        activity.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setWaitViewVisible(false);
                // The state is reset on every call, even after the first load.
                state = categoriesEnabled ? State.CATEGORIES_LIST : State.POIS_BY_TEXT_SEARCH;
                if (!loaded) {
                    loaded = true;
                    if (state == State.CATEGORIES_LIST) {
                        view.switchDrawerAdapter(view.menuAdapter);
                    } else {
                        filterVisibleMarkers();
                        view.showSearchResults(visibleMarkers);
                        view.switchDrawerAdapter(view.searchResultsAdapter);
                        openDrawerIfClosed();
                        requestFitBounds();
                    }

                    // Runs once, after the drawer content for the starting state is in place.
                    view.showFilteredPois();
                }
            }
        });
    }

    void showWaitView() {
        view.setWaitViewVisible(true);
        view.drawer.setTopSeparatorLineVisible(true);
    }

    /**
     * Forces text-search mode before showPoiDetails, so the details become
     * POI_DETAILS_WITH_TEXT_SEARCH and going back returns to the search results.
     */
    void selectPoiFromSearch(@Nullable final Long id) {
        final PoiItem poi = findMarkerById(id);
        if (poi == null) return;

        filterVisibleMarkers();
        view.showSearchResults(visibleMarkers);
        state = State.POIS_BY_TEXT_SEARCH;
        showPoiDetails(poi);
    }

    void updateCategoryData(@Nullable NonNullPair<List<CampusPOICategory>, List<CampusPOI>> settings) {
        // A null argument falls back to copies of the current categories and POIs. Only the
        // category list is used, to preload marker bitmaps.
        if (settings == null) settings = new NonNullPair<>(new ArrayList<>(categories), new ArrayList<>(pois));
        iconFactory.preloadCategoryBitmaps(settings.getFirst());
    }

    /**
     * Always stores the categories, because addMarkers needs them, but builds the grid menu only
     * when categories are enabled.
     */
    void setCategories(@NonNull final List<CampusPOICategory> categories) {
        this.categories.clear();
        this.categories.addAll(categories);

        if (!categoriesEnabled) return;

        view.menuAdapter.clear();

        final List<AbstractUIBGridMenuOption.Params> params = new ArrayList<>();
        for (final CampusPOICategory category : categories) {
            params.add((UIBGridMenuOption.Params) new UIBGridMenuOption.Params(activity.getMainActivity())
                    .setImageBackgroundColor(UiHelper.parseColor(category.color, BrandingColorStore.getUiBrandingColor(activity.getMainActivity())))
                    .setImageUrl(category.img_url)
                    .setText(category.name)
                    .setOnClickListener(new ClickListener(AnalyticsAction.LOCATIONS_CATEGORY_CLICK) {
                        @Override
                        public void onClickImpl(final View v, @NonNull final ActionCallback onActionFinishedCallback) {
                            // Signals the click listener that the action is done once the category
                            // view is set up.
                            onCategorySelected(category);
                            onActionFinishedCallback.onActionFinished();
                        }
                    }));
        }

        final UIBGridMenu.AbstractGridMenuParams<UIBGridMenu> gridMenuParams = new UIBGridMenu.GridMenuParams(activity.getMainActivity());
        gridMenuParams.setMenuContent(params);

        // Minimum cell width in dp, which the row builder uses when laying out the options.
        gridMenuParams.setMinItemWidthDIP(117);
        final List<UIBGridMenuRow.Params> rowParams = UIBGridMenu.createRowParamsList(activity.getMainActivity(), gridMenuParams);
        view.menuAdapter.addAll(rowParams);
        view.menuAdapter.notifyDataSetChanged();
    }

    /**
     * Removes every existing marker, then rebuilds one per POI whose category_id matches a stored
     * category. POIs in an unknown category get no marker. Markers are ordered by category, then
     * by POI order.
     */
    void addMarkers(@NonNull final GoogleMap map, final List<CampusPOI> pois) {
        map.clear();
        poiMarkers.clear();
        // Remembers the selected POI's id (-1 when none), so the rebuilt marker with the same id
        // is created in the selected style and becomes selectedMarker again.
        final long selectedPoiId = selectedMarker == null ? -1 : selectedMarker.poi.id;
        selectedMarker = null;

        this.pois.clear();
        this.pois.addAll(pois);

        for (final CampusPOICategory category : categories) {
            final long catId = category.id;
            for (final CampusPOI item : this.pois) {
                if (item.category_id != catId) {
                    continue;
                }

                final boolean selected = item.id == selectedPoiId;

                final MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(item.latitude, item.longitude));
                markerOptions.anchor(0.5f, markerAnchorY(selected));
                markerOptions.icon(markerIcon(category, item.name, selected));
                final Marker addedMarker = map.addMarker(markerOptions);
                // A marker the map refused to add is skipped, so poiMarkers can hold fewer entries
                // than there are POIs.
                if (addedMarker != null) {
                    final PoiItem marker = new PoiItem(category, item, addedMarker);
                    poiMarkers.add(marker);
                    marker.marker.setTag(marker);

                    if (selected) {
                        selectedMarker = marker;
                    }
                }
            }
        }
    }

    /**
     * Leaves a detail view for the list it came from. From POI_DETAILS_ALONE with categories, it
     * returns to the grid with the drawer closed and the camera on the school. From any non-detail
     * state, only the selection is cleared.
     */
    void goBack() {
        clearSelection();

        if (state == State.POI_DETAILS_WITH_TEXT_SEARCH) {
            state = State.POIS_BY_TEXT_SEARCH;
        } else if (state == State.POI_DETAILS_WITH_CATEGORY) {
            state = State.POIS_BY_CATEGORY;
        } else if (state == State.POI_DETAILS_ALONE) {
            if (categoriesEnabled) {
                hideSearchContainer();
                state = State.CATEGORIES_LIST;
                view.switchDrawerAdapter(view.menuAdapter);
                closeDrawer();
                requestCameraToSchool();
                return;
            }
            state = State.POIS_BY_TEXT_SEARCH;
        } else {
            return;
        }
        view.switchDrawerAdapter(view.searchResultsAdapter);
        openDrawerIfClosed();
        requestFitBounds();
    }

    /**
     * Empties the field and the query, refilters, then lets refresh choose the list to return to.
     */
    void resetSearch() {
        view.searchEditText.setText("");
        searchText = "";
        setSearchQuery("");
        hideOverlayIfShown();
        filterVisibleMarkers();
        refresh();
    }

    /**
     * Fully resets the search. updateCategoryIcon(null) runs before filterVisibleMarkers so the
     * old category no longer restricts the result, and every marker becomes visible. With
     * categories the screen returns to the grid and the school camera. Without categories, all
     * markers are listed and framed.
     */
    void clearSearch() {
        view.searchEditText.setText("");
        searchText = null;
        hideOverlayIfShown();
        updateCategoryIcon(null);
        disableSearchField();
        clearSelection();
        hideOverlayIfShown();
        showListPanel();
        filterVisibleMarkers();
        hideSearchContainer();
        if (categoriesEnabled) {
            view.switchDrawerAdapter(view.menuAdapter);
            closeDrawer();
            requestCameraToSchool();
            state = State.CATEGORIES_LIST;
        } else {
            view.showSearchResults(visibleMarkers);
            view.switchDrawerAdapter(view.searchResultsAdapter);
            openDrawerIfClosed();
            requestFitBounds();
            state = State.POIS_BY_TEXT_SEARCH;
        }
    }

    /**
     * Maps detail states back to their lists like goBack, but leaves the drawer and camera alone.
     * The exception is a state that is already a result list, which only has its bounds refitted.
     */
    void restoreState() {
        clearSelection();

        if (state == State.POI_DETAILS_WITH_TEXT_SEARCH) {
            state = State.POIS_BY_TEXT_SEARCH;
            view.switchDrawerAdapter(view.searchResultsAdapter);
        } else if (state == State.POI_DETAILS_WITH_CATEGORY) {
            state = State.POIS_BY_CATEGORY;
            view.switchDrawerAdapter(view.searchResultsAdapter);
        } else if (state == State.POI_DETAILS_ALONE) {
            if (categoriesEnabled) {
                hideSearchContainer();
                state = State.CATEGORIES_LIST;
                view.switchDrawerAdapter(view.menuAdapter);
            } else {
                state = State.POIS_BY_TEXT_SEARCH;
                view.switchDrawerAdapter(view.searchResultsAdapter);
            }
        } else if (State.isOneOf(state, State.POIS_BY_CATEGORY, State.POIS_BY_TEXT_SEARCH)) {
            requestFitBounds();
        }
    }
}
