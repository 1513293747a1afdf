/*
 * Shows a paged list of campus links and turns any campus link into an action. openLink is the
 * entry point. By link type it opens a URL outside the app, starts the bookstore, resolves an
 * integration, launches another installed app, opens an external web app page, or builds a page
 * through pageForLink. For app-internal links, pageForLink asks pageForAppInternalLink to map the
 * link's internal URL kind to a page. Many branches call handleVisitorAction() first and build
 * nothing when it returns true. As a page, it loads either all links or only those in linkIds
 * through the API caller, and a tapped row goes through openLink.
 */
package app.galdevex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS;
import com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkType;
import com.jalladex.studentlifemobileapi.resource.CampusLink.ExternalAppData;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationExtraData;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleI;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.attendance.MyActivitiesPage;
import com.jalladex.view.page.attendance.QrScanPage;
import com.jalladex.view.page.enrollment.EnrollmentHomePage;
import com.jalladex.view.uicomponents.ResourceAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import app.academic.CourseMaterialListPage;
import app.academic.SearchExamsPage;
import app.account.MyFinancesPage;
import app.account.MyFriendsPage;
import app.account.MyGroupsPage;
import app.article.ArticleDetailPage;
import app.campaign.CampaignDetailsPage;
import app.campaign.CampaignListPage;
import app.campus.DiningPage;
import app.campus.LocationsMapPage;
import app.campus.PoiFilter;
import app.campus2.AdvisorsPage;
import app.campus2.CampusServiceDetailPage;
import app.campus2.CampusServicesPage;
import app.campus2.StoreListPage;
import app.community.CommunityPage;
import app.courses.CurrentCoursesPage;
import app.deeplink.AttendanceFeature.AttendanceSource;
import app.deeplink.MainController;
import app.digitalid.DigitalIdSubPage;
import app.events.CampusEventsPage;
import app.events.MyUpcomingEventsPage;
import app.health.HealthPassPage;
import app.integration.sync.IntegrationController;
import app.joblisting.JobListPage;
import app.pagination.ListCallback;
import app.recycler.ItemAction;
import app.screens.Screen;
import app.storehome.CampusDealsPage;
import app.storehome.StoreHomePage;
import app.tuple.NonNullPair;
import app.ui.dialog.DrawableUtils;
import app.ui.dialog.UiHelper;
import app.ui.integration.WebAppIntegrationPage;
import app.listeners.EmptySocialListener;
import app.util.CommonUtils;
import tours.CampusToursPage;
import app.rowui.PaginatedListAdapter;
import channel.ChannelPage;
import form.FormBlockResponsePage;
import schedule.SchedulePage;
import school.calendar.SchoolCalendarDetailsPage;
import school.calendar.SchoolCalendarsPage;

import java.util.List;

import static com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS.*;

/**
 * The same class serves as the link list page and, through its static methods, as the dispatcher
 * used by other code to open a single link.
 */
public class GaldeVexPage extends ClosableSubPage
{
	/**
	 * Built in initComponents; refreshUI dereferences it, so refreshUI must not run before
	 * initComponents.
	 */
	private ResourceAdapter<CampusLink> adapter;
    /**
     * Null means the page lists every link. Otherwise only these ids are requested;
     * pageForAppInternalLink only creates such a page with a non-empty list.
     */
    private final List<Long> linkIds;

	private GaldeVexPage(MainView mainView)
	{
		this(mainView, null);
	}

    /**
     * Private, so instances are only made by pageForAppInternalLink, for the CAMPUS_LINK_LIST and
     * LINKS kinds.
     */
    private GaldeVexPage(MainView mainView, List<Long> linkIds)
    {
        super(mainView);
        this.linkIds = linkIds;
    }

    @Nullable
    private static BasePage pageFromIntegration(@NonNull MainView mainView, @NonNull MainController controller)
    {
        RequestCycleI rc = WebAppIntegrationPage.selectRequestCycle(controller.getServiceHolder().getExtraConfig(2));
        return pageFromRequestCycle(mainView, rc);
    }

