/*
 * Shows courses grouped by term for one TermFilter, topped by a grid of shortcut cards, with a
 * footer shown when the schedule has no terms. viewAdded registers a schedule listener and calls
 * refreshUI; refreshUIImpl fetches a CalendarCourseSchedule snapshot and posts populateCourses to
 * the UI thread, which rebuilds the adapter through CourseListUtils.buildCourseSections and keeps
 * the shown course ids in loadedCourseIds for the card pages. Once the sync prompt runs its
 * Runnable, the refresh button sets refreshRequested, starts animating and arms a 10-second
 * RefreshHandler timeout. The two refresh flags then decide, in onRefreshStateChanged and the
 * model listener, when the animation stops and whether sync failures are reported.
 */
package app.courses;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.subresource.ObbeRixTime;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.UIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBGridMenuOption;
import com.jalladex.view.uicomponents.uiblock.UIBCardMenuOption;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenu;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListEmptySection;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.quanovik.CoursesAssignmentsPage;
import app.quanovik.CoursesQuizzesPage;
import app.grades.CoursesGradesPage;
import app.galdevex.BookstorePage;
import app.integration.sync.IntegrationController;
import app.listener.NoOpStateListener;
import app.listeners.EmptySocialListener;
import app.screens.AnalyticsAction;
import app.schedule4.CalendarCourseSchedule;
import app.tuple.NonNullPair;
import app.ui.dialog.UiHelper;
import app.ui.integration.IntegrationConfigPage;
import app.util.NonNullResultCallback;
import obberix.ObbeRixAnnouncementsPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

abstract class CourseListPage extends ClosableSubPage {
    /**
     * Fixed by the subclass; it picks current or ended terms and decides whether the
     * previous-terms row and the bookstore card can appear.
     */
    @NonNull private final CourseListUtils.TermFilter filter;

    /**
     * A TreeSet, so repeated ids collapse; populateCourses clears and refills it each time, and
     * this set object itself is passed to the pages the cards open.
     */
    private final Set<Long> loadedCourseIds = new TreeSet<>();

    /**
     * Created once in the constructor; its handler reads the page back through referent and does
     * nothing if the page is gone or killed.
     */
    @NonNull
    private final RefreshHandler timeoutHandler;
    /**
     * True from the moment the sync prompt runs its Runnable until the timeout has fired and an
     * idle state is reported; while true, reported states do not change the button animation.
     */
    private boolean refreshRequested;
    /**
     * Set only by RefreshHandler when the 10-second delay expires; only then can an idle report
     * end a manual refresh.
     */
    private boolean refreshTimedOut;

    private UIBEmptyStateListFooter emptyFooter;
    private UIBlockListAdapter adapter;

    CourseListPage(@NonNull MainView mainView, @NonNull CourseListUtils.TermFilter filter) {
        super(mainView);
        this.filter = filter;
        timeoutHandler = new RefreshHandler(this);
    }

    @Override
    protected final int getLayoutID() {
        return R.layout.subpage_my_courses;
    }

    @Override
    protected void initComponents(View containerView) {
        final EmptySocialListener modelListener = new EmptySocialListener() {
            @Override
            public void onListCleared() {
                // Failure toasts appear only for a manual refresh and only when a course account
                // exists; status values other than 1 and 4 show nothing.
                if (!refreshRequested) return;

                IntegrationController syncController = controller.getServiceHolder().getCourseAccount();
                if (syncController == null) return;

                // 1: sync could not be started, 4: sync could not be finished
                switch (syncController.getCoursesSyncStatus()) {
                    case 1:
                        UiHelper.showLongToastOnUiThread(controller.getActivity(), R.string.sync_status_start_failed);
                        break;
                    case 4:
                        UiHelper.showLongToastOnUiThread(controller.getActivity(), R.string.sync_status_finish_failed);
                        break;
                }
            }
        };
        addModelListener(modelListener);
        // Hidden here; viewAdded shows it only when hasCourseData() is true.
        setRefreshButtonVisible(false);

        // noCourses holds the value of hasCourseData(); when it is true the add button is hidden
        // and the footer uses you_dont_have_any_courses_yet.
        boolean noCourses = controller.getServiceHolder().hasCourseData();
        if (noCourses) setAddButtonVisible(false);

        final ListView listView = (ListView) containerView.findViewById(R.id.subpage_my_courses_main_listview);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        emptyFooter = UIBlocksContainer.createUIBlock(controller.getActivity(), new UIBEmptyStateListFooter.Params(controller.getActivity()).setParentListView(listView).setHintBodyText(noCourses ? R.string.you_dont_have_any_courses_yet :  R.string.courses_empty_placeholder_text).setIconImageResId(R.drawable.empty_courses));
        // The empty footer is a ListView footer toggled with setVisible, not an adapter item, so
        // adapter.clear() in populateCourses leaves it in place.
        listView.addFooterView(emptyFooter.getInflatedView());
        emptyFooter.setVisible(false);

        // Only course rows count as clickable; the card grid, section titles and spacer blocks are
        // not.
        adapter = new UIBlockListAdapter(controller.getActivity(), UIBGridMenu.CardMenuParams.class, UIBListSectionTitle.Params.class, UIBListEmptySection.Params.class, UIBLeftIconRowItem.Params.class) {
            @Override
            protected boolean isRowClickable(int position) {
                return getItem(position) instanceof UIBLeftIconRowItem.Params;
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    protected void refreshUIImpl(@NonNull final Runnable refresh) {
        controller.getProfileService().getAlarmScheduler().fetchSnapshot(new NonNullResultCallback<CalendarCourseSchedule>() {
            @Override
            public void result(@NonNull final CalendarCourseSchedule schedule) {
                // populateCourses is @UiThread, so it is posted; refresh.run() and hiding the wait
                // view run directly on the callback's thread.
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        populateCourses(schedule);
                    }
                });

                refresh.run();
                setWaitViewVisible(false);
            }
        });
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        // Captured once when the page is shown; the listener below uses this value and does not
        // call hasCourseData() again.
        final boolean noCourses = controller.getServiceHolder().hasCourseData();

        addScheduleListener(new NoOpStateListener() {
            @Override
            public void onRefresh() {
                // onRefresh acts only when the captured value is true: it reports whether a
                // download is pending and reloads the list once nothing is pending.
                if (!noCourses) return;
                boolean isRefreshing = controller.getProfileService().getConnectivityScheduler().hasPending();
                postRefreshState(isRefreshing);
                if (!isRefreshing) refreshUI();
            }

            @Override
            public void onReset() {
                refreshUI();
            }
        });
        refreshUI();

        // When hasCourseData() is true, the refresh button appears already animating and a
        // download starts at once.
        if (noCourses) {
            setRefreshButtonVisible(true);
            setRefreshButtonAnimating(true);
            controller.getProfileService().getConnectivityScheduler().download();
        }
    }

