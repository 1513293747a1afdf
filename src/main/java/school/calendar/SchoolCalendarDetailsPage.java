/*
 * Shows a school calendar's detail page: the calendar's info, upcoming events, articles and due
 * dates as UI blocks stacked above a group wall list. refreshUIImpl clears the shared lists and
 * starts fetchData on a background thread. fetchData issues four API requests, blocks until each
 * result arrives, then hands them to applyResults on the UI thread. applyResults fills the fields;
 * if it succeeds, updateViews builds either the summary layout (no group) or the group layout and
 * sets the subscribe, join and settings buttons. Schedule, login and session listeners registered
 * in initComponents run the same refresh again.
 */
package school.calendar;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.UserEvent.UserEventType;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.attendance.CalendarAttendancePage;
import com.jalladex.view.uicomponents.CappedListView;
import com.jalladex.view.uicomponents.uiblock.UIBCalendar;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBDueDates;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItem;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItems;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;
import com.jalladex.view.uicomponents.uiblock.UIBLinkPreviewsGroup;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBMyActivity;
import com.jalladex.view.uicomponents.uiblock.UIBPerson;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer.UIBAddParams;

import app.util.CommonUtils;
import app.util.ResultCallback;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.search.SocialGroupWallPage;
import app.listeners.EmptySocialListener;
import app.listener.NoOpStateListener;
import app.listener2.NoOpListener;
import app.semester.UserEventDetailPage;
import app.campus2.GroupMembersPage;
import app.article.ArticleCategoryListPage;
import app.article.ArticleDetailPage;
import app.community.SocialGroupSettingsPage;
import app.social.pages.HasGroupId;
import app.ui.dialog.UiHelper;
import identity.ItemRef;
import builders.AllDayCalendarBuilder;
import accessibility.AccessibilityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The event, due-date and resource lists and the calendar and group fields are shared between the
 * fetch path and the block builders. They are only changed by refreshUIImpl (clearing) and
 * applyResults (filling), which keeps each rebuild working from one consistent load.
 */
public class SchoolCalendarDetailsPage extends ClosableSubPage implements HasGroupId {

    /**
     * Id used for every API request, the settings page, the attendance page and page-view logging;
     * it never changes for the life of the page.
     */
    private final long                                   calendarId;
    private final UserCalendar                           initialCalendar;
    /**
     * Returned as is by getGroupId; it may be null.
     */
    private final @Nullable Long                         extraId;

    private final List<UserEvent>                        events                  = new ArrayList<>();
    private final List<ArticleResource>                  resources               = new ArrayList<>();
    private final List<UserEvent>                        dueDates                = new ArrayList<>();
    private       View                                   subscribeButtonContainer;
    private       View                                   joinGroupButtonContainer;
    private       SocialGroupWallPage                    groupSection;
    private       UIBlocksContainer                      blocksContainer;
    private @Nullable UserCalendar                       calendar;
    /**
     * Set from session state before each fetch and replaced by the first group in the group
     * response. While set, the settings button opens the group's settings instead of the
     * calendar's.
     */
    private       @Nullable                              SocialGroup socialGroup;

    /**
     * Builds the page without an extra id, so getGroupId returns null.
     */
    public SchoolCalendarDetailsPage(final MainView mainView, final long calendarId) {
        this(mainView, calendarId, null);
    }

    /**
     * Neither the calendar nor the initial calendar is known yet; both stay null until a fetch
     * succeeds.
     */
    public SchoolCalendarDetailsPage(final MainView mainView, final long calendarId, final @Nullable Long extraId) {
        super(mainView);
        this.calendarId = calendarId;
        this.initialCalendar = null;
        this.calendar = null;
        this.extraId = extraId;
    }