    @Nullable
    private static BasePage pageFromExtraData(@NonNull MainView mainView, @Nullable IntegrationExtraData extraData)
    {
        // A missing extra data record means there is no config to select a request cycle from, so
        // no page.
        if (extraData == null) { return null; }
        RequestCycleI rc = WebAppIntegrationPage.selectRequestCycle(extraData.config_data);
        return pageFromRequestCycle(mainView, rc);
    }

    @Nullable
    private static BasePage pageFromRequestCycle(@NonNull MainView mainView, RequestCycleI rc)
    {
        if (rc == null) { return null; }
        // The && short-circuits, so handleVisitorAction() is only consulted for cycles that need a
        // user session cookie; other cycles open without that check.
        if (rc.hasUserSessionCookieRequirement() && mainView.getController().handleVisitorAction()) { return null; }
        return new WebAppIntegrationPage(mainView, rc);
    }

	/**
	 * Maps one link to a page without opening it. Types other than app-internal, HTTP, Android app
	 * and iOS app yield null, and the caller then opens nothing.
	 */
	private static BasePage pageForLink(MainView view, @NonNull CampusLink campusLink)
	{
        BasePage resultPage = null;
        if (CampusLinkType.TYPE_APP_INTERNAL.isType(campusLink.link_type)) {
            resultPage = pageForAppInternalLink(view, campusLink);

        } else if (CampusLinkType.isType(campusLink.link_type, CampusLinkType.TYPE_HTTP, CampusLinkType.TYPE_AND_APP, CampusLinkType.TYPE_IOS_APP)) {
            resultPage = new CampusLinkPage(view, campusLink);
        }

        if (resultPage != null) {
            // Every page built here takes the link's name as its title, replacing the page's own
            // default title.
            resultPage.setTitleString(campusLink.name);
        }

        return resultPage;
	}

