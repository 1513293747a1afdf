/*
 * Shows one course's home screen, a menu of course tools and a paged list of its announcements, in
 * a single pull-to-refresh list. The adapter's first page request fetches the course itself,
 * stores it in the course field, fills the title and tile menu on the UI thread, and only then
 * requests announcements. Later pages, and refreshes once the course is cached, go straight to the
 * announcements request. Whether announcements exist at all is read once in the constructor and
 * decides the empty-state view, pull-to-refresh, the section title and whether any announcement
 * request is made.
 */
package app.obberix;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.ObbeRixAnnouncement;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.ResourceAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIB;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBGridMenuOption;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBCardMenuOption;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenu;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBObbeRixAnnouncementCompact;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.pagination.ListCallback;
import app.quanovik.CourseAssignmentsPage;
import app.quanovik.CourseQuizzesPage;
import app.courseinfo.CourseInfoPage;
import app.discussions.pages.DiscussionsPage;
import grades.CourseGradesPage;
import app.screens.AnalyticsAction;
import app.screens.Screen;

import java.util.ArrayList;
import java.util.List;

import obberix.ObbeRixAnnouncementPage;

public class CoursePage extends ClosableSubPage {

    /**
     * Course id passed to every request and to each page opened from the tile menu.
     */
    private final long    courseId;
    /**
     * Fixed for the page's lifetime: when false, no announcement request is made, the first page
     * is an empty list, pull-to-refresh is off and the announcements title is hidden.
     */
    private final boolean canShowAnnouncements;

    /**
     * Stays null until a course fetch succeeds; it is written in a request callback and read by
     * applyCachedCourse and by announcement row clicks.
     */
    @Nullable
    private ObbeRix course = null;

    private ResourceAdapter announcementsAdapter;
    /**
     * Created empty in initComponents and given its cards only in applyCourse, so no tiles show
     * until the course has loaded.
     */
    private UIBGridMenu     gridMenu;