    /**
     * Checks the four responses in a fixed order and copies their data into the fields. It returns
     * false, after asking the base page to close with the best HTTP code it has, as soon as a
     * required response is missing. The group is applied before the calendar is checked, so
     * groupSection may already hold a new group id when a later check fails. The event and
     * resource lists are appended to, not replaced, which relies on refreshUIImpl clearing them
     * first.
     */
    private boolean applyResults(final @Nullable SLMAPIRequestResult<ResourcesListResource<SocialGroup>> groupResponse, final @Nullable SLMAPIRequestResult<UserCalendar> calendarResponse,
                                 final @Nullable SLMAPIRequestResult<ResourcesListResource<UserEvent>> eventsResponse, final @Nullable SLMAPIRequestResult<ResourcesListResource<ArticleResource>> resourcesResponse) {
        // A null result carries no HTTP code, so the page closes with null instead.
        if (groupResponse == null) {
            closeSubPageWithHttpErrorCode(null);
            return false;
        }
        if (groupResponse.resource == null) {
            closeSubPageWithHttpErrorCode(groupResponse.getHttpResponseCode());
            return false;
        }
        final List<SocialGroup> groups = groupResponse.resource.getList();
        // With no group the wall section is cleared. Its group id is what updateViews later uses
        // to choose the summary layout over the group layout.
        if (groups.isEmpty()) {
            socialGroup = null;
            groupSection.setGroupId(null);
        } else {
            socialGroup = groups.get(0);
            groupSection.setGroupId(socialGroup.id);
        }
        if (calendarResponse == null) {
            closeSubPageWithHttpErrorCode(null);
            return false;
        }
        if (calendarResponse.resource == null) {
            // Without a calendar resource the page can go on only if an initial calendar exists;
            // otherwise it closes with the response's code.
            if (initialCalendar == null) {
                closeSubPageWithHttpErrorCode(calendarResponse.getHttpResponseCode());
                return false;
            }
            calendar = initialCalendar;
        } else {
            calendar = calendarResponse.resource;
        }

        if (eventsResponse == null) {
            closeSubPageWithHttpErrorCode(null);
            return false;
        }
        if (eventsResponse.resource == null) {
            closeSubPageWithHttpErrorCode(eventsResponse.getHttpResponseCode());
            return false;
        }
        for (final UserEvent event : eventsResponse.resource.resourcesList) {
            if (UserEventType.isTodo(event.type)) {
                dueDates.add(event);
            } else {
                events.add(event);
            }
        }
        if (resourcesResponse == null) {
            closeSubPageWithHttpErrorCode(null);
            return false;
        }
        if (resourcesResponse.resource == null) {
            closeSubPageWithHttpErrorCode(resourcesResponse.getHttpResponseCode());
            return false;
        }
        resources.addAll(resourcesResponse.resource.getList());
        return true;
    }