    /**
     * Tests the link against each internal URL kind in turn and returns on the first match; a null
     * result means nothing opens. Several kinds share a target, for example SEARCH_COURSES and
     * COURSES both give CurrentCoursesPage behind the visitor check.
     */
    private static BasePage pageForAppInternalLink(MainView view, @NonNull CampusLink campusLink) {
        MainController controller = view.getController();

        if (SEARCH_COURSES.matches(campusLink)) {
            return controller.handleVisitorAction() ? null : new CurrentCoursesPage(view);
        } else if (SEARCH_EXAMS.matches(campusLink)) {
            return controller.handleVisitorAction() ? null : new SearchExamsPage(view);
        } else if (SUBSCRIBABLE_CALENDAR.matches(campusLink)) {
            // The id comes from the link parameters; when it is absent or unparsable the result is
            // null, so no detail page opens with a missing id.
            Long calendarId = campusLink.getIdFromLinkParams();
            return calendarId == null ? null : new SchoolCalendarDetailsPage(view, calendarId);
        } else if (ACADEMIC_CALENDARS_LIST.matches(campusLink)) {
            // The two numeric arguments are passed to SchoolCalendarsPage as they stand; the
            // orientation branches below use other pairs.
            return controller.handleVisitorAction() ? null :
                    new SchoolCalendarsPage(view, 5, 1);
        } else if (USER_ORIENTATION_CALENDAR_LIST.matches(campusLink)) {
            return controller.handleVisitorAction() ? null :
                    new SchoolCalendarsPage(view, 6, 2);
        } else if (CAMPUS_SECURITY.matches(campusLink)) {
            return controller.getSchoolPage();
        } else if (TIMETABLE.matches(campusLink)) {
            return controller.handleVisitorAction() ? null : new SchedulePage(view);
        } else if (COURSE_MATERIAL_LIST.matches(campusLink)) {
            return controller.handleVisitorAction() ? null : new CourseMaterialListPage(view);
        } else if (CAMPUS_LINK_LIST.matches(campusLink)) {
            List<Long> linkIds = campusLink.getIdListFromLinkParams();
            // An empty id list returns null here, so a filtered list page is never built that
            // would fall back to showing all links.
            if (linkIds.isEmpty()) {
                return null;
            }
            return new GaldeVexPage(view, linkIds);
        } else if (CAMPUS_SERVICE.matches(campusLink)) {
            Long serviceId = campusLink.getIdFromLinkParams();
            return serviceId == null ? null : new CampusServiceDetailPage(view, serviceId);
        } else if (CAMPUS_SERVICE_LIST.matches(campusLink)) {
            List<Long> serviceCategoryIds = campusLink.getCategoryIdListFromLinkParams();
            // Category ids take precedence. Only when they are empty are the x-category ids used,
            // and when both are empty the page gets two nulls and is unfiltered.
            if (serviceCategoryIds.isEmpty()) {
                List<Long> xCategoryIds = campusLink.getXCategoryIdListFromLinkParams();
                return xCategoryIds.isEmpty() ? new CampusServicesPage(view, null, null) : new CampusServicesPage(view, null, xCategoryIds);
            } else {
                return new CampusServicesPage(view, serviceCategoryIds, null);
            }
        } else if (STORE.matches(campusLink)) {
            Long storeId = campusLink.getIdFromLinkParams();
            return storeId == null ? null : new StoreHomePage(view, storeId);
        } else if (STORE_LIST.matches(campusLink)) {
            List<Long> storeCategoryIds = campusLink.getCategoryIdListFromLinkParams();
            // With no category ids, an empty id list gives StoreListPage with 0L. An id list
            // without category ids gives no page.
            if (storeCategoryIds.isEmpty()) {
                List<Long> xStoreCategoryIds = campusLink.getIdListFromLinkParams();
                return xStoreCategoryIds.isEmpty() ? new StoreListPage(view, Long.valueOf(0L)) : null;
            } else {
                return new StoreListPage(view, storeCategoryIds);
            }

        } else if (CAMPUS_POI_LIST.matches(campusLink)) {
            // The category id list is passed into the filter even when empty.
            return new LocationsMapPage(view, new PoiFilter().setCategoryIds(campusLink.getCategoryIdListFromLinkParams()));
        } else if (CAMPUS_POI_LIST_DINING.matches(campusLink)) {
            return new DiningPage(view);
        } else if (CAMPUS_TOUR_LIST.matches(campusLink)) {
            return new CampusToursPage(view);
        } else if (SCHOOL_CAMPAIGN.matches(campusLink)) {
            // The visitor check runs before the id is read, so a visitor gets no page even when
            // the campaign id is valid.
            if (controller.handleVisitorAction()) { return null; }
            Long campaignId = campusLink.getIdFromLinkParams();
            return campaignId == null ? null : new CampaignDetailsPage(view, campaignId);
        } else if (CAMPUS_SECURITY_SERVICE.matches(campusLink)) {
            return controller.getSchoolPage();
        } else if (ADVISORS_LIST.matches(campusLink)) {
            return new AdvisorsPage(view);
        } else if (CAMERA_QR.matches(campusLink)) {
            return controller.handleVisitorAction() ? null : new QrScanPage(view);
        } else if (ORIENTATION.matches(campusLink)) {
            return new SchoolCalendarsPage(view, 6, 1);
        } else if (EVENTS.matches(campusLink)) {
            return new CampusEventsPage(view);
        } else if (LINKS.matches(campusLink)) {
            return new GaldeVexPage(view);
        } else if (DEALS.matches(campusLink)) {
            return new CampusDealsPage(view);
        } else if (JOBS.matches(campusLink)) {
            return controller.handleVisitorAction() ? null : new JobListPage(view);
        } else if (CAMPAIGNS.matches(campusLink)) {
            return new CampaignListPage(view);
        } else if (ACTIVITIES.matches(campusLink)) {
            return controller.handleVisitorAction() ? null : new MyActivitiesPage(view);
        } else if (COURSES.matches(campusLink)) {
            return controller.handleVisitorAction() ? null : new CurrentCoursesPage(view);
        } else if (FINANCES.matches(campusLink)) {
            return controller.handleVisitorAction() ? null : new MyFinancesPage(view);
        } else if (FRIENDS.matches(campusLink)) {
            return controller.handleVisitorAction() ? null : new MyFriendsPage(view);
        } else if (GROUPS.matches(campusLink)) {
            return controller.handleVisitorAction() ? null : new MyGroupsPage(view);
        } else if (UPCOMING_EVENTS.matches(campusLink)) {
            return controller.handleVisitorAction() ? null : new MyUpcomingEventsPage(view);
        } else if (INT_WEB_DIRECTORY.matches(campusLink)) {
            return pageFromIntegration(view, controller);
        } else if (INT_NATIVE_ENROLLMENT.matches(campusLink)) {
            return controller.handleVisitorAction() ? null : new EnrollmentHomePage(view);
        } else if (START_FORM_RESPONSE.matches(campusLink)) {
            String uuid = campusLink.getStringIdFromLinkParams();
            return controller.handleVisitorAction() || uuid == null ? null : new FormBlockResponsePage(view, uuid);
        } else if (OPEN_HEALTH_PASS.matches(campusLink)) {
            return controller.handleVisitorAction() ? null : new HealthPassPage(view);
        } else if (CHECK_IN_CAMPUS_EVENT.matches(campusLink)) {
            if (controller.handleVisitorAction()) { return null; }
            // The three check-in kinds mark attendance through the data manager with the link's
            // verification data and then fall through to the final return null, so they never open
            // a page.
            controller.getDataManager().markAttendance(AttendanceSource.CAMPUS_EVENT, campusLink.getAttendVerificationData());
        } else if (CHECK_IN_USER_EVENT.matches(campusLink)) {
            if (controller.handleVisitorAction()) { return null; }
            controller.getDataManager().markAttendance(AttendanceSource.USER_EVENT, campusLink.getAttendVerificationData());
        } else if (CHECK_IN_SERVICE_PROVIDER.matches(campusLink)) {
            if (controller.handleVisitorAction()) { return null; }
            controller.getDataManager().markAttendance(AttendanceSource.CAMPUS_SERVICE_PROVIDER, campusLink.getAttendVerificationData());
        } else if (VIEW_COMMUNITY_CHANNEL.matches(campusLink)) {
            Long channelId = campusLink.getIdFromLinkParams();
            return channelId == null || controller.handleVisitorAction() ? null : new ChannelPage(view, channelId);
        } else if (VIEW_RESOURCE.matches(campusLink)) {
            Long resourceId = campusLink.getIdFromLinkParams();
            return resourceId == null ? null : new ArticleDetailPage(view, resourceId);
        } else if (COMMUNITY.matches(campusLink)) {
            // Community opens only when the school state reports at least one community enabled.
            return controller.getSessionData().getSchoolState().isAnyCommunityEnabled() ? new CommunityPage(view) : null;
        } else if (DIGITAL_ID.matches(campusLink)) {
            // When digital ID is disabled, control falls through to return null.
            if (controller.getSessionData().getSchoolState().isDigitalIdEnabled()) {
                return new DigitalIdSubPage(view);
            }
        }

        return null;
    }

