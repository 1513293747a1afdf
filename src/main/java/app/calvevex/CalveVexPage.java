/*
 * Builds the campus guide root page: a list whose header is a swipeable banner and whose body is a
 * two-column grid of tiles grouped by category. initComponents inflates the banner, attaches
 * AnnouncementsHeader, creates the grid adapter and registers listeners. Model events call
 * refreshUI, and refreshUIRun rebuilds the banner pages and grid groups from the school's app
 * configuration. Sizes depend on measured widths, so the size listeners and viewAdded call
 * relayoutViews, which posts the banner, row-height and list-width adjustments. Tile clicks from
 * both the banner and the grid go through openTile.
 */
package app.calvevex;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.ViewSizeListener;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.subresource.CalveVexCategory;
import com.jalladex.studentlifemobileapi.resource.subresource.CalveVexTile;
import com.jalladex.view.MainView;
import com.jalladex.view.page.RootPage;
import com.jalladex.view.page.attendance.QrScanPage;
import com.jalladex.view.page.calvevex.TileOptionView;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.account2.UserSettingsPage;
import accessibility.AccessibilityUtils;
import app.branding.BrandingColorStore;
import app.callbacks.NoOpCallbacks;
import app.galdevex.GaldeVexPage;
import app.deeplink.MainController;
import app.listener2.NoOpListener;
import app.listeners.EmptySocialListener;
import app.rowui.GridRowAdapter;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.tuple.NonNullPair;
import app.ui.dialog.DrawableUtils;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import drawable.RippleBackgroundDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The banner header and featured tiles are inflated with a null parent because they are attached
 * later by the list and the pager.
 */
@SuppressLint("InflateParams")
public final class CalveVexPage extends RootPage {
    
    private REViewPagerWrapper bannerPager;
    /**
     * Kept so refreshUIRun can re-add the branding page first after it removes all pages.
     */
    private View bannerFirstPage;
    /**
     * Logo image on the first banner page, set from the school's logo URL on each refresh.
     */
    private WebImageView brandingImageView;
    
    private GridRowAdapter<CalveVexTile> tileAdapter;
    
    /**
     * Pixel padding read once from resources; it is used for the row side padding and in the row
     * height formula.
     */
    private final int tilePadding;
    
    public CalveVexPage(final MainView mainView) {
        super(mainView);
        
        this.tilePadding = controller.getActivity().getResources().getDimensionPixelSize(R.dimen.campus_guide_tile_padding);
    }
    
    /**
     * Uses the tile's own color string when present and the UI branding color otherwise; the
     * branding color is also the fallback parseColor gets if the string cannot be parsed.
     */
    private int getTileColor(final CalveVexTile tile) {
        if (CommonUtils.isEmpty(tile.color)) {
            return BrandingColorStore.getUiBrandingColor(controller.getActivity());
        }
        else {
            return UiHelper.parseColor(tile.color, BrandingColorStore.getUiBrandingColor(controller.getActivity()));
        }
    }
    
    /**
     * Returns null when there is no image, the URL unchanged when it is absolute, or the cache
     * manager's URL for a relative path.
     */
    @Nullable
    private static String getTileImageUrl(final MainController controller, final CalveVexTile tile) {
        if (CommonUtils.isEmpty(tile.img_url)) {
            return null;
        }
        else {
            if (DrawableUtils.isAbsoluteUrl(tile.img_url)) {
                return tile.img_url;
            }
            else {
                return controller.getCacheManager().getCachedUrl(tile.img_url);
            }
        }
    }
    
    /**
     * Opens the tile's campus link only when there is exactly one to take; the callback is
     * executed with the tile id either way, so every click completes.
     */
    public static void openTile(@NonNull final MainView mainView, @NonNull final CalveVexTile tile, final ActionCallback ac) {
        final CampusLink campusLink = tile.getSingleCampusLinkFromExtraInfo();
        if (campusLink != null) {
            GaldeVexPage.openLink(mainView, campusLink);
        }
        
        ac.executeWithExtra(tile.id);
    }
    