    /**
     * Does nothing until applyResults has set a calendar. Both lists are sorted first so that
     * filterUpcoming and the full lists see events in DEFAULT_COMPARATOR order.
     */
    @UiThread
    private void updateViews() {
        if (calendar == null) {
            return;
        }
        Collections.sort(events, UserEvent.DEFAULT_COMPARATOR);
        Collections.sort(dueDates, UserEvent.DEFAULT_COMPARATOR);
        final Long groupId = groupSection.getGroupId();
        final boolean isGroupMember;
        if (groupId == null) {
            isGroupMember = false;
            buildSummaryContent();
        } else {
            // Membership comes from the session's social state, not from the fetched group, so it
            // reflects groups the user has already joined.
            isGroupMember = controller.getSessionData().getSocialState().hasSocialGroup(groupId);
            buildSubscribedContent();
        }
        updateHeaderButtons(isGroupMember);
        // Subscribe shows only when there is no group and the calendar is not subscribed; join
        // shows only when there is a group the user is not in. For example, a group that the user
        // already belongs to hides both buttons.
        subscribeButtonContainer.setVisibility(groupId == null && !calendar.is_subscribed ? View.VISIBLE : View.GONE);
        joinGroupButtonContainer.setVisibility(groupId != null && !isGroupMember ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the settings button to group members, or when there is no group and the calendar is
     * subscribed. The accessibility traversal order lists the search and settings buttons only in
     * that case, and otherwise skips straight from the title to the body.
     */
    private void updateHeaderButtons(final boolean isGroupMember) {
        final boolean displaySettingsButton = isGroupMember || (socialGroup == null && calendar != null && calendar.is_subscribed);
        setSettingsButtonVisible(displaySettingsButton);
        if (displaySettingsButton) {
            AccessibilityUtils.setTraversalOrder(getView(),
                    R.id.header_close_button,
                    R.id.header_title_textview,
                    R.id.header_search_button,
                    R.id.header_settings_button,
                    getAccTravFirstBodyViewId()
            );
        } else {
            AccessibilityUtils.setTraversalOrder(getView(),
                    R.id.header_close_button,
                    R.id.header_title_textview,
                    getAccTravFirstBodyViewId()
            );
        }
    }

    /**
     * Wraps each event in a capped-list row whose click opens that event's detail page and then
     * completes the analytics callback.
     */
    @NonNull
    private ArrayList<DueDateRow> toDueDateRows(@NonNull final List<UserEvent> events) {
        final ArrayList<DueDateRow> result = new ArrayList<>();
        for (final UserEvent event : events) {
            result.add(new DueDateRow(controller.getMainActivity(), event, new ClickListener(AnalyticsAction.ROW_SELECTION) {
                @Override
                public void onClickImpl(final View v, final @NonNull ActionCallback callback) {
                    openPage(new UserEventDetailPage(mainView, event.id));
                    callback.execute();
                }
            }));
        }
        return result;
    }

    /**
     * One row of the summary layout's due-date list: the event title plus its formatted start date
     * and time.
     */
    private static final class DueDateRow extends CappedListView.CappedListItem {
        private final long startMillis;

        DueDateRow(@NonNull final Context context, @NonNull final UserEvent event, final ClickListener clickListener) {
            super(event.title, RETimeFormatter
                            .dateTimeToString(context, RETimeFormatter.EpochConverter.fromEpochSeconds(event.start), event.is_all_day)
                    , clickListener);
            // The event start is stored in epoch seconds, so it is multiplied by 1000 to compare
            // with System.currentTimeMillis. For example, 1,700,000,000 s becomes
            // 1,700,000,000,000 ms.
            this.startMillis = event.start * 1000L;
        }

        @Override
        protected boolean isPinned() {
            // A row counts as pinned only while its start is still in the future, checked against
            // the clock at each call.
            return startMillis > System.currentTimeMillis();
        }
    }

    /**
     * Does nothing when the controller handles the tap as a visitor action. Otherwise it shows the
     * wait view and asks the profile service to update this calendar with all-day set to true. The
     * wait view is hidden by a later refresh, which the schedule listener in initComponents starts
     * when the subscribed state changes.
     */
    private void subscribeToCalendar() {
        if (controller.handleVisitorAction()) {
            return;
        }
        setWaitViewVisible(true);
        controller.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                controller.getProfileService().getCalendarUpdates().updateCalendarInBackground(new AllDayCalendarBuilder(calendarId).setAllDay(Boolean.TRUE));
            }
        });
    }

    /**
     * Adds the name, link previews and description blocks, each only when it has content. A single
     * separator follows them if at least one was added. metadata is read without a null check, so
     * it must be non-null.
     */
    private void addCalendarInfoBlocks(final @Nullable UserCalendar calendar) {
        if (calendar == null) {
            return;
        }
        boolean addHorizontalSeparator = false;
        if (!CommonUtils.isEmpty(calendar.name)) {
            addHorizontalSeparator = true;
            blocksContainer.addUIBlockItem(controller.getMainActivity(),
                                           new UIBListSectionTitle.Params(controller.getMainActivity())
                                                   .setTitleText(calendar.name)
                                          );
        }
        if (!calendar.metadata.isEmpty()) {
            addHorizontalSeparator = true;
            blocksContainer.addUIBlockItem(controller.getMainActivity(),
                                           new UIBLinkPreviewsGroup.Params(controller.getMainActivity())
                                                   .setLinksMetadataList(calendar.metadata)
                                          );
        }
        if (!CommonUtils.isEmpty(calendar.description)) {
            addHorizontalSeparator = true;
            blocksContainer.addUIBlockItem(controller.getMainActivity(),
                                           new UIBDescription.Params(controller.getMainActivity())
                                                   .setText(calendar.description)
                                                   .setLinkClickAnalyticsActionParams(new ItemRef(calendarId))
                                          );
        }
        if (addHorizontalSeparator) {
            blocksContainer.addUIBlockItem(controller.getMainActivity(), new UIBHorizontalSeparator.Params(controller.getMainActivity()));
        }
    }

    /**
     * Skipped when there are no resources. Otherwise it adds a titled section whose view-all
     * button opens the article list for this calendar, followed by one featured card per fetched
     * article.
     */
    private void addResourcesBlock() {
        if (resources.isEmpty()) {
            return;
        }
        blocksContainer.addUIBlockItem(controller.getMainActivity(),
                                       new UIBListSectionTitle.Params(controller.getMainActivity())
                                               .setTitleTextResId(R.string.resources)
                                               .setActionButtonText(R.string.view_all)
                                               .setActionButtonAction(new ClickListener(AnalyticsAction.VIEW_ALL_RESOURCES) {
                                                   @Override
                                                   public void onClickImpl(final View v, final @NonNull ActionCallback callback) {
                                                       openPage(new ArticleCategoryListPage(mainView, calendarId));
                                                       callback.execute();
                                                   }
                                               })
                                      );
        final ArrayList<UIBFeaturedItem.Params> featuredItems = new ArrayList<>();
        for (final ArticleResource resource : resources) {
            featuredItems.add(new UIBFeaturedItem.Params(controller.getMainActivity())
                                      .setImageURL(resource.cover_image_url)
                                      .setTitleText(resource.title)
                                      .setOnClickListener(new ClickListener(AnalyticsAction.RESOURCE_CARD_CLICK) {
                                          @Override
                                          public void onClickImpl(final View v, final @NonNull ActionCallback callback) {
                                              openPage(new ArticleDetailPage(mainView, resource.id));
                                              // Passes the article id as the analytics extra,
                                              // unlike the view-all button, which logs without
                                              // one.
                                              callback.executeWithExtra(resource.id);
                                          }
                                      })
                             );
        }
        blocksContainer.addUIBlockItem(controller.getMainActivity(), new UIBFeaturedItems.Params(controller.getMainActivity()).setFeaturedItems(featuredItems));
    }

    /**
     * Three outcomes: no events adds nothing; events that have all ended add a compact calendar
     * block linking to the full list; otherwise a titled section with up to six upcoming cards is
     * added. The full list always receives every event, including past ones.
     */
    private void addEventsBlock() {
        if (events.isEmpty()) {
            return;
        }
        final List<UserEvent> eventsToDisplay = filterUpcoming(events);
        if (eventsToDisplay.isEmpty()) {
            blocksContainer.addUIBlockItem(
                                                  controller.getMainActivity(),
                                                  UIBCalendar.class,
                                                  new UIBAddParams().setSeparatorAfter(true)
                                                 )
                    .setParams(
                            new UIBCalendar.Params(controller.getMainActivity())
                                    .setTitle(R.string.events)
                                    .setOnClickListener(new ClickListener(AnalyticsAction.SEE_ALL_EVENTS) {
                                        @Override
                                        public void onClickImpl(final View v, final @NonNull ActionCallback callback) {
                                            // Passes the whole events list, so the list page can
                                            // show past events that this page hides.
                                            openPage(new EventsList(mainView, SchoolCalendarDetailsPage.this, events));
                                            callback.execute();
                                        }
                                    })
                    );
            return;
        }
        blocksContainer.addUIBlockItem(
                controller.getMainActivity(),
                new UIBListSectionTitle.Params(controller.getMainActivity())
                        .setTitleTextResId(R.string.events)
                        .setActionButtonText(R.string.view_all)
                        .setActionButtonAction(new ClickListener(AnalyticsAction.SCHOOL_CALENDAR_EVENTS_BUTTON) {
                            @Override
                            public void onClickImpl(final View v, final @NonNull ActionCallback callback) {
                                openPage(new EventsList(mainView, SchoolCalendarDetailsPage.this, events));
                                callback.execute();
                            }
                        })
        );
        final ArrayList<UIBFeaturedItem.Params> featuredItems = new ArrayList<>();
        for (final UserEvent event : eventsToDisplay) {
            // Formats the start (epoch seconds) with the all-day flag, so all-day events can be
            // shown without a time.
            final String formattedDate = RETimeFormatter
                    .dateTimeToString(controller.getMainActivity(), RETimeFormatter.EpochConverter.fromEpochSeconds(event.start), event.is_all_day);
            featuredItems.add(new UIBFeaturedItem.Params(controller.getMainActivity())
                                      .setImageURL(event.image_url)
                                      .setTitleText(event.title)
                                      .setHintText(formattedDate)
                                      .setOnClickListener(new ClickListener(AnalyticsAction.SCHOOL_CALENDAR_EVENT_CARD_CLICK) {
                                          @Override
                                          public void onClickImpl(final View v, final @NonNull ActionCallback callback) {
                                              openPage(new UserEventDetailPage(mainView, event.id));
                                              callback.executeWithExtra(event.id);
                                          }
                                      })
                             );
        }
        blocksContainer.addUIBlockItem(controller.getMainActivity(), new UIBFeaturedItems.Params(controller.getMainActivity()).setFeaturedItems(featuredItems));
    }

    // keeps at most six events that have not ended yet
    private ArrayList<UserEvent> filterUpcoming(final @NonNull List<UserEvent> events) {
        // Reads the input list without changing it and keeps its order, which updateViews has
        // already sorted.
        final ArrayList<UserEvent> result = new ArrayList<>();
        // event.end is in epoch seconds, so the normalized current time in milliseconds is divided
        // by 1000. For example, 1,700,000,000,500 ms becomes 1,700,000,000 s.
        final long currentEpochInSeconds = System.currentTimeMillis() / 1000;
        for (final UserEvent event : events) {
            // An event counts as upcoming until its end has passed, so an event already in
            // progress is still kept.
            if (event.end > currentEpochInSeconds) {
                result.add(event);
            }
            // The size is checked after each add, so the loop stops once the sixth match is added.
            // For example, with 10 events of which the first 2 have ended, events 3 to 8 are kept
            // and events 9 and 10 are never checked.
            if (result.size() >= 6) {
                break;
            }
        }
        return result;
    }

    private void addDueDatesBlock() {
        blocksContainer.addUIBlockItem(
                controller.getMainActivity(),
                UIBDueDates.class,
                new UIBAddParams().setSeparatorAfter(true)
                                      )
                .setParams(
                        new UIBDueDates.Params(controller.getMainActivity())
                                .setTitle(R.string.due_dates)
                                .setOnClickListener(new ClickListener(AnalyticsAction.SCHOOL_CALENDAR_DUE_DATES_BUTTON) {
                                    @Override
                                    public void onClickImpl(final View v, final @NonNull ActionCallback callback) {
                                        openPage(new DueDatesList(mainView, SchoolCalendarDetailsPage.this, dueDates));
                                        callback.execute();
                                    }
                                })
                );
    }

    /**
     * Layout used when the calendar has a group: calendar info, events, resources, then due dates
     * if there are any. A members block is always added, and a my-activity block only when the
     * calendar has an attendance log. clearContent runs first so that each refresh rebuilds the
     * blocks instead of adding to them.
     */
    private void buildSubscribedContent() {
        blocksContainer.clearContent();
        addCalendarInfoBlocks(calendar);
        addEventsBlock();
        addResourcesBlock();
        if (!dueDates.isEmpty()) {
            addDueDatesBlock();
        }
        blocksContainer.addUIBlockItem(
                controller.getMainActivity(),
                UIBPerson.class,
                new UIBAddParams().setSeparatorAfter(true)
                                      )
                .setParams(
                        new UIBPerson.Params(controller.getMainActivity())
                                .setTitle(R.string.members)
                                .setOnClickListener(new ClickListener(AnalyticsAction.SCHOOL_CALENDAR_MEMBERS_BUTTON) {
                                    @Override
                                    public void onClickImpl(final View v, final @NonNull ActionCallback callback) {
                                        // Reads the group id when the block is tapped, not when it
                                        // was built. If the group has since been cleared, the tap
                                        // does nothing and the analytics callback is not run.
                                        final Long groupId = groupSection.getGroupId();
                                        if (groupId == null) {
                                            return;
                                        }
                                        openPage(new GroupMembersPage(mainView, null, groupId));
                                        callback.execute();
                                    }
                                })
                );
        if (calendar != null && calendar.has_user_event_attendance_log) {
            blocksContainer.addUIBlockItem(
                    controller.getMainActivity(),
                    UIBMyActivity.class,
                    new UIBAddParams().setSeparatorAfter(true)
                                          )
                    .setParams(
                            new UIBMyActivity.Params(controller.getMainActivity())
                                    .setTitle(R.string.my_activity)
                                    .setOnClickListener(new ClickListener(AnalyticsAction.SCHOOL_CALENDAR_MY_ACTIVITY_BUTTON) {
                                        @Override
                                        public void onClickImpl(final View v, final @NonNull ActionCallback callback) {
                                            openPage(new CalendarAttendancePage(mainView, calendarId));
                                            callback.execute();
                                        }
                                    })
                    );
        }
    }

    /**
     * Layout used when the calendar has no group. It matches the group layout except for due
     * dates, which are shown as a capped list of upcoming rows. No members or activity blocks are
     * added.
     */
    private void buildSummaryContent() {
        blocksContainer.clearContent();
        addCalendarInfoBlocks(calendar);
        addEventsBlock();
        addResourcesBlock();
        if (!dueDates.isEmpty()) {
            final ArrayList<UserEvent> dueDatesCopy = new ArrayList<>(dueDates);
            final List<UserEvent> filteredDueDates = filterUpcoming(dueDatesCopy);
            final List<DueDateRow> cappedListItems = toDueDateRows(filteredDueDates);
            // When every due date has already ended no rows remain, so the compact due-dates block
            // is used instead of an empty list.
            if (cappedListItems.isEmpty()) {
                addDueDatesBlock();
            } else {
                final CappedListView cappedListView = new CappedListView(controller.getMainActivity());
                cappedListView.setTitle(R.string.due_dates);
                cappedListView.setItems(controller.getMainActivity(), cappedListItems);
                cappedListView.setSeeAllButtonText(R.string.see_all);
                // The see-all button passes the full, unfiltered due-date list, so it shows more
                // than the at most six rows listed here.
                cappedListView.setSeeAllButtonOnClickListener(new ClickListener(AnalyticsAction.SEE_ALL_DUE_DATES) {
                    @Override
                    public void onClickImpl(final View v, final @NonNull ActionCallback callback) {
                        openPage(new DueDatesList(mainView, SchoolCalendarDetailsPage.this, dueDates));
                        callback.execute();
                    }
                });
                blocksContainer.addViewAsUIBlock(cappedListView);
            }
        }
    }

    /**
     * Does nothing until a calendar is loaded. With a group it opens the group's settings,
     * otherwise the calendar's, and in both cases it logs the calendar id as the analytics extra.
     */
    @Override
    protected void actionSettingsButton(final @NonNull ActionCallback callback) {
        if (calendar == null) {
            return;
        }
        final Long groupId = socialGroup == null ? null : socialGroup.id;
        if (groupId == null) {
            openPage(new CalendarSettingsPage(mainView, calendar));
        } else {
            openPage(new SocialGroupSettingsPage(mainView, groupId));
        }
        callback.executeWithExtra(calendar.id);
    }

    /**
     * Must run off the UI thread, because each waitAndGetResult blocks until its request
     * completes. The group callback is completed at once with an empty list when no user is signed
     * in, or with the known group when one was found in session state; only otherwise is the group
     * API called. All four results are then applied together on the UI thread, and the wait view
     * is hidden and onFetchComplete is run only when applyResults succeeds.
     */
    private void fetchData(final @NonNull Runnable onFetchComplete) {
        final User user = controller.getUserService().getCurrentUser();

        final GetRequestCallBack<ResourcesListResource<SocialGroup>> getSocialGroupRequestCallback = new GetRequestCallBack<>();

        final GetRequestCallBack<UserCalendar> getCalendarsRequestCallback = new GetRequestCallBack<>();

        final GetRequestCallBack<ResourcesListResource<UserEvent>> getEventsRequestCallback = new GetRequestCallBack<>();

        final GetRequestCallBack<ResourcesListResource<ArticleResource>> getResourcesRequestCallback = new GetRequestCallBack<>();

        if (user == null) {
            getSocialGroupRequestCallback.requestCompleted(new SLMAPIRequestResult<>(new ResourcesListResource<SocialGroup>(new ArrayList<SocialGroup>())));
        } else {
            if (socialGroup == null) {
                controller.getApiCaller().getCalendarSocialGroups(calendarId, getSocialGroupRequestCallback);
            } else {
                getSocialGroupRequestCallback.requestCompleted(new SLMAPIRequestResult<>(new ResourcesListResource<>(Collections.singletonList(socialGroup))));
            }

        }

        // These three requests are all issued before the first wait, so none has to wait for
        // another request to finish before it starts.
        controller.getApiCaller().getUserCalendar(calendarId, getCalendarsRequestCallback);
        controller.getApiCaller().getCalendarEvents(calendarId, getEventsRequestCallback);
        controller.getApiCaller().getCalendarArticles(calendarId, 1, 6, null, getResourcesRequestCallback);
        // The results are read in a fixed order, so applyResults always gets all four, even when
        // some of them are null.
        final SLMAPIRequestResult<ResourcesListResource<SocialGroup>> groupResponse = getSocialGroupRequestCallback.waitAndGetResult();
        final SLMAPIRequestResult<UserCalendar> calendarResponse = getCalendarsRequestCallback.waitAndGetResult();
        final SLMAPIRequestResult<ResourcesListResource<UserEvent>> eventsResponse = getEventsRequestCallback.waitAndGetResult();
        final SLMAPIRequestResult<ResourcesListResource<ArticleResource>> resourcesResponse = getResourcesRequestCallback.waitAndGetResult();
        controller.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (applyResults(groupResponse, calendarResponse, eventsResponse, resourcesResponse)) {
                    updateViews();
                    setWaitViewVisible(false);
                    onFetchComplete.run();
                }
            }
        });
    }

    @Override
    public @NonNull Screen getAnalyticsCurrentContext() {
        return Screen.SCHOOL_CALENDAR_DETAILS;
    }

    @Override
    public @Nullable Integer getAccTravFirstBodyViewId() {
        return R.id.page_wall_threads_list;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_school_calendar_details;
    }

    @Override
    protected @Nullable Long getLogEventPageViewedExtraId() {
        return calendarId;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.calendar_details;
    }

    /**
     * The blocks container lives in a header view added to the wall threads list, so the blocks
     * scroll together with the group's posts. The header is marked as not important for
     * accessibility. Settings and search start hidden until the first load decides on them.
     */
    @Override
    public void initComponents(final View rootView) {
        setSettingsButtonVisible(false);
        setSearchButtonVisible(false);
        final PullToRefreshListViewContainer pageWallThreadsContainer = rootView.findViewById(R.id.page_wall_threads_list);
        // Inflated without a parent, because the list view takes ownership when it is added as a
        // header.
        final View blocksContainerHeaderView = UiHelper.getLayoutInflater2(controller.getMainActivity()).inflate(R.layout.subpage_school_calendar_details_header, null);
        AccessibilityUtils.setImportantForAccessibility(blocksContainerHeaderView, AccessibilityUtils.AccessibilityMode.NO);
        blocksContainer = blocksContainerHeaderView.findViewById(R.id.subpage_school_calendar_details_header_ui_block);
        pageWallThreadsContainer.getListView().addHeaderView(blocksContainerHeaderView);
        subscribeButtonContainer = rootView.findViewById(R.id.subpage_school_calendar_details_subscribe_button_container);
        joinGroupButtonContainer = rootView.findViewById(R.id.subpage_school_calendar_details_join_group_button_container);
        final View subscribeToCalendarBtn = rootView.findViewById(R.id.subpage_school_calendar_details_subscribe_button);
        subscribeToCalendarBtn.setOnClickListener(new ClickListener(AnalyticsAction.ADD_TO_TIMETABLE_BUTTON) {
            @Override
            public void onClickImpl(final View v, final @NonNull ActionCallback callback) {
                subscribeToCalendar();
                callback.execute();
            }
        });
        final View joinGroupButton = rootView.findViewById(R.id.subpage_school_calendar_details_join_group_button);
        // Joins the group held by groupSection, ignoring taps while there is none. The page
        // refreshes when the membership call returns, whatever its result, so the join button and
        // settings reflect the new state.
        joinGroupButton.setOnClickListener(new ClickListener(AnalyticsAction.JOIN_GROUP) {
            @Override
            public void onClickImpl(final View v, final @NonNull ActionCallback callback) {
                final Long groupId = groupSection.getGroupId();
                if (groupId == null) {
                    return;
                }
                setWaitViewVisible(true);
                controller.getApiCaller().updateGroupMembership(groupId, true, new ResultCallback<Boolean>() {
                    @Override
                    public void result(final @Nullable Boolean resource) {
                        refreshUI();
                    }
                });
                callback.execute();
            }
        });
        // Created after the button listeners, which only read groupSection when tapped.
        // updateViews and applyResults depend on it existing, so initComponents must run before
        // any refresh.
        groupSection = new SocialGroupWallPage(controller, mainView, this, rootView);
        // While the wall section is searching, the calendar blocks are hidden so that only search
        // results show; they come back when the search ends.
        groupSection.setSearchStartedCallback(new Runnable() {
            @Override
            public void run() {
                blocksContainer.setVisibility(View.GONE);
            }
        });
        groupSection.setSearchEndedCallback(new Runnable() {
            @Override
            public void run() {
                blocksContainer.setVisibility(View.VISIBLE);
            }
        });

        // Remembers the calendar's subscribed state in the alarm scheduler and refreshes only when
        // a reset changes that state. This is what ends the wait started by subscribeToCalendar.
        addScheduleListener(new NoOpStateListener() {
            private boolean subscribed = computeSubscribed();

            private boolean computeSubscribed() {
                final UserCalendar calendar = controller.getProfileService().getAlarmScheduler().getCalendar(calendarId);
                return calendar != null && calendar.is_subscribed;
            }

            @Override
            public void onReset() {
                final boolean subscribed = computeSubscribed();
                if (this.subscribed == subscribed) {
                    return;
                }
                this.subscribed = subscribed;
                refreshUI();
            }
        });

        addModelListener(new EmptySocialListener() {
            @Override
            public void onLoggedIn() {
                refreshUI();
            }
        });
        // On a session clear the page refreshes only when the user service reports session state
        // 2.
        addSessionManagerListener(new NoOpListener() {
            @Override
            public void onClear() {
                if (controller.getUserService().getSessionState() == 2) {
                    refreshUI();
                }
            }
        });
        // Sets the initial accessibility traversal order without the settings button.
        updateHeaderButtons(false);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    /**
     * Shows the wait view and hides settings, then stops while this calendar has a pending update,
     * leaving the wait view up and onFetchComplete not run. Otherwise it clears the three lists so
     * applyResults can append fresh data, and seeds socialGroup from session state so fetchData
     * can skip the group request. The fetch then runs on a background thread.
     */
    @Override
    protected void refreshUIImpl(final @NonNull Runnable onFetchComplete) {
        setWaitViewVisible(true);
        setSettingsButtonVisible(false);

        if (controller.getProfileService().getCalendarUpdates().isPendingCalendar(calendarId)) {
            return;
        }

        events.clear();
        resources.clear();
        dueDates.clear();
        socialGroup = controller.getSessionData().getSocialState().findCalendarGroup(calendarId);
        controller.runInBackground(new Runnable() {
            @Override
            public void run() {
                fetchData(onFetchComplete);
            }
        });
    }

    /**
     * Settings are hidden whenever the wait view appears; they come back only through
     * updateHeaderButtons after a successful load.
     */
    @Override
    public void setWaitViewVisible(final boolean viewVisible) {
        super.setWaitViewVisible(viewVisible);
        if (viewVisible) {
            setSettingsButtonVisible(false);
        }
    }

    /**
     * The first data load starts as soon as the page's view is added.
     */
    @Override
    public void viewAdded() {
        super.viewAdded();
        refreshUI();
    }

    /**
     * Null until the first successful load.
     */
    public @Nullable UserCalendar getCalendar() {
        return calendar;
    }

    long getCalendarId() {
        return calendarId;
    }

    /**
     * True once a group is known, either from session state before a fetch or from the group
     * response.
     */
    boolean hasSocialGroup() {
        return socialGroup != null;
    }

    @Override
    public @Nullable Long getGroupId() {
        return extraId;
    }
}
