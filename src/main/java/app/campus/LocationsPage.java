/*
 * Runs a campus locations screen that pairs a map with a sliding drawer, and the drawer shows
 * either a category menu, search results or the details of one point of interest. On refresh,
 * categories and points are fetched, cut down to the page's PoiFilter, and handed to a
 * PoiMapPresenter under a shared lock, then drawn as markers once the map is ready. Map clicks,
 * marker clicks, camera moves, drawer moves, search input and back presses are forwarded to the
 * presenter, which calls back into this page to fill and swap the drawer's adapters. Views are
 * bound in initComponents, so the component fields stay null until that runs, and the drawer
 * layout is recomputed whenever the page's size changes.
 */
package app.campus;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.ViewSizeListener;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.vdrawer.VDrawer;
import com.jalladex.androidutils.view.uidatainfo.MapHelper;
import com.jalladex.androidutils.view.uidatainfo.SearchController;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOILinks;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.UIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBCampusPOISchedule;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBDietary;
import com.jalladex.view.uicomponents.uiblock.UIBEmail;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenuRow;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;
import com.jalladex.view.uicomponents.uiblock.UIBImageBanner;
import com.jalladex.view.uicomponents.uiblock.UIBLinkPreviewsGroup;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBLocationString;
import com.jalladex.view.uicomponents.uiblock.UIBMultiColumnText;
import com.jalladex.view.uicomponents.uiblock.UIBPOIDetailsHeader;
import com.jalladex.view.uicomponents.uiblock.UIBPOIListItem;
import com.jalladex.view.uicomponents.uiblock.UIBPhone;
import com.jalladex.view.uicomponents.uiblock.UIBWebLinkPromoted;

import app.branding.BrandingColorStore;
import app.callback.DefaultCallback;
import app.listeners.EmptySocialListener;
import app.screens.AnalyticsAction;
import app.tuple.NonNullPair;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import app.util.ResultCallback;
import identity.ItemRef;
import permissions.PermissionManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import accessibility.AccessibilityUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

abstract class LocationsPage extends ClosableSubPage {

    /**
     * Monitor that serializes background data publishes, so two refreshes cannot update the
     * presenter's category data and markers at the same time.
     */
    private final Object lock = new Object();
    /**
     * Never null: a null filter passed to the constructor is replaced by a default PoiFilter, so
     * later calls such as hasNoFilters and filterData can read it without checks.
     */
    @NonNull
    private final PoiFilter filter;
    /**
     * Holds the categories, POIs and markers, and drives which drawer content is shown; it is
     * built in the constructor and shared by every callback on this page.
     */
    private final PoiMapPresenter presenter;
    // padding applied around the map
    private final int mapPadding;

    /**
     * Cached once found by hideLocationPrompt and then reused, so the view lookup and the enabling
     * of the location layer happen only on the first successful lookup.
     */
    @Nullable
    private View permissionPromptView = null;
    private View categoriesHeaderView;
    private TextView categoriesHeaderTitle;
    private View categoriesHeaderProgressBar;
    private View mapFragmentView;
    private FloatingActionButton myLocationButton;
    View openSearchButton;
    View searchContainer;
    ViewWithFlatScaledBackground searchIcon;
    VDrawer drawer;
    MapHelper mapDataInfo;
    EditText searchEditText;
    View closePoiDetailsButton, clearSearchButton;
    UIBlockListAdapter poiDetailsAdapter,
            menuAdapter,
            searchResultsAdapter;
    /**
     * The adapter the drawer is showing now; switchDrawerAdapter compares against it to pick the
     * transition animation and to treat a repeat switch as a scroll to top.
     */
    private ListAdapter currentAdapter = null;

    /**
     * The filter field must be set before the presenter is built, because the presenter's
     * constructor receives hasNoFilters(), which reads that field.
     */
    LocationsPage(@NonNull MainView mainView, @Nullable PoiFilter filter) {
        super(mainView);

        this.filter = filter != null
                ? filter
                : new PoiFilter();

        Resources resources = controller.getMainActivity().getResources();
        // The dimension is read in pixels, then rounded to whole pixels for map padding.
        mapPadding = Math.round(resources.getDimension(R.dimen.locations_map_padding));

        // The presenter is told once, at construction, whether the page is unfiltered; later
        // changes to the filter's contents are not passed on to it here.
        presenter = new PoiMapPresenter(controller, this, hasNoFilters());
    }