    private static void showOpenAppError(@NonNull Activity activity) {
        // Shared by every failure path of the external-app flow, so they all show the same short
        // toast.
        UiHelper.showShortToastOnUiThread(activity, R.string.error_message_could_not_open_external_app);
    }

	@Nullable
	private static IntegrationExtraData findIntegrationExtraData(@NonNull final MainController controller, @Nullable Long integrationExtraDataId)
	{
	    if (integrationExtraDataId == null) { return null; }

	    for (IntegrationController integration : controller.getServiceHolder().getAccounts()) {
	        if (integration == null) { continue; }
	        IntegrationData integrationData = integration.getIntegrationData();
	        if (integrationData == null) { continue; }
	        for (IntegrationExtraData extraData : integrationData.extra_data) {
	            if (extraData.id == integrationExtraDataId) {
	                return extraData;
                }
            }
        }

        return null;
	}

	/**
	 * Check order matters. HTTP links go to the browser only when open_in_browser is set; other
	 * HTTP links reach pageForLink and become CampusLinkPage. The bookstore kind is tested before
	 * the general integration kind, and a null link does nothing.
	 */
	public static void openLink(@NonNull final MainView mainView, @Nullable CampusLink campusLink)
	{
        if (campusLink == null) {
            return;
        }

		if (CampusLinkType.TYPE_HTTP.isType(campusLink.link_type) && campusLink.open_in_browser) {
			String url = campusLink.getWebLinkUrl();
			// An empty URL is ignored silently, and any failure while opening it is only printed.
			if (CommonUtils.isEmpty(url)) { return; }
			try {
				mainView.getController().openExternalUrl(url);
			} catch (Throwable e) { e.printStackTrace(); }
		} else if (CampusLinkType.TYPE_APP_INTERNAL.isType(campusLink.link_type)
                && CampusLinkAppInternalURLS.INT_FOLLET_BOOKSTORE.matches(campusLink)) {
            BookstorePage.openBookstoreOnce(mainView, campusLink);
        } else if (CampusLinkType.TYPE_APP_INTERNAL.isType(campusLink.link_type) && CampusLinkAppInternalURLS.INTEGRATION.matches(campusLink)) {
			// A false result means no matching integration extra data was found, and only then
			// does the user see the content-unavailable toast.
			if (!openIntegrationLink(mainView, campusLink)) {
                UiHelper.showShortToastOnUiThread(mainView.getController().getActivity(), R.string.error_message_content_no_longer_available);
            }
		} else if (CampusLinkType.TYPE_APP_EXTERNAL.isType(campusLink.link_type)) {
            openExternalApp(mainView, campusLink);
        } else if (CampusLinkType.TYPE_EXTERNAL_WEB_APP.isType(campusLink.link_type)) {
            // External web apps also require the visitor check; when it returns true nothing
            // opens.
            if (mainView.getController().handleVisitorAction()) { return; }
		    BasePage page = new ExternalWebAppPage(mainView, campusLink);
		    page.setTitleString(campusLink.name);
		    mainView.openPage(page);
        } else {
			// Every remaining case, including app-internal kinds not handled above, goes through
			// pageForLink, and a null result opens nothing.
			BasePage p = pageForLink(mainView, campusLink);
			if (p != null) {
				mainView.openPage(p);
			}
		}
	}