    private void resizeBannerPager() {
        // Posted so the list's measured width is read after the current layout work.
        getView().post(new Runnable() {
            @Override
            public void run() {
                final ViewGroup.LayoutParams lp = bannerPager.getLayoutParams();
                if (lp != null) {
                    // The banner keeps a 1.8:1 aspect ratio from the list width; for example, a
                    // 1080 px wide list gives a 600 px tall banner.
                    lp.height = (int) (listView.getMeasuredWidth() / 1.8f);
                    bannerPager.setLayoutParams(lp);
                }
            }
        });
    }
    
    private void resizeListWidth() {
        final ViewGroup.LayoutParams lp = listView.getLayoutParams();
        if (lp == null) {
            return;
        }
        
        // The width is the smallest of three limits: 75% of the longer display side, 1.8 times the
        // list height, and the page width. For example, a 1080x2340 display with list height 2000
        // and page width 1080 gives min(1755, min(3600, 1080)) = 1080. A 2560x1600 landscape
        // display with list height 1500 gives min(1920, min(2700, 2560)) = 1920.
        lp.width = Math.min((int) (Math.max(UiHelper.getDisplayWidth(controller.getActivity()), UiHelper.getDisplayHeight(controller.getActivity())) * 0.75f),
                Math.min((int) (listView.getMeasuredHeight() * 1.8f), view.getMeasuredWidth()));
        listView.setLayoutParams(lp);
    }
    
    private void updateTileSpan() {
        // Hands getTileColumnCount's value to setRowHeight, so rows follow the current list width.
        getView().post(new Runnable() {
            @Override
            public void run() {
                tileAdapter.setRowHeight(getTileColumnCount());
            }
        });
    }
    
    /**
     * The sizing helpers all read this view's measured size.
     */
    private REAListView listView;
    private void relayoutViews() {
        // The outer post moves all three steps past the current layout work. The banner and
        // row-height steps post again, so they run on a later turn than resizeListWidth, which
        // sets its width at once.
        view.post(new Runnable() {
            @Override
            public void run() {
                resizeBannerPager();
                
                updateTileSpan();
                
                resizeListWidth();
            }
        });
    }
    
    /**
     * The result is a pixel height: half the list width less six paddings, divided by 1.8 for the
     * image, plus the text box height and two paddings, floored at 1. For example, width 1000,
     * padding 10 and text box 48 give 940 / 2 / 1.8 + 48 + 20 = 329.1, cast to 329.
     */
    private int getTileColumnCount() {
        return Math.max((int) (((listView.getMeasuredWidth() - tilePadding * 6) / 2.0f / 1.8f) + controller.getActivity().getResources().getDimension(R.dimen.campus_guide_tile_textbox_height) + tilePadding * 2), 1);
    }
    
    private View createFeaturedTileView(final CalveVexTile tile) {
        final View featuredTileView = UiHelper.getLayoutInflater2(controller.getActivity()).inflate(R.layout.component_campus_guide_featured_tile, null);
        final WebImageView featuredTileImageView = (WebImageView) featuredTileView.findViewById(R.id.component_campus_guide_featured_tile_imageview);
        final TextView featuredTileTitleView = (TextView) featuredTileView.findViewById(R.id.component_campus_guide_featured_tile_titleview);
        final TextView featuredTileDescriptionView = (TextView) featuredTileView.findViewById(R.id.component_campus_guide_featured_tile_descriptionview);
        AccessibilityUtils.setImportantForAccessibility(featuredTileTitleView, AccessibilityUtils.AccessibilityMode.NO);
        AccessibilityUtils.setImportantForAccessibility(featuredTileDescriptionView, AccessibilityUtils.AccessibilityMode.NO);
        final View foregroundView = featuredTileView.findViewById(R.id.component_campus_guide_featured_tile_foreground_view);
        RippleBackgroundDrawable.createEmpty(foregroundView);
        // The overlay is the tile color at alpha 180 of 255 (about 70% opaque), so the title and
        // description strips tint the image without hiding it.
        final int tileOverlayColor;
        {
            final int tileColor = getTileColor(tile);
            tileOverlayColor = Color.argb(180, Color.red(tileColor), Color.green(tileColor), Color.blue(tileColor));
        }
        
        // An empty name or description hides its strip, so no colored bar shows without text.
        if (CommonUtils.isEmpty(tile.name)) {
            featuredTileTitleView.setVisibility(View.GONE);
        }
        else {
            featuredTileTitleView.setVisibility(View.VISIBLE);
            featuredTileTitleView.setText(tile.name);
            featuredTileTitleView.setBackgroundColor(tileOverlayColor);
        }
        
        if (CommonUtils.isEmpty(tile.description)) {
            featuredTileDescriptionView.setVisibility(View.GONE);
        }
        else {
            featuredTileDescriptionView.setVisibility(View.VISIBLE);
            featuredTileDescriptionView.setText(tile.description);
            featuredTileDescriptionView.setBackgroundColor(tileOverlayColor);
        }
        
        // With the two text views marked unimportant above, this single description lets a screen
        // reader announce the tile once.
        AccessibilityUtils.setContentDescription(foregroundView, tile.name + "\n" + tile.description);
    
        
        // getTileImageUrl may return null when the tile has no image.
        featuredTileImageView.setBitmapUrl(getTileImageUrl(controller, tile));
        
        featuredTileView.setOnClickListener(new ClickListener(AnalyticsAction.CAMPUS_GUIDE_FEATURED_TILE) {
            @Override
            public void onClickImpl(final View v, @NonNull final ActionCallback callback) {
                CalveVexPage.openTile(mainView, tile, callback);
            }
        });
        
        return featuredTileView;
    }
    