    @UiThread
    private void populateCourses(@NonNull CalendarCourseSchedule schedule) {
        adapter.clear();
        // Both are cleared before rebuilding, so a course no longer in the schedule stops reaching
        // the card pages.
        loadedCourseIds.clear();

        // countTerms counts distinct calendar ids across the whole schedule, before filtering;
        // zero shows the footer and leaves the adapter empty.
        int calendarCount = countTerms(schedule);
        emptyFooter.setVisible(calendarCount == 0);
        if (calendarCount > 0) {
            addMenuOptions();

            NonNullPair<Set<Long>, Set<Long>> result = CourseListUtils.buildCourseSections(mainView, adapter, schedule, filter);
            // Despite its name this is the set of calendar ids that produced rows under the
            // filter, not a number.
            Set<Long> mergedCount = result.getFirst();
            Set<Long> courseIds = result.getSecond();

            loadedCourseIds.addAll(courseIds);

            // Example: a schedule spanning 3 calendars of which 2 are current gives a set of size
            // 2, not 3, so on the current list a spacer and a previous-terms row are added; with
            // all 3 current, no row appears.
            if (mergedCount.size() != calendarCount && filter == CourseListUtils.TermFilter.CURRENT_ONLY) {
                adapter.add(new UIBListEmptySection.Params(controller.getActivity()));
                adapter.add(new UIBLeftIconRowItem.Params(controller.getActivity()).setIconImageResId(R.drawable.ic_clock_line).setIconColor(UiHelper.resolveColor(controller.getActivity(), R.color.gray)).setTitle(R.string.previous_terms).setOnClickListener(new ClickListener(AnalyticsAction.VIEW_PREVIOUS_TERMS) {
                    @Override
                    public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                        openPage(new PreviousCoursesPage(mainView));
                        actionCallback.actionCompleted();
                    }
                }));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void actionAddButton(@NonNull ActionCallback actionCallback) {
        openPage(new AddCoursePage(mainView));
        actionCallback.actionCompleted();
    }

    @Override
    protected void actionRefreshButton(@NonNull ActionCallback actionCallback) {
        // The course account is tried first, then the user-event account; with no source or no
        // integration data the method returns without prompting.
        IntegrationController syncController = findSyncSource();
        if (syncController == null) return;

        IntegrationData data = syncController.getIntegrationData();
        if (data == null) return;

        // Example: the Runnable runs at t=0 and sets the flags; at 10000 ms RefreshHandler marks
        // the refresh timed out and starts another download.
        IntegrationConfigPage.promptAndSync(controller, this, syncController, data, new Runnable() {
            @Override
            public void run() {
                refreshRequested = true;
                refreshTimedOut = false;
                setRefreshButtonAnimating(true);
                timeoutHandler.scheduleDelayed(10000L);
            }
        });
        actionCallback.actionCompleted();
    }

    @UiThread
    private void onRefreshStateChanged(boolean isRefreshing) {
        // During a manual refresh, reported states are ignored for the animation; otherwise it
        // simply follows isRefreshing.
        if (!refreshRequested) setRefreshButtonAnimating(isRefreshing);

        // A manual refresh ends only when the timeout has fired and an idle state arrives; if a
        // download is still pending at 10 s, the button keeps animating until a later report says
        // it is idle.
        if (refreshTimedOut && !isRefreshing) {
            refreshRequested = false;
            refreshTimedOut = false;
            setRefreshButtonAnimating(false);
        }
    }

    private void postRefreshState(final boolean isRefreshing) {
        // onRefreshStateChanged is @UiThread and the schedule listener's thread is not fixed here,
        // so the call is posted.
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onRefreshStateChanged(isRefreshing);
            }
        });
    }

    /**
     * Adds a card only for each kind of data the service holder reports, and each card opens its
     * page with loadedCourseIds; the grid block is added even when no card qualifies, and it comes
     * before the course sections.
     */
    private void addMenuOptions() {
        List<AbstractUIBGridMenuOption.Params> menuOptions = new ArrayList<>();

        if (controller.getServiceHolder().hasAnnouncementData()) {
            menuOptions.add(new UIBCardMenuOption.Params(controller.getActivity()).setDrawableResId(R.drawable.ic_tile_announcements).setTextResId(R.string.announcements).setOnClickListener(new ClickListener(AnalyticsAction.COURSES_CARD_ANNOUNCEMENTS) {
                @Override
                public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                    openPage(new ObbeRixAnnouncementsPage(mainView, loadedCourseIds));
                    actionCallback.actionCompleted();
                }
            }));
        }

        if (controller.getServiceHolder().hasUserEventData()) {
            menuOptions.add(new UIBCardMenuOption.Params(controller.getActivity()).setDrawableResId(R.drawable.ic_tile_assignments).setTextResId(R.string.assignments).setOnClickListener(new ClickListener(AnalyticsAction.COURSES_CARD_ASSIGNMENTS) {
                @Override
                public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                    openPage(new CoursesAssignmentsPage(mainView, loadedCourseIds));
                    actionCallback.actionCompleted();
                }
            }));
        }

        if (controller.getServiceHolder().hasQuizData()) {
            menuOptions.add(new UIBCardMenuOption.Params(controller.getActivity()).setDrawableResId(R.drawable.ic_tile_examsquizzes).setTextResId(R.string.quizzes).setOnClickListener(new ClickListener(AnalyticsAction.COURSES_CARD_QUIZZES) {
                @Override
                public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                    openPage(new CoursesQuizzesPage(mainView, loadedCourseIds));
                    actionCallback.actionCompleted();
                }
            }));
        }

        if (controller.getServiceHolder().hasGradesData()) {
            menuOptions.add(new UIBCardMenuOption.Params(controller.getActivity()).setDrawableResId(R.drawable.ic_tile_grades).setTextResId(R.string.grades).setOnClickListener(new ClickListener(AnalyticsAction.COURSES_CARD_EXAMS) {
                @Override
                public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                    openPage(new CoursesGradesPage(mainView, loadedCourseIds));
                    actionCallback.actionCompleted();
                }
            }));
        }

        // The bookstore card appears only on the current-terms list and only when
        // hasTypeThreeConfig() is true.
        if (filter == CourseListUtils.TermFilter.CURRENT_ONLY && controller.getServiceHolder().hasTypeThreeConfig()) {
            menuOptions.add(new UIBCardMenuOption.Params(controller.getActivity()).setDrawableResId(R.drawable.ic_tile_bookstore).setTextResId(R.string.buy_books).setOnClickListener(new ClickListener(AnalyticsAction.COURSES_CARD_BOOKSTORE) {
                @Override
                public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                    BookstorePage.openBookstoreOnce(mainView, null);
                    actionCallback.actionCompleted();
                }
            }));
        }

        UIBGridMenu.AbstractGridMenuParams<UIBGridMenu> params = new UIBGridMenu.CardMenuParams(controller.getActivity());
        params.setMenuContent(menuOptions);
        adapter.add(params);
    }

    @Nullable
    private IntegrationController findSyncSource() {
        IntegrationController sChool = controller.getServiceHolder().getCourseAccount();
        if (sChool != null) return sChool;

        return controller.getServiceHolder().getUserEventAccount();
    }

    /**
     * Example: course times with calendar ids 5, 5 and 7 give 2.
     */
    private static int countTerms(@NonNull CalendarCourseSchedule schedule) {
        Set<Long> terms = new TreeSet<>();

        for (ObbeRixTime time : schedule.getCourseTimes()) {
            terms.add(time.calendar_id);
        }

        return terms.size();
    }

    // Marks a manual refresh as timed out and starts a new sync.
    private static class RefreshHandler extends MainActivity.WeakReferenceHandler<CourseListPage> {
        RefreshHandler(CourseListPage referent) {
            super(referent);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            CourseListPage page = referent.get();
            // A null or killed page means the timeout arrived after the page went away, so no flag
            // is set and no download starts.
            if (page == null || page.killed) return;

            page.refreshTimedOut = true;
            page.controller.getProfileService().getConnectivityScheduler().download();
        }
    }
}