    /**
     * Runs the action only when device location is turned on and the map already reports a
     * position. If location is off, a dialog offers to open the system settings instead; if it is
     * on but no fix exists yet, a toast is shown. In both of those cases the runnable is dropped,
     * so the user must tap again.
     */
    private void ensureLocationThen(@NonNull GoogleMap map, @NonNull Runnable runnable) {
        if (!UiHelper.isLocationEnabled(controller.getMainActivity())) {
            UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(
                    controller.getMainActivity())
                    .setMessageRes(R.string.system_location_settings_enable_prompt_message)
                    .setOkTextRes(R.string.yes)
                    .setNeutralTextRes(R.string.no)
                    .setOkAction(new Runnable() {
                        @Override
                        public void run() {
                            UiHelper.openLocationSettings(controller.getMainActivity());
                        }
                    })
            );
        } else if (map.getMyLocation() == null) {
            // Reached when location services are on but the map has no position yet; the action is
            // not queued for later.
            UiHelper.showShortToastOnUiThread(controller.getMainActivity(), R.string.detecting_your_location);
        } else {
            runnable.run();
        }
    }

    /**
     * Sizes the map, drawer and My Location button from dimension resources, choosing the
     * landscape dimension when width is greater than height; a square view counts as portrait. It
     * must run after initComponents, since it writes layout params on mapFragmentView, drawer and
     * myLocationButton.
     */
    @UiThread
    private void updateDrawerLayout(int viewWidth, int viewHeight) {
        Resources resources = controller.getMainActivity().getResources();
        float top = resources.getDimension(R.dimen.locations_drawer_top_margin);
        float drawerClosedBarTop = resources.getDimension(viewWidth > viewHeight
                ? R.dimen.locations_drawer_top_closed_landscape
                : R.dimen.locations_drawer_top_closed_portrait);

        // apply drawerClosedBarTop to the map
        float mapMargin = Math.max(0, drawerClosedBarTop - (top * 2));
        // For example, a closed bar top of 100 px and a top margin of 8 px give a map bottom
        // margin of 100 − 16 = 84 px; if twice the top margin exceeded the bar top, the max clamps
        // the margin to 0 instead of going negative.
        ViewGroup.MarginLayoutParams mapMarginLayoutParams = (ViewGroup.MarginLayoutParams) mapFragmentView.getLayoutParams();
        mapMarginLayoutParams.bottomMargin = (int) mapMargin;
        mapFragmentView.setLayoutParams(mapMarginLayoutParams);

        // apply drawerClosedBarTop to the drawer
        float drawerHeight = drawerClosedBarTop + resources.getDimension(R.dimen.locations_drawer_bar_height);
        // Docked height is the closed bar top plus the bar height, for example 100 + 56 = 156 px,
        // so the drawer's closed state covers exactly the bar area.
        drawer.setDockedHeight(drawerHeight);

        // lift the My Location FAB to match the drawer layout
        float fabMargin = drawerHeight + UiHelper.dpToPx(controller.getMainActivity(), 16);
        // The FAB is tinted again on each layout pass, so it follows the current branding color
        // whenever the size changes.
        UiHelper.tintFab(myLocationButton, Color.WHITE, BrandingColorStore.getUiBrandingColor(controller.getMainActivity()));

        ViewGroup.MarginLayoutParams fabMarginLayoutParams = (ViewGroup.MarginLayoutParams) myLocationButton.getLayoutParams();
        fabMarginLayoutParams.bottomMargin = (int) fabMargin;
        myLocationButton.setLayoutParams(fabMarginLayoutParams);
    }

    /**
     * Defers population until the map exists; runWhenDone runs after the markers have been added,
     * which refreshUIImpl relies on to finish its loading step.
     */
    private void showMapData(@Nullable final NonNullPair<List<CampusPOICategory>, List<CampusPOI>> dataInfo,
                             @Nullable final Runnable runWhenDone) {

        mapDataInfo.whenMapReady(new MapHelper.MapReadyCallback() {
            @Override
            public void onMapReady(@Nullable View fragmentView, @NonNull GoogleMap map) {
                populateMap(map, dataInfo);
                if (runWhenDone != null) {
                    runWhenDone.run();
                }
            }
        });
    }

    /**
     * A null dataInfo means redraw from what the presenter already holds; copies of its lists are
     * taken so the presenter can replace its own lists while markers are being added. Categories
     * are set before markers are added.
     */
    @UiThread
    private void populateMap(@NonNull GoogleMap map,
                             @Nullable NonNullPair<List<CampusPOICategory>, List<CampusPOI>> dataInfo) {
        if (dataInfo == null) {
            dataInfo = new NonNullPair<>(new ArrayList<>(presenter.categories), new ArrayList<>(presenter.pois));
        }

        presenter.setCategories(dataInfo.getFirst());
        presenter.addMarkers(map, dataInfo.getSecond());
    }

    /**
     * Runs the presenter update on a background thread; the map population itself is deferred
     * through whenMapReady, so runWhenDone may run later than this task.
     */
    private void publishData(@Nullable final NonNullPair<List<CampusPOICategory>, List<CampusPOI>> dataInfo,
                             @Nullable final Runnable runWhenDone) {

        // data updates are serialized on the lock
        controller.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Holding the lock across the category update, the deferred map request and the
                // UI-thread wait keeps one publish from interleaving with another.
                synchronized (lock) {
                    presenter.updateCategoryData(dataInfo);
                    showMapData(dataInfo, runWhenDone);
                    UiHelper.runOnUiThreadAndWait(controller.getMainActivity());
                }
            }
        });
    }

    /**
     * Returns the input pair unchanged when the filter holds neither category ids nor POI ids, so
     * an unfiltered page shows everything fetched.
     */
    @NonNull
    private NonNullPair<List<CampusPOICategory>, List<CampusPOI>> filterData(
            @NonNull NonNullPair<List<CampusPOICategory>, List<CampusPOI>> dataInfo) {

        Collection<Long> combinedCategoryIds = filter.getCategoryIds();
        Collection<Long> combinedPoiIds = filter.getPoiIds();

        // One non-empty collection is enough to switch to id filtering; an empty collection then
        // simply matches nothing in its own test.
        if (!combinedCategoryIds.isEmpty() || !combinedPoiIds.isEmpty()) {
            return filterDataByIds(dataInfo, combinedCategoryIds, combinedPoiIds);
        }

        return dataInfo;
    }

    /**
     * Builds new lists and never changes the input pair. A category is kept when its id is among
     * the filter's category ids, or when its category_type_id is among the filter's POI ids; a POI
     * is kept only when its category_id belongs to a kept category.
     */
    private NonNullPair<List<CampusPOICategory>, List<CampusPOI>> filterDataByIds(
            @NonNull NonNullPair<List<CampusPOICategory>, List<CampusPOI>> dataInfo,
            @NonNull Collection<Long> combinedCategoryIds,
            @NonNull Collection<Long> combinedPoiIds) {

        List<CampusPOICategory> categories = new ArrayList<>();
        List<CampusPOI> pois = new ArrayList<>();
        Set<Long> categoryIds = new TreeSet<>();

        for (CampusPOICategory category : dataInfo.getFirst()) {
            // For example, category ids {3} with categories 3 and 4 keeps category 3 only, and
            // then only POIs whose category_id is 3 survive the second loop.
            if (combinedCategoryIds.contains(category.id) ||
                    combinedPoiIds.contains(category.category_type_id)) {
                categories.add(category);
                categoryIds.add(category.id);
            }
        }

        // POIs are matched against the ids gathered above, so a POI whose own id is in the filter
        // is still dropped unless its category was kept.
        for (CampusPOI campusPOI : dataInfo.getSecond()) {
            if (categoryIds.contains(campusPOI.category_id)) {
                pois.add(campusPOI);
            }
        }

        return new NonNullPair<>(categories, pois);
    }

    /**
     * Looks up a view with id 2 inside the map fragment's view, then turns on the map's location
     * layer and hides that view. Only the first lookup that finds it does this work; later calls
     * return the cached view, or null if the fragment view was null or lacked it.
     */
    @SuppressLint("ResourceType")
    @Nullable
    private View hideLocationPrompt(@Nullable View fragmentView, @NonNull GoogleMap map) {

        // Skips the lookup once a view is cached, and when no fragment view was supplied.
        if (permissionPromptView == null && fragmentView != null) {
            permissionPromptView = fragmentView.findViewById(2);
            if (permissionPromptView != null) {
                map.setMyLocationEnabled(true);
                permissionPromptView.setVisibility(View.GONE);
            }
        }
        return permissionPromptView;
    }

    /**
     * Falls back to an empty title when the session has no school or the school has no name, so
     * the header text is never null.
     */
    @NonNull
    private String getSchoolName() {
        School school = controller.getSessionData().getSchoolState().getSchool();
        if (school != null && school.name != null) {
            return school.name;
        }
        return "";
    }

    /**
     * True only when both id collections in the filter are empty.
     */
    private boolean hasNoFilters() {
        return filter.getCategoryIds().isEmpty() && filter.getPoiIds().isEmpty();
    }

    /**
     * Rebuilds the details drawer list for one POI; it does not switch the drawer to that list, it
     * only fills the adapter and notifies it.
     */
    @UiThread
    void showPoiDetails(@Nullable final PoiItem poiItem) {
        // A null item leaves the previous details in the adapter untouched, since this returns
        // before the clear.
        if (poiItem == null) {
            return;
        }

        poiDetailsAdapter.clear();

        // Read from today's calendar once and passed to the header so it can show that day's
        // schedule.
        int dayOfWeekAfterSunday = controller.getProfileService().getAlarmScheduler().getToday().getCalendar().get(7);
        final CampusPOI poi = poiItem.poi;

        // header and schedule
        poiDetailsAdapter.add(UIBCampusPOISchedule.createDetailHeaderView(controller.getMainActivity(), poiItem.poi, dayOfWeekAfterSunday));
        poiDetailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));

        poiDetailsAdapter.add(new UIBCampusPOISchedule.Params(controller.getMainActivity(), poi));

        // links
        if (poi.links != null && !poi.links.isEmpty()) {
            // Only links with both a non-blank label and a non-blank URL are shown, each followed
            // by a separator; links open inside the app because the external browser flag is
            // false.
            for (CampusPOILinks link : poi.links) {
                if (!CommonUtils.isBlank(link.label) && !CommonUtils.isBlank(link.url)) {
                    poiDetailsAdapter.add(new UIBWebLinkPromoted.Params(controller.getMainActivity())
                            .setLinkLabel(link.label)
                            .setLinkUrl(link.url)
                            .setOpenInExternalBrowser(false));
                    poiDetailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));
                }
            }
        }

        // dietary notes
        if (poiItem.category.category_type_id == CampusPOICategory.CategoryType.DINING.categoryTypeId && !CommonUtils.isBlank(poiItem.poi.notes)) {
            // Added only for dining categories whose POI has non-blank notes; tapping opens a
            // separate page that receives those notes.
            poiDetailsAdapter.add(new UIBDietary.Params(controller.getMainActivity())
                    .setOnClickAction(new ClickListener(AnalyticsAction.LOCATIONS_DIETARY_OPEN) {
                        @Override
                        public void onClickImpl(View v, @NonNull ActionCallback callback) {
                            controller.getMainView().openPage(new DiningDietaryPage(controller.getMainView(), poiItem.poi.notes));
                            callback.execute();
                        }
                    })
            );
            poiDetailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));
        }

        // location
        if (!CommonUtils.isBlank(poi.address)) {
            // Added when the address is non-blank; the coordinates are attached so the block can
            // point at the place, not just the text.
            UIBLocationString.Params loc = new UIBLocationString.Params(controller.getMainActivity());
            loc.setLocationString(poi.address);
            loc.setLatLng(poi.latitude, poi.longitude);
            loc.setIconUseBrandingColor(true);
            poiDetailsAdapter.add(loc);
            poiDetailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));
        }

        if (!CommonUtils.isBlank(poi.phone)) {
            UIBPhone.Params phone = new UIBPhone.Params(controller.getMainActivity());
            phone.setPhoneNumber(poi.phone);
            phone.setIconUseBrandingColor(true);
            poiDetailsAdapter.add(phone);
            poiDetailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));
        }

        if (CommonUtils.isEmail(poi.email)) {
            UIBEmail.Params email = new UIBEmail.Params(controller.getMainActivity());
            email.setEmail(poi.email);
            email.setIconUseBrandingColor(true);
            poiDetailsAdapter.add(email);
            poiDetailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));
        }

        // The check is on the raw image_url, but the shown URL comes from getImageUrl with the
        // category, so the two may differ.
        if (URLUtil.isValidUrl(poiItem.poi.image_url)) {
            UIBImageBanner.Params image = new UIBImageBanner.Params(controller.getMainActivity());
            image.setImageUrl(poiItem.poi.getImageUrl(poiItem.category));
            poiDetailsAdapter.add(image);
        }

        // Link previews and the description are added for every POI, even when metadata or
        // description are empty; both share one ItemRef built from the POI id for link analytics.
        UIBLinkPreviewsGroup.Params linkPreviewsGroup = new UIBLinkPreviewsGroup.Params(controller.getMainActivity());
        linkPreviewsGroup.setLinksMetadataList(poi.metadata);
        ItemRef itemRef = new ItemRef(poi.id);
        linkPreviewsGroup.setLinkClickAnalyticsActionParams(itemRef);
        poiDetailsAdapter.add(linkPreviewsGroup);
        poiDetailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));

        UIBDescription.Params description = new UIBDescription.Params(controller.getMainActivity());
        description.setText(poi.description);
        description.setLinkClickAnalyticsActionParams(itemRef);
        poiDetailsAdapter.add(description);
        poiDetailsAdapter.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));

        // One notify after all blocks are added, so the list redraws once.
        poiDetailsAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the search results list, sorting results alphabetically by POI name without regard to
     * case; the sort reorders the caller's list in place.
     */
    void showSearchResults(@Nullable final List<PoiItem> results) {

        // With null results the adapter is cleared but this returns before notifyDataSetChanged.
        searchResultsAdapter.clear();
        if (results == null) {
            return;
        }

        // An empty, non-null list shows a no-results footer instead of leaving the drawer blank.
        if (results.isEmpty()) {
            UIBEmptyStateListFooter.Params footer = new UIBEmptyStateListFooter.Params(controller.getMainActivity());
            footer.setHintBodyText(R.string.no_search_results);
            searchResultsAdapter.add(footer);
        } else {
            // Every result must have a non-null POI name, since compareToIgnoreCase is called on
            // it for each comparison.
            Collections.sort(results, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem o1, PoiItem o2) {
                    return o1.poi.name.compareToIgnoreCase(o2.poi.name);
                }
            });

            int dayOfWeekAfterSunday = controller.getProfileService().getAlarmScheduler().getToday().getCalendar().get(7);
            for (final PoiItem poiItem : results) {
                CampusPOICategory category = poiItem.category;
                final CampusPOI poi = poiItem.poi;

                // Each row gets its own click listener bound to that POI's id, which asks the
                // presenter to select the matching marker.
                searchResultsAdapter.add(UIBCampusPOISchedule.createSummaryView(controller.getMainActivity(), category, poi, dayOfWeekAfterSunday, new ClickListener(AnalyticsAction.ROW_SELECTION) {
                    @Override
                    public void onClickImpl(View v, @NonNull ActionCallback callback) {
                        presenter.selectMarkerById(poi.id);
                        callback.execute();
                    }
                }));
                searchResultsAdapter.add(new UIBHorizontalSeparator.Params(controller.getMainActivity()));
            }
        }

        searchResultsAdapter.notifyDataSetChanged();
    }

    /**
     * Swaps the drawer's content and chooses an animation from the old and new adapters. For
     * example, going from POI details to search results slides right, while the first display of
     * search results, with nothing shown before, fades.
     */
    void switchDrawerAdapter(@Nullable ListAdapter adapter) {
        ListAdapter curAdapter = currentAdapter;
        // Asking again for the adapter already shown only scrolls it to the top; no animation or
        // content reset happens.
        if (curAdapter == adapter && adapter != null) {
            drawer.scrollListToTop();
            return;
        }

        // Any change to or from the menu fades, and this test comes first, so menu to details also
        // fades rather than sliding left.
        VDrawer.AnimationType animationType;
        if (curAdapter == menuAdapter || adapter == menuAdapter) {
            animationType = VDrawer.AnimationType.ANIMATION_FADE;
        } else if (adapter == searchResultsAdapter) {
            animationType = curAdapter != null
                    ? VDrawer.AnimationType.ANIMATION_SLIDE_RIGHT
                    : VDrawer.AnimationType.ANIMATION_FADE;
        } else if (adapter == poiDetailsAdapter) {
            animationType = VDrawer.AnimationType.ANIMATION_SLIDE_LEFT;
        } else {
            animationType = VDrawer.AnimationType.ANIMATION_NONE;
        }

        // Recorded before the drawer call so the next switch compares against this adapter.
        currentAdapter = adapter;
        // Details show without a header and with the top separator hidden; search results show as
        // a plain list; every other adapter, including null, gets the categories header and wraps
        // its content instead of expanding fully.
        if (adapter == poiDetailsAdapter) {
            drawer.setTopSeparatorLineVisible(false);
            drawer.setContentWithHeader(null, adapter, VDrawer.ExpandedLimit.EXPANDED_LIMIT_FULL, animationType);
        } else if (adapter == searchResultsAdapter) {
            drawer.setTopSeparatorLineVisible(true);
            drawer.setListContent(adapter, VDrawer.ExpandedLimit.EXPANDED_LIMIT_FULL, animationType);
        } else {
            drawer.setTopSeparatorLineVisible(true);
            drawer.setContentWithHeader(categoriesHeaderView, adapter, VDrawer.ExpandedLimit.EXPANDED_LIMIT_WRAP_CONTENT, animationType);
        }
    }

    /**
     * The toolbar search action does the same as the open-search button: it hands control to the
     * presenter's refresh-request handling.
     */
    @Override
    protected void actionSearchButton(@NonNull ActionCallback callback) {
        presenter.onRefreshRequested();
        callback.execute();
    }

    @Override
    @Nullable
    public Integer getAccTravFirstBodyViewId() {
        return R.id.locations_vdrawer;
    }

    /**
     * The search and clear buttons are appended after the base order, so accessibility traversal
     * reaches them after the inherited views.
     */
    @Override
    protected void getAccTravOrderViewIds(@NonNull List<Integer> orderedIds) {
        super.getAccTravOrderViewIds(orderedIds);
        orderedIds.add(R.id.component_locations_header_search_button);
        orderedIds.add(R.id.component_locations_header_clear_button);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_locations;
    }

    /**
     * Adjust-nothing keeps the keyboard from resizing or panning the map layout while search is
     * typed.
     */
    @Override
    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
    }

    /**
     * Binds every view and listener, builds the three drawer adapters, then shows the menu and
     * starts the first load. The presenter's callbacks may use these fields, so nothing that
     * triggers them should run before this method.
     */
    @Override
    protected void initComponents(@NonNull View v) {
        UiHelper.makeNonClickable(v.findViewById(R.id.component_header_container));
        UiHelper.makeNonClickable(v.findViewById(R.id.page_wait_component));

        clearSearchButton = v.findViewById(R.id.component_locations_header_clear_button);

        drawer = v.findViewById(R.id.locations_vdrawer);
        // Drawer movement start and stop are reported to the presenter through its onDrawerClosed
        // and onDrawerOpened hooks.
        drawer.addDrawerListener(new DefaultCallback() {
            @Override
            public void onStart() {
                presenter.onDrawerClosed();
            }

            @Override
            public void onStop() {
                presenter.onDrawerOpened();
            }
        });

        mapFragmentView = v.findViewById(R.id.locations_map_fragment);
        // The subclass hook sets map-wide settings once the map exists; registered callbacks are
        // queued through whenMapReady and run against the same map.
        mapDataInfo = new MapHelper(controller.getMainActivity(), R.id.locations_map_fragment) {

            @Override
            protected void onMapReady(@NonNull GoogleMap map) {
                // Top padding is 2.5 times the base, for example 20 px gives 50 px, leaving room
                // for the search header drawn over the map; the cast truncates the fraction.
                map.setPadding(mapPadding, (int) (mapPadding * 2.5f), mapPadding, mapPadding);
                map.getUiSettings().setZoomControlsEnabled(true);

                // center the camera on the school
                School school = controller.getSessionData().getSchoolState().getSchool();
                // Without a school in the session the camera keeps its default position.
                if (school != null) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(school.latitude, school.longitude), 15.0f));
                }
            }
        };

        // Asks for location permission as soon as the map is ready, with the boolean argument
        // false here and true in the My Location button; the callback then reveals the location
        // layer through hideLocationPrompt.
        mapDataInfo.whenMapReady(new MapHelper.MapReadyCallback() {
            @Override
            public void onMapReady(@Nullable final View fragmentView, @NonNull final GoogleMap map) {
                controller.getMainActivity().getPermissionManager().requestPermission(
                        PermissionManager.PermissionType.LOCATION_PERMISSION,
                        false,
                        controller.isEmailUnset(),
                        new Runnable() {
                            @Override
                            public void run() {
                                hideLocationPrompt(fragmentView, map);
                            }
                        }
                );
            }
        });

        // Marker, map and camera events all go to the presenter, which owns the selection and zoom
        // state.
        mapDataInfo.whenMapReady(new MapHelper.MapReadyCallback() {
            @Override
            public void onMapReady(@Nullable View fragmentView, @NonNull GoogleMap map) {
                // map listeners
                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(@NonNull Marker marker) {
                        presenter.onMarkerClick(marker);
                        // Returning true consumes the marker click, so the map does not run its
                        // default marker behavior and the presenter alone reacts.
                        return true;
                    }
                });
                map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(@NonNull LatLng latLng) {
                        // A tap on empty map area asks the presenter to restore its previous
                        // state.
                        presenter.restoreState();
                    }
                });
                map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        // Zoom is reported only when the camera comes to rest, not on every frame
                        // of a gesture.
                        presenter.onZoomChanged(map.getCameraPosition().zoom);
                    }
                });
            }
        });

        myLocationButton = v.findViewById(R.id.subpage_locations_my_location_button);
        AccessibilityUtils.setImportantForAccessibility(myLocationButton, AccessibilityUtils.AccessibilityMode.NO);
        // The button is hidden from accessibility services; a tap requests permission and, when
        // the cached prompt view exists and location is usable, clicks that view.
        myLocationButton.setOnClickListener(new ClickListener(AnalyticsAction.LOCATIONS_MY_LOCATION_BUTTON) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {

                mapDataInfo.whenMapReady(new MapHelper.MapReadyCallback() {
                    @Override
                    public void onMapReady(@Nullable final View fragmentView, @NonNull final GoogleMap map) {
                        controller.getMainActivity().getPermissionManager().requestPermission(
                                PermissionManager.PermissionType.LOCATION_PERMISSION,
                                true,
                                controller.isEmailUnset(),
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reuses or performs the same lookup as at startup; when
                                        // the view was never found, nothing further happens on
                                        // this tap.
                                        View permissionPromptView = hideLocationPrompt(fragmentView, map);
                                        if (permissionPromptView != null) {
                                            ensureLocationThen(map, new Runnable() {
                                                @Override
                                                public void run() {
                                                    permissionPromptView.performClick();
                                                }
                                            });
                                        }
                                    }
                                }
                        );
                    }
                });

                callback.execute();
            }
        });

        // Inflated without a parent because the drawer places it as a header when the menu adapter
        // is shown.
        categoriesHeaderView = UiHelper.getLayoutInflater2(controller.getMainActivity())
                .inflate(R.layout.subpage_locations_categories_header, null);
        UiHelper.makeNonClickable(categoriesHeaderView);
        categoriesHeaderTitle = categoriesHeaderView.findViewById(R.id.subpage_locations_categories_header_title_textview);
        categoriesHeaderProgressBar = categoriesHeaderView.findViewById(R.id.subpage_locations_categories_header_progressbar);

        menuAdapter = new UIBlockListAdapter(controller.getMainActivity(), UIBGridMenuRow.Params.class);

        searchResultsAdapter = new UIBlockListAdapter(controller.getMainActivity(),
                UIBEmptyStateListFooter.Params.class,
                UIBHorizontalSeparator.Params.class,
                UIBListSectionTitle.Params.class,
                UIBPOIListItem.Params.class);

        // Each adapter declares the block types it can render; blocks of other types would not be
        // accepted, so a new detail block type must be added here as well.
        poiDetailsAdapter = new UIBlockListAdapter(controller.getMainActivity(),
                UIBHorizontalSeparator.Params.class,
                UIBLinkPreviewsGroup.Params.class,
                UIBDescription.Params.class,
                UIBEmail.Params.class,
                UIBImageBanner.Params.class,
                UIBLocationString.Params.class,
                UIBMultiColumnText.Params.class,
                UIBPhone.Params.class,
                UIBWebLinkPromoted.Params.class,
                UIBDietary.Params.class,
                UIBPOIDetailsHeader.Params.class,
                UIBListSectionTitle.Params.class,
                UIBPOIListItem.Params.class) {

            @Override
            protected boolean isRowClickable(int position) {
                return true;
            }
        };

        searchContainer = v.findViewById(R.id.component_locations_header_search_container);
        searchIcon = v.findViewById(R.id.component_locations_header_search_icon);

        // Search runs synchronously through the presenter, which returns the matches; clearing the
        // field resets the presenter's search.
        final SearchController<PoiItem> searchController = new SearchController<PoiItem>(
                controller.getMainActivity(),
                getView(),
                0,
                R.id.component_locations_header_edittext,
                R.id.component_locations_header_progressbar,
                R.id.component_locations_header_clear_button) {

            @Override
            protected void search(String query, ResultCallback<List<PoiItem>> callback) {
                callback.result(presenter.setSearchQuery(query));
            }

            @Override
            protected void displayResults(@Nullable List<PoiItem> results) {
                // intentionally empty
            }

            @Override
            protected void clearSearch() {
                presenter.resetSearch();
            }
        };

        View searchCloseButton = v.findViewById(R.id.component_locations_header_close_search_button);
        // Closing search and closing details both defer to the presenter, which decides the next
        // drawer content.
        searchCloseButton.setOnClickListener(new ClickListener(AnalyticsAction.SEARCH_TEXT_BOX_CLOSE) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                presenter.clearSearch();
                callback.execute();
            }
        });

        closePoiDetailsButton = v.findViewById(R.id.component_locations_header_close_poi_details_button);
        closePoiDetailsButton.setOnClickListener(new ClickListener(AnalyticsAction.LOCATIONS_POI_DETAILS_BACK) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                presenter.goBack();
                callback.execute();
            }
        });

        searchEditText = searchController.getSearchField();
        AccessibilityUtils.setImportantForAccessibility(searchEditText, AccessibilityUtils.AccessibilityMode.NO);

        openSearchButton = v.findViewById(R.id.component_locations_header_search_button);
        openSearchButton.setOnClickListener(new ClickListener(AnalyticsAction.OPEN_SEARCH_CLICK) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                presenter.onRefreshRequested();
                callback.execute();
            }
        });

        // When the model is cleared, data is published again with null so the map is rebuilt from
        // the presenter's current lists.
        addModelListener(new EmptySocialListener() {
            @Override
            public void onCleared() {
                publishData(null, null);
            }
        });

        // A size change redraws markers from the presenter's data and recomputes the map, drawer
        // and FAB layout for the new orientation.
        new ViewSizeListener(view) {
            @Override
            protected void viewSizeChanged(int newWidth, int newHeight) {
                showMapData(null, null);
                updateDrawerLayout(newWidth, newHeight);
            }
        };

        // With no adapter shown yet, this switch fades to the menu; refreshUI then starts the data
        // load.
        switchDrawerAdapter(menuAdapter);
        refreshUI();
    }

    @Override
    public boolean interceptBackButtonAction() {
        // The presenter gets the first chance to handle back, for example to leave details or
        // search, and the page's default handling runs only if it declines.
        return presenter.onBackPressed() || super.interceptBackButtonAction();
    }

    @Override
    public synchronized void kill() {
        // Null when initComponents never ran, so release is skipped in that case.
        if (mapDataInfo != null) {
            mapDataInfo.release();
        }
        super.kill();
    }

    @Override
    protected void refreshUIImpl(@NonNull final Runnable onDone) {
        // The wait view is shown before the request; it is cleared through the presenter once the
        // data is published.
        presenter.showWaitView();

        controller.getApiCaller().getCampusPois(new ResultCallback<NonNullPair<List<CampusPOICategory>, List<CampusPOI>>>() {
            @Override
            public void result(@Nullable final NonNullPair<List<CampusPOICategory>, List<CampusPOI>> ccPois) {
                // A failed or empty fetch closes the page, and onDone is never called on this
                // path.
                if (ccPois == null) {
                    closeSubPage();
                    return;
                }

                // Filtering happens before publishing, so the presenter only ever receives data
                // the filter allows; onDone runs before onInitialLoad, and both run only after the
                // markers are added.
                publishData(filterData(ccPois), new Runnable() {
                    @Override
                    public void run() {
                        onDone.run();
                        presenter.onInitialLoad();
                    }
                });
            }
        });
    }

    @Override
    public void setWaitViewVisible(boolean visible) {
        super.setWaitViewVisible(visible);
        categoriesHeaderProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);

        // Loading shows the fetching text in a light color with no padding; the loaded state shows
        // the school name in a dark color with 8 dp above and 24 dp below.
        int colorResId = visible
                ? R.color.light_gray2
                : R.color.dark_gray3;
        if (visible) {
            categoriesHeaderTitle.setPadding(0, 0, 0, 0);
        } else {
            categoriesHeaderTitle.setPadding(0, (int) UiHelper.dpToPx(controller.getMainActivity(), 8), 0, (int) UiHelper.dpToPx(controller.getMainActivity(), 24));
        }
        categoriesHeaderTitle.setTextColor(UiHelper.resolveColor(controller.getMainActivity(), colorResId));
        categoriesHeaderTitle.setText(visible
                ? controller.getMainActivity().getString(R.string.fetching_locations_data)
                : getSchoolName());
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        // Uses the measured size at the time the view is attached, before any later size-change
        // callback.
        updateDrawerLayout(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Passes the filter's single category id so the presenter can select the matching POI as if it
     * came from a search.
     */
    void showFilteredPois() {
        presenter.selectPoiFromSearch(filter.getCategoryId());
    }
}