    public CoursePage(@NonNull MainView mainView, final long courseId) {
        super(mainView);
        this.courseId = courseId;

        canShowAnnouncements = controller.getServiceHolder().hasAnnouncementData();
    }

    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return Screen.SCHOOL_COURSE_HOME;
    }


    @Override
    protected int getLayoutID() {
        return com.mcgill.R.layout.subpage_school_course_home;
    }


    @Override
    protected void initComponents(View rootContentView) {
        // The placeholder title stays until applyCourse replaces it with the course code.
        setTitleComponentText(com.mcgill.R.string.loading);

        REPullRecyclerView pullRecyclerView = rootContentView.findViewById(com.mcgill.R.id.subpage_school_course_home_main_listview);
        // The adapter is built with the empty-state and compact-announcement param types, the two
        // kinds of block this page feeds it.
        announcementsAdapter = new ResourceAdapter<ObbeRixAnnouncement>(controller.getMainActivity(), pullRecyclerView, UIBEmptyStateListFooter.Params.class, UIBObbeRixAnnouncementCompact.Params.class) {

            @Nullable
            @Override
            protected View createHeaderView() {
                // The empty-state block (rocket icon with announcement hint texts) is only
                // returned when announcements can be shown; otherwise null is returned and no such
                // view is supplied.
                if (canShowAnnouncements) {
                    return UIBlocksContainer.createUIBlock(controller.getMainActivity(),
                            new UIBEmptyStateListFooter.Params(controller.getMainActivity())
                                    .setIconImageResId(com.mcgill.R.drawable.empty_rocket)
                                    .setHintTitleText(com.mcgill.R.string.announcements_empty_placeholder_text_title)
                                    .setHintBodyText(com.mcgill.R.string.announcements_empty_placeholder_text_body))
                            .getInflatedView();
                }
                return null;
            }

            @Override
            protected void fetchObjects(final int page, final int pageSize, @NonNull final ListCallback<ObbeRixAnnouncement> callback) {

                // Reads the field once so the test below and the choice of branch see the same
                // value.
                ObbeRix innerCourse = course;
                // The course is fetched only for the first page while nothing is cached, so paging
                // and later refreshes after a success skip this request.
                if (page == 1 && innerCourse == null) {
                    controller.getApiCaller().getObbeRix(courseId, new GetRequestCallBack<ObbeRix>() {
                        @Override
                        protected void requestResult(@Nullable ObbeRix course, int errorCode, final String errorMessage) {
                            // The page closes only when this fetch failed and no earlier course is
                            // cached; returning here means no announcements are requested and the
                            // callback is never answered.
                            if (course == null && CoursePage.this.course == null) {
                                closeSubPageWithHttpErrorCode(errorCode);
                                return;
                            }
                            // A failed fetch with a course already cached keeps the cached one and
                            // carries on to the announcements.
                            if (course != null) {
                                CoursePage.this.course = course;
                            }

                            // applyCourse is marked @UiThread, so it is posted to the main thread
                            // instead of being called from this callback.
                            controller.getMainActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    applyCachedCourse();
                                }
                            });
                            // Announcements are requested after the course result, so page 1 costs
                            // two requests in sequence: for example, page 1 with size 20 first
                            // fetches the course, then announcements page 1 of size 20.
                            loadAnnouncements(page, pageSize, callback);
                        }
                    });
                }
                else {
                    loadAnnouncements(page, pageSize, callback);
                }
            }

            private void loadAnnouncements(final int page, final int pageSize, @NonNull final ListCallback<ObbeRixAnnouncement> callback) {
                // An empty list answers the adapter without any request when the service has no
                // announcement data.
                if (!canShowAnnouncements) {
                    callback.onList(new ArrayList<>());
                }
                else {
                    controller.getApiCaller().getObbeRixAnnouncements(courseId, page, pageSize, new GetRequestCallBack<ResourcesListResource<ObbeRixAnnouncement>>() {
                        @Override
                        protected void requestResult(@Nullable final ResourcesListResource<ObbeRixAnnouncement> list) {
                            // The list is handed over unchecked, so a failed request reaches the
                            // callback as null.
                            callback.onResult(list);
                        }
                    });
                }
            }

            @Override
            protected long getObjectId(@NonNull final ObbeRixAnnouncement item) {
                // The announcement id is the key the adapter uses for each row.
                return item.id;
            }

            @Nullable
            @Override
            protected AbstractUIBParams createParams(@NonNull final ObbeRixAnnouncement announcement) {
                final long announcementId = announcement.id;
                // The read flag is taken from the session's social state when the row is built.
                final UIBObbeRixAnnouncementCompact.Params params = new UIBObbeRixAnnouncementCompact.Params(controller.getMainActivity(), announcement)
                        .setRead(controller.getSessionData().getSocialState().isCourseAnnouncementRead(announcementId));
                
                return params.setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                    @Override
                    public void onClickImpl(View v, @NonNull final ActionCallback callback) {
                        // The course code is null if the course has not loaded; it is passed on to
                        // the announcement page either way.
                        String courseCode = course == null ? null : course.course_code;
                        ObbeRixAnnouncementPage.open(mainView, courseCode, announcementId);
                        // Opening the announcement may mark it read, so the flag is read again and
                        // the list redrawn to update this row.
                        params.setRead(controller.getSessionData().getSocialState().isCourseAnnouncementRead(announcementId));
                        CoursePage.this.announcementsAdapter.notifyDataSetChanged();
                        callback.onComplete();
                    }
                });
            }
        };
        // Headers added below appear in this order: tile menu, announcements title, separator.
        pullRecyclerView.setAdapter(announcementsAdapter);

        // Pull-to-refresh follows the same announcements flag, since without announcements there
        // is nothing to reload.
        pullRecyclerView.setPullToRefreshMotionEnabled(canShowAnnouncements);

        gridMenu = UIBlocksContainer.createUIBlock(controller.getMainActivity(), UIBGridMenu.class);
        announcementsAdapter.addHeader(gridMenu.getInflatedView());

        AbstractUIB uibSectionTitle;
        announcementsAdapter.addHeader((uibSectionTitle = UIBlocksContainer.createUIBlock(controller.getMainActivity(),
                new UIBListSectionTitle.Params(controller.getMainActivity())
                        .setTitleTextResId(R.string.announcements))).getInflatedView());
        // The title view is added in both cases and only hidden when announcements are off, so the
        // header order is the same either way.
        uibSectionTitle.setVisible(canShowAnnouncements);

        announcementsAdapter.addHeader(UIBlocksContainer.createUIBlock(controller.getMainActivity(), new UIBHorizontalSeparator.Params(controller.getMainActivity())).getInflatedView());
    }


    @Override
    public void refreshUI() {
        // Refreshing the adapter restarts paging at page 1, which refetches the course only while
        // none is cached.
        super.refreshUI();
        announcementsAdapter.refresh();
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        // Each time the page is added its content is refreshed, which also starts the first load.
        refreshUI();
    }


    private void applyCachedCourse() {
        // The field is copied so the null check and applyCourse use the same object.
        ObbeRix variableCourse = course;
        if (variableCourse == null) {
            return;
        }
        applyCourse(variableCourse);
    }

    @UiThread
    private void applyCourse(@NonNull ObbeRix course) {
        // Sets the title, replaces the tile menu's cards with freshly built ones and hides the
        // wait view.
        setTitleComponentText(course.course_code);
        gridMenu.setParams(buildGridMenuParams());
        setWaitViewVisible(false);
    }


    private UIBGridMenu.CardMenuParams buildGridMenuParams() {
        // Cards are added in a fixed order: assignments, quizzes, discussions, grades, roster,
        // then course info, each of the first five only when the service holder reports that data.
        List<AbstractUIBGridMenuOption.Params> cards = new ArrayList<>();

        if (controller.getServiceHolder().hasUserEventData()) {
            cards.add(new UIBCardMenuOption.Params(controller.getMainActivity())
                    .setDrawableResId(R.drawable.ic_tile_assignments)
                    .setTextResId(R.string.assignments)
                    .setOnClickListener(new ClickListener(AnalyticsAction.COURSES_CARD_ASSIGNMENTS) {
                        @Override
                        public void onClickImpl(View v, @NonNull final ActionCallback callback) {
                            openPage(new CourseAssignmentsPage(mainView, courseId));
                            callback.onComplete();
                        }
                    })
            );
        }

        if (controller.getServiceHolder().hasQuizData()) {
            cards.add(new UIBCardMenuOption.Params(controller.getMainActivity())
                    .setDrawableResId(R.drawable.ic_tile_examsquizzes)
                    .setTextResId(R.string.quizzes)
                    .setOnClickListener(new ClickListener(AnalyticsAction.COURSES_CARD_QUIZZES) {
                        @Override
                        public void onClickImpl(View v, @NonNull final ActionCallback callback) {
                            openPage(new CourseQuizzesPage(mainView, courseId));
                            callback.onComplete();
                        }
                    })
            );
        }

        if (controller.getServiceHolder().hasDiscussionData()) {
            cards.add(new UIBCardMenuOption.Params(controller.getMainActivity())
                    .setDrawableResId(R.drawable.ic_tile_discussions)
                    .setTextResId(R.string.discussions)
                    .setOnClickListener(new ClickListener(AnalyticsAction.COURSES_CARD_DISCUSSIONS) {
                        @Override
                        public void onClickImpl(View v, @NonNull final ActionCallback callback) {
                            openPage(new DiscussionsPage(mainView, courseId));
                            callback.onComplete();
                        }
                    })
            );
        }

        if (controller.getServiceHolder().hasGradesData()) {
            cards.add(new UIBCardMenuOption.Params(controller.getMainActivity())
                    .setDrawableResId(R.drawable.ic_tile_grades)
                    .setTextResId(R.string.grades)
                    .setOnClickListener(new ClickListener(AnalyticsAction.COURSES_CARD_EXAMS) {
                        @Override
                        public void onClickImpl(View v, @NonNull final ActionCallback callback) {
                            openPage(new CourseGradesPage(mainView, courseId));
                            callback.onComplete();
                        }
                    })
            );
        }

        if (controller.getServiceHolder().hasRosterData()) {
            cards.add(new UIBCardMenuOption.Params(controller.getMainActivity())
                    .setDrawableResId(R.drawable.ic_tile_roster)
                    .setTextResId(R.string.course_roster)
                    .setOnClickListener(new ClickListener(AnalyticsAction.COURSES_CARD_ROSTER) {
                        @Override
                        public void onClickImpl(View v, @NonNull final ActionCallback callback) {
                            openPage(new CourseRosterPage(mainView, courseId));
                            callback.onComplete();
                        }
                    })
            );
        }

        // Course info has no condition, so the menu always has at least this one card.
        cards.add(new UIBCardMenuOption.Params(controller.getMainActivity())
                .setDrawableResId(R.drawable.ic_tile_courseinfo)
                .setTextResId(R.string.course_info)
                .setOnClickListener(new ClickListener(AnalyticsAction.COURSES_CARD_INFO) {
                    @Override
                    public void onClickImpl(View v, @NonNull final ActionCallback callback) {
                        openPage(new CourseInfoPage(mainView, courseId));
                        callback.onComplete();
                    }
                })
        );

        // The list is wrapped in grid-menu params that applyCourse passes to gridMenu.
        UIBGridMenu.CardMenuParams cardMenuParams =
                new UIBGridMenu.CardMenuParams(controller.getMainActivity());
        cardMenuParams.setMenuContent(cards);

        return cardMenuParams;
    }
}
