/*
 * Loads the CourseDetails for one course id on each refresh and hands them to a new
 * CourseInfoListBinder on the UI thread, which builds the rows. The static helpers take a term
 * choice from the user and sync the course's times into that calendar in the background; when a
 * page is passed as navigator, a successful sync refreshes it. Times the school supplies are
 * synced directly, while an empty list or user-added times go through the class time editor first.
 */
package app.courseinfo;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.subresource.ObbeRixTime;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;

import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import app.util.ResultCallback;
import builders.ObbeRixBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Course info: code, name and, per term calendar of the user, the course's sections with their
 * times, location and instructor. A section row adds its times to that term's timetable.
 */
public class CourseInfoPage extends ClosableSubPage {

    /**
     * Fixed at construction; every refresh reloads the details by this id.
     */
    private final long courseId;

    public CourseInfoPage(@NonNull MainView mainView, long courseId) {
        super(mainView);
        this.courseId = courseId;
    }

    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return Screen.COURSE_INFO;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_school_course_info;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.course_info;
    }

    @Override
    protected void initComponents(View rootView) {
        // The rows are built once the course and the user's calendars have loaded.
    }

    @Override
    protected void refreshUIImpl(@NonNull final Runnable onComplete) {
        setWaitViewVisible(true);
        CourseDetails.load(controller, courseId, new ResultCallback<CourseDetails>() {
            @Override
            public void result(@Nullable CourseDetails details) {
                if (details == null) {
                    // CourseDetails.load gives no error code, so null is passed when the page
                    // closes.
                    closeSubPageWithHttpErrorCode(null);
                    return;
                }
                controller.getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A fresh binder per load, given this page and the loaded details; nothing
                        // from an earlier load is reused.
                        new CourseInfoListBinder(mainView, CourseInfoPage.this, view, details).rebuildItems();
                    }
                });
                onComplete.run();
                setWaitViewVisible(false);
            }
        });
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        // Reloads each time the view is added.
        refreshUI();
    }

    /**
     * Puts the times in the term's calendar; the info page, if open, shows the result.
     */
    static void addTimesToSemester(@NonNull final MainView mainView, @Nullable final CourseInfoPage navigator,
                                   @NonNull CourseDetails details, @Nullable Long calendarId, @Nullable String calendarName,
                                   @Nullable List<ObbeRixTime> times) {
        // Without a term id or a time list there is nothing to add, and the call does nothing.
        if (calendarId == null || times == null) {
            return;
        }
        // Times the school gives are added as they are; a course without times, or times the
        // user added, open the class time editor, which saves into this term.
        if (times.isEmpty() || times.get(0).added_user_id != 0) {
            // Only the first time's added_user_id is checked; the editor gets the course id, the
            // current user's id and the times, and this override decides where its result is
            // saved.
            mainView.openPage(new ClassTimeEditorPage(mainView, details.courseId, mainView.getController().getUserService().getCurrentUser().id, times) {
                @Override
                protected void saveCourseTimes(UserCalendar semesterInfo, List<ObbeRixTime> newClassTimes, List<ObbeRixTime> previousClassTimes) {
                    for (ObbeRixTime time : newClassTimes) {
                        // Each new time is stamped with the chosen term before the sync, so the
                        // editor's times land in that calendar.
                        time.calendar_id = calendarId;
                    }
                    // The previous times go along as an id set from ObbeRix.sctSetToSctIdSet, next
                    // to the new times.
                    mainView.getController().getProfileService().getCalendarUpdates().syncObbeRixInBackground(
                            new ObbeRixBuilder(details.courseId).setTimes(newClassTimes).setIds(ObbeRix.sctSetToSctIdSet(previousClassTimes)).setCallback(new ResultCallback<ObbeRix>() {
                                @Override
                                public void result(@Nullable ObbeRix course) {
                                    // A null result or no page leaves the screen as it is; this
                                    // path shows no toast.
                                    if (course != null && navigator != null) {
                                        navigator.refreshUI();
                                    }
                                }
                            }));
                }
            });
            return;
        }
        for (ObbeRixTime time : times) {
            // Stamped in place: showAddClassDialog passes the same list for every term, so each
            // pick overwrites calendar_id on the same objects.
            time.calendar_id = calendarId;
        }
        mainView.getController().getProfileService().getCalendarUpdates().syncObbeRixInBackground(
                new ObbeRixBuilder(details.courseId).setTimes(times).setCallback(new ResultCallback<ObbeRix>() {
            @Override
            public void result(@Nullable ObbeRix course) {
                // A failed sync shows nothing.
                if (course == null) {
                    return;
                }
                UiHelper.showShortToastOnUiThread(mainView.getController().getActivity(), R.string.added_to_schedule);
                if (navigator != null) {
                    navigator.refreshUI();
                }
            }
        }));
    }

    /**
     * Asks which of the user's terms gets the course's times, then adds them there.
     */
    public static void showAddClassDialog(@NonNull final MainView mainView, @Nullable final CourseInfoPage navigator,
                                          @NonNull final CourseDetails details, @NonNull ActionCallback actionCallback) {
        // All groups are flattened into one list, so groups [a, b] and [c] give [a, b, c], and
        // every term option adds all of them.
        final List<ObbeRixTime> times = new ArrayList<>();
        for (List<ObbeRixTime> group : details.timeGroups) {
            times.addAll(group);
        }
        UiHelper.MultiChoiceDialogBuilder builder = new UiHelper.MultiChoiceDialogBuilder(mainView.getController().getActivity(),
                UiHelper.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED);
        builder.setTitleRes(R.string.select_term);
        for (final UserCalendar calendar : details.calendars) {
            // One dialog row per calendar in details.calendars; an empty calendars list adds no
            // rows.
            builder.addItem(AnalyticsAction.ROW_SELECTION).setText(calendar.name).setAction(new Runnable() {
                @Override
                public void run() {
                    addTimesToSemester(mainView, navigator, details, calendar.id, calendar.name, times);
                }
            });
        }
        UiHelper.showMultiChoiceDialog(builder);
        // Completes the caller's action as soon as the dialog is shown, before any term is chosen.
        actionCallback.execute();
    }
}