    /**
     * Collects three ways to reach the app and leaves the choice to launchExternalApp. The ways
     * are the launch intent for the package, a view intent for appLink when it is not empty, and
     * fallbackUrl when it is not blank. Missing app data or a blank package name ends with the
     * error toast.
     */
    private static void openExternalApp(@NonNull final MainView mainView, @NonNull CampusLink campusLink) {
        final Activity activity = mainView.getController().getActivity();

        ExternalAppData appData = campusLink.getExternalAppData();
        if (appData == null || CommonUtils.isBlank(appData.packageName)) {
            showOpenAppError(activity);
            return;
        }

        // A failed package lookup is caught and leaves the intent null, which sends
        // launchExternalApp to the fallback URL.
        Intent packageIntent = null;
        try {
            packageIntent = activity.getPackageManager().getLaunchIntentForPackage(appData.packageName);
        } catch (Throwable t) { t.printStackTrace(); }

        Intent appDynamicLinkIntent = CommonUtils.isEmpty(appData.appLink) ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(appData.appLink));
        String url = CommonUtils.isBlank(appData.fallbackUrl) ? null : appData.fallbackUrl;

        launchExternalApp(mainView, campusLink.name, packageIntent, appDynamicLinkIntent, url);
    }

    private static void launchExternalApp(@NonNull final MainView mainView, @NonNull String title, @Nullable final Intent packageIntent,
                                          @Nullable final Intent appDynamicLinkIntent, @Nullable final String fallbackUrl) {
	    final Activity activity = mainView.getController().getActivity();

        final NonNullPair<String,Runnable> linkToOpen;
        if (packageIntent == null) {
            if (fallbackUrl != null && fallbackUrl.startsWith("https://play.google.com/store/apps/details?id=")) {
                // this is a link to Play Store
                linkToOpen = new NonNullPair<>("Play Store", new Runnable() {
                    @Override
                    public void run() {
                        mainView.getController().openExternalUrl(fallbackUrl);
                    }
                });

            } else if (fallbackUrl != null && (fallbackUrl.startsWith("http://") || fallbackUrl.startsWith("https://"))) {
                // this is a regular web URL
                linkToOpen = new NonNullPair<>(activity.getString(R.string.app_open_option_browser), new Runnable() {
                    @Override
                    public void run() {
                        mainView.getController().openExternalUrl(fallbackUrl);
                    }
                });

            } else {
                linkToOpen = null;
            }
        } else {
            linkToOpen = new NonNullPair<>(title, new Runnable() {
                @Override
                public void run() {
                    // When the app is installed, the dynamic link intent wins over the plain
                    // launch intent, so the app opens at the linked content.
                    activity.startActivity(appDynamicLinkIntent == null ? packageIntent : appDynamicLinkIntent);
                }
            });
        }

        // Only the Runnable half of the pair is used here. Any exception it throws is printed and
        // turned into the error toast, not passed to the caller.
        if (linkToOpen != null) {
            try {
                linkToOpen.getSecond().run();
            } catch (Throwable t) { t.printStackTrace(); showOpenAppError(activity); }
        } else {
            showOpenAppError(activity);
        }
    }

	private static boolean openIntegrationLink(@NonNull MainView mainView, @NonNull CampusLink campusLink)
	{
		// Reads the extra data id from the link itself; openIntegration does the rest.
		return openIntegration(mainView, campusLink, campusLink.getIntegrationExtraDataId());
	}

	/**
	 * Returns false only when no extra data matches the id. It returns true when the visitor check
	 * stops it and when the extra data type matches no branch, so in both cases callers show no
	 * error. Types 1, 2 and 3 and the HTML5 type set each take their own route.
	 */
	public static boolean openIntegration(@NonNull MainView mainView, @Nullable CampusLink link, @Nullable Long integrationExtraDataId)
    {
        MainController controller = mainView.getController();

        if (controller.handleVisitorAction()) {
            return true;
        }

        IntegrationExtraData extraData = findIntegrationExtraData(controller, integrationExtraDataId);
        if (extraData == null) {
            return false;
        }

        BasePage resultPage = null;
        if (extraData.extra_data_type == 1) {
            resultPage = new EnrollmentHomePage(mainView);

        } else if (extraData.extra_data_type == 2) {
            // This branch ignores the matched extra data's config and selects the request cycle
            // from the service holder instead, unlike the HTML5 branch below.
            resultPage = pageFromIntegration(mainView, controller);

        } else if (extraData.extra_data_type == 3) {
            // The bookstore builds no page here, so resultPage stays null and the title step below
            // is skipped.
            BookstorePage.openBookstoreOnce(mainView, link);

        } else if (IntegrationExtraData.EXTRA_DATA_HTML5_APP_TYPES.contains(extraData.extra_data_type)) {
            resultPage = pageFromExtraData(mainView, extraData);
        }

        if (resultPage != null) {
            // A link's name wins as the title; without a link, the extra data's short name is
            // used.
            String customTitle = link == null ? extraData.short_name : link.name;
            mainView.openPage(resultPage);
            resultPage.setTitleComponentText(customTitle);
        }

        return true;
    }

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext()
	{
		return Screen.CAMPUS_LINK_LIST;
	}
	
	@Override
	public int getLayoutID()
	{
		return R.layout.subpage_campus_links;
	}

    @Override
    public String getPageUniqueID()
    {
        // The unfiltered page keeps the base id. A filtered page appends the comma-joined ids, so
        // lists with different id sets count as different pages, for example base plus "4,7" for
        // ids 4 and 7.
        if (linkIds == null) {
            return super.getPageUniqueID();
        }

        return super.getPageUniqueID() + CommonUtils.joinWithComma(linkIds);
    }

	@Override
	protected int getTitleStringResId()
	{
		return R.string.campus_links;
	}
	
	@Override
	protected int getSoftInputMode()
	{
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}

	@Override
	public void initComponents(View pageV)
	{
		final RERecyclerView list = (RERecyclerView) pageV.findViewById(R.id.subpage_campus_links_list);
		// Rows come from the API in pages through fetchObjects. Each CampusLink becomes an image
		// row, and its id serves as the row id.
		adapter = new ResourceAdapter<CampusLink>(controller.getActivity(), list)
		{
            @Override
            protected View createHeaderView() {
                // The header is a status view carrying the no-results text.
                return PaginatedListAdapter.createStatusView(controller.getActivity(), null, controller.getActivity().getString(R.string.no_search_results), null, null);
            }

			@Override
            protected int getMaxItems() {
                // A filtered list lifts the adapter's item cap to Integer.MAX_VALUE so that all
                // requested ids can load; the full list keeps the default cap.
                return linkIds == null ? super.getMaxItems() : Integer.MAX_VALUE;
            }

            @Override
			protected void fetchObjects(int offset, int count, @NonNull final ListCallback<CampusLink> a)
			{
			    // The two calls differ only in the id filter argument, null or linkIds, and both
			    // hand the resource straight to the list callback.
			    if (linkIds == null) {
                    controller.getApiCaller().getGaldeVex(offset, count, null, new GetRequestCallBack<ResourcesListResource<CampusLink>>()
                    {
                        @Override
                        protected void requestResult(ResourcesListResource<CampusLink> resource)
                        {
                            a.onResult(resource);
                        }
                    });
                } else {
                    controller.getApiCaller().getGaldeVex(offset, count, linkIds, new GetRequestCallBack<ResourcesListResource<CampusLink>>()
                    {
                        @Override
                        protected void requestResult(ResourcesListResource<CampusLink> resource)
                        {
                            a.onResult(resource);
                        }
                    });
                }
			}

			@Override
			protected long getObjectId(@NonNull CampusLink i)
			{
				return i.id;
			}

			@Override
			@NonNull
			protected AbstractUIBParams createParams(@NonNull final CampusLink i)
			{
                // A null image URL becomes an empty string before it reaches the icon spec.
                final String s = i.img_url;
				return new UIBImageRowItem.Params(controller.getActivity())
                        .setImage(new DrawableUtils.IconSpec(s == null? "" : s))
        				.setTitle(i.name)
        				.setDescription(i.description);
			}
		};
		list.setAdapter(adapter);
		adapter.setClickAction(new ItemAction<AbstractUIBParams>()
		{
			@Override
			public void handleClick(@Nullable AbstractUIBParams params, @NonNull final ActionCallback i)
			{
				// Params without an associated CampusLink are ignored.
				CampusLink item = (CampusLink)AbstractUIBParams.getAssociatedObject(params);
				if (item == null) { return; }

				openLink(mainView, item);
                // The action callback receives the link id only after openLink has run.
                i.executeWithExtra(item.id);
			}
		});

		addModelListener(new EmptySocialListener()
		{
			@Override
			public void onErrorOccurred()
			{
				// After a model error, the list reloads through refreshUI, which is still subject
				// to the school check there.
				refreshUI();
			}
		});

		refreshUI();
	}

	@Override
	public void refreshUI()
	{
        // Without a school in the session data nothing is loaded, and the list is left as it is.
        if (controller.getSessionData().getSchoolState().getSchool() == null) { return; }

		adapter.refresh();
	}
}