    @Override
    protected void actionQRButton(@NonNull final ActionCallback callback) {
        // The scan page opens only when handleVisitorAction returns false; the callback runs in
        // both cases.
        if (!controller.handleVisitorAction()) {
            mainView.openPage(new QrScanPage(mainView));
        }
        
        callback.execute();
    }
    
    @Override
    protected void actionSearchButton(@NonNull final ActionCallback callback) {
        openPage(new SearchResultsPage(mainView));
        callback.execute();
    }
    
    @Override
    protected void actionSecurityButton(@NonNull ActionCallback callback) {
        // The security button refreshes the top page rather than opening a new one.
        controller.refreshTopPage();
        callback.execute();
    }
    
    @Override
    protected void actionSettingsButton(@NonNull final ActionCallback callback) {
        openPage(new UserSettingsPage(mainView));
        callback.execute();
    }
    
    @Override
    public Integer getAccTravFirstBodyViewId() {
        return R.id.page_campus_guide_listview;
    }
    
    @Override
    protected void getAccTravOrderViewIds(@NonNull final List<Integer> ids) {
        // Accessibility traversal order for the header controls: QR, then settings, then search,
        // then title.
        ids.add(R.id.header_qr_button);
        ids.add(R.id.header_settings_button);
        ids.add(R.id.header_search_button);
        ids.add(R.id.header_title_textview);
    }
    
    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.CAMPUS_GUIDE;
    }
    
    @Override
    public int getLayoutID() {
        return R.layout.page_campus_guide;
    }
    
    @Override
    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }
    
    @Override
    public void initComponents(final View view) {
        {
            final TextView header_title_textview = (TextView) view.findViewById(R.id.header_title_textview);
            UiHelper.setTextShadow(header_title_textview, Color.WHITE);
        }
        
        // The banner is inflated separately and added as the list header, so it scrolls with the
        // tiles.
        final View pageHeaderView = UiHelper.getLayoutInflater2(controller.getActivity()).inflate(R.layout.page_campus_guide_top_banner, null);
        
        bannerPager = pageHeaderView.findViewById(R.id.page_campus_guide_banner_view_pager);
        bannerPager.setTabsColors(Color.WHITE, Color.WHITE);
        bannerPager.setAccessibilityForFullPageViews(true);
        {   //setting the first element in the viewpager
            // Captured before any refresh removes pages, so it can be re-added as the branding
            // page.
            bannerFirstPage = bannerPager.getPageAt(0);
            brandingImageView = (WebImageView) bannerFirstPage.findViewById(R.id.page_campus_guide_branding_imageview);
        }
    
        // Needs no field, because the listeners it registers on this page keep it alive.
        new AnnouncementsHeader(mainView, this);
    
        listView = (REAListView) view.findViewById(R.id.page_campus_guide_listview);
        listView.addHeaderView(pageHeaderView);
        final int padding = controller.getActivity().getResources().getDimensionPixelSize(R.dimen.campus_guide_tile_padding);
        // A footer 1 px wide and one tile padding tall leaves spacing below the last row.
        listView.addFooterView(new View(controller.getActivity()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                setMeasuredDimension(1, padding);
            }
        });
        
        //noinspection ConstantConditions
        tileAdapter = new GridRowAdapter<CalveVexTile>(controller.getActivity(), getTileColumnCount()) {
            // Each row gets tile padding on the left and right only.
            @Override
            @NonNull
            public View getViewInternal(final int position, final View convertView, final ViewGroup parent) {
                final View view = super.getViewInternal(position, convertView, parent);
                view.setPadding(tilePadding, 0, tilePadding, 0);
                
                return view;
            }
            
            // Rows are not clickable as a whole; each cell gets its own click listener in
            // bindCell.
            @Override
            protected boolean isRowClickable(final int rowIndex) {
                return false;
            }
            
            @Override
            protected View createCell() {
                return new TileOptionView(getContext());
            }
    
            // Section headers come from the group titles. An empty title, given to category id 0
            // in refreshUIRun, yields an invisible 5 dp spacer, while a non-empty title fills the
            // header height.
            @Override
            public View getHeaderView(final View convertView, final ViewGroup parent, final String title) {
                final View v = UIBlocksContainer.getAsViewHolder(controller.getActivity(), new UIBListSectionTitle.Params(controller.getActivity())
                        .setTitleText(title)
                        .setTitleAllCaps(true)
                        .setTitleTextColor(UiHelper.resolveColor(controller.getActivity(), R.color.gray)), convertView).getInflatedView();
    
                final View titleView = v.findViewById(R.id.component_ui_block_list_section_title_text);
                final ViewGroup.LayoutParams lp;
                // The title view may be absent from the inflated block; then only the block's
                // visibility changes.
                if (titleView == null) {
                    lp = null;
                }
                else {
                    lp = titleView.getLayoutParams();
                }
    
                final int visibility;
                if (CommonUtils.isEmpty(title)) {
                    visibility = View.INVISIBLE;
                    if (lp != null) {
                        lp.height = (int) UiHelper.dpToPx(controller.getActivity(), 5);
                    }
                }
                else {
                    visibility = View.VISIBLE;
                    if (lp != null) {
                        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                }
                v.setVisibility(visibility);
    
                if (titleView != null && lp != null) {
                    titleView.setLayoutParams(lp);
                }
    
                // Section headers are made non-clickable, so taps on them do nothing.
                UiHelper.makeNonClickable(v);
    
                return v;
            }
    
            @Override
            protected void bindCell(final View cellView, final CalveVexTile tile) {
                // A null tile leaves the cell untouched, with no new click listener.
                if (tile == null) {
                    return;
                }
                
                final TileOptionView tileOptionView = (TileOptionView) cellView;
                tileOptionView.setTileViewBackgroundColor(getTileColor(tile));
                tileOptionView.setTileViewBackgroundImageBitmapURL(getTileImageUrl(controller, tile));
                tileOptionView.setTileViewTitleText(tile.name);
    
                // The listener is reset on every bind, so a recycled cell opens the tile it now
                // shows.
                cellView.setOnClickListener(new ClickListener(AnalyticsAction.CAMPUS_GUIDE_TILE) {
                    @Override
                    public void onClickImpl(final View v, @NonNull ActionCallback callback) {
                        CalveVexPage.openTile(mainView, tile, callback);
                    }
                });
            }
        };
        
        // Two columns, matching the halving of the list width in getTileColumnCount.
        tileAdapter.setColumnCount(2);
        listView.setAdapter(tileAdapter);
        
        // Sync start, pause and error all rebuild the page from the current session data.
        addModelListener(new EmptySocialListener() {
            @Override
            public void onSyncStarted() {
                refreshUI();
            }
    
            @Override
            public void onPaused() {
                refreshUI();
            }
    
            @Override
            public void onErrorOccurred() {
                refreshUI();
            }
        });
        
        // Full-screen mode is used while login is required and nobody is signed in; it is applied
        // on the UI thread when settings finish.
        addSettingsListener(new NoOpCallbacks() {
            @Override
            public void onFinish() {
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setFullScreen(controller.getAccountService().isLoginRequired() && controller.getUserService().getCurrentUser() == null);
                    }
                });
            }
    
        });
        
        // The settings button is shown only when there is no current user.
        addSessionManagerListener(new NoOpListener() {
            @Override
            public void onLoadFinished() {
                setSettingsButtonVisible(controller.getUserService().getCurrentUser() == null);
            }
        });
    
        // Applied once now, so the page starts in the right mode before any listener fires.
        setFullScreen(controller.getAccountService().isLoginRequired() && controller.getUserService().getCurrentUser() == null);
        setSettingsButtonVisible(controller.getUserService().getCurrentUser() == null);
        
        // The page and the list can change size independently, and either change triggers a
        // relayout.
        new ViewSizeListener(this.view) {
            @Override
            protected void viewSizeChanged(final int width, final int height) {
                relayoutViews();
            }
        };
    
        new ViewSizeListener(listView) {
            @Override
            protected void viewSizeChanged(final int width, final int height) {
                relayoutViews();
            }
        };
        
        refreshUI();
    }
    
    @Override
    protected void refreshUIRun() {
        super.refreshUIRun();
        
        final School school = controller.getSessionData().getSchoolState().getSchool();
        final AppConfiguration appConfiguration = controller.getSessionData().getSchoolState().getAppConfiguration();
    
        // Without both a school and an app configuration, the page shows the wait view and an
        // empty grid and leaves the banner as it was.
        if (school == null || appConfiguration == null) {
            setWaitViewVisible(true);
            tileAdapter.setGroups(new ArrayList<>());
            return;
        }
    
        bannerPager.setTabsColors(BrandingColorStore.getUiBrandingColor(controller.getActivity()), Color.TRANSPARENT);
        
        setTitleComponentBackgroundColor(BrandingColorStore.getBrandingColor(controller.getActivity()));
        
        setTitleComponentText(school.short_name);
        
        if (AccessibilityUtils.isAccessibilityEnabled()) {
            final TextView titleView = getTitleView();
            if (titleView != null) {
                AccessibilityUtils.setContentDescription(titleView, controller.getActivity().getString(R.string.campus_guide));
            }
        }
    
        brandingImageView.setBitmapUrl(school.logo_url);
    
        final List<NonNullPair<String, List<CalveVexTile>>> gridGroups = new ArrayList<>();
        final List<CalveVexTile> featuredTiles = new ArrayList<>();
        // The current banner index is saved before the pages are removed and restored at the end,
        // so a refresh keeps the user on the same banner page.
        final int currentPageIndex = bannerPager.getCurrentPageByIndex();
    
        bannerPager.removeAllPages();
        bannerPager.addPage(bannerFirstPage);
        
        if (appConfiguration.personalized_guide != null) {
            setWaitViewVisible(false);
            for (final CalveVexCategory curCategory : appConfiguration.personalized_guide) {
                final List<CalveVexTile> groupTileList = new ArrayList<>();
                // Category id 0 gets an empty title, which getHeaderView turns into an invisible
                // spacer; tiles with rank -1 are left out of the grid.
                gridGroups.add(new NonNullPair<>(curCategory.id == 0 ? "" : curCategory.name, groupTileList));
                for (final CalveVexTile curTile : curCategory.tiles) {
                    if (curTile.rank != -1) {
                        groupTileList.add(curTile);
                    }
                    if (curTile.featured_rank != -1 && AppConfiguration.getSecurityServiceLink(curTile) == null) { // Security-related tiles are left out of the featured tiles but still shown in the main list.
                        featuredTiles.add(curTile);
                    }
                }
            }
        }
    
        // A configuration without a personalized guide keeps the wait view up and leaves the grid
        // and featured lists empty.
        if (appConfiguration.personalized_guide == null) {
            setWaitViewVisible(true);
        }
    
        // The tabs are hidden when the branding page is the only page.
        if (featuredTiles.isEmpty()) {
            bannerPager.setTabsVisible(false);
        }
        else {
            bannerPager.setTabsVisible(true);
            // Featured tiles from all categories are ordered by featured rank, then added as
            // banner pages after the branding page.
            Collections.sort(featuredTiles, CalveVexTile.BY_FEATURED_RANK_COMPARATOR);
            for (final CalveVexTile curTile : featuredTiles) {
                bannerPager.addPage(createFeaturedTileView(curTile));
            }
        }
        
        bannerPager.setCurrentPageByIndex(currentPageIndex);
        tileAdapter.setGroups(gridGroups);
    }
    
    @Override
    public void viewAdded() {
        super.viewAdded();
        
        // Once the page is added its sizes can be measured, so a relayout runs.
        relayoutViews();
    }
}
