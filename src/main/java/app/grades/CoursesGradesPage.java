/*
 * Fetches the grades for a set of course ids and shows them grouped per course, in the set's
 * iteration order. refreshUIImpl requests them from the API and passes the list to showGrades on
 * the UI thread; showGrades reads course codes and event titles from the alarm scheduler. Each add
 * of the view reloads, and a failed request closes the page with its HTTP error code.
 */
package app.grades;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.Grade;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.SimpleUIBlockRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;

import app.schedule2.ScheduleQuery;
import app.screens.Screen;

import java.util.List;
import java.util.Set;

/**
 * The grades of the given courses: a title per course (its code from the schedule), then one row
 * per graded item (the assignment's title, else the grade alone) with its grade.
 */
public class CoursesGradesPage extends ClosableSubPage {

    /**
     * Held as passed; its size picks the analytics screen and whether section titles appear.
     */
    @NonNull
    private final Set<Long> courseIds;
    private SimpleUIBlockRecyclerAdapter gradesAdapter;

    public CoursesGradesPage(@NonNull MainView mainView, @NonNull Set<Long> courseIds) {
        super(mainView);
        this.courseIds = courseIds;
    }

    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        // One id gives MY_GRADES; zero or several give MY_COURSES_GRADES.
        return courseIds.size() == 1 ? Screen.MY_GRADES : Screen.MY_COURSES_GRADES;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_course_roster;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.grades;
    }

    @Override
    protected void initComponents(View rootContentView) {
        RecyclerView recyclerView = rootContentView.findViewById(R.id.subpage_course_roster_listview);
        // Three row types: the per-course title, the empty footer and the grade row.
        gradesAdapter = new SimpleUIBlockRecyclerAdapter(controller.getMainActivity(),
                UIBListSectionTitle.Params.class, UIBEmptyStateListFooter.Params.class, UIBImageRowItem.Params.class);
        recyclerView.setAdapter(gradesAdapter);
    }

    @Override
    protected void refreshUIImpl(@NonNull final Runnable onComplete) {
        setWaitViewVisible(true);
        controller.getApiCaller().getGrades(courseIds, new GetRequestCallBack<ResourcesListResource<Grade>>() {
            @Override
            protected void requestResult(@Nullable final ResourcesListResource<Grade> grades, int errorCode, String errorMessage) {
                if (grades == null) {
                    // On failure the page closes and the callback stops before onComplete.
                    closeSubPageWithHttpErrorCode(errorCode);
                    return;
                }
                // showGrades changes the adapter and is marked for the UI thread, so it goes
                // through runOnUiThread.
                controller.getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showGrades(grades.resourcesList);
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
        refreshUI();
    }

    @UiThread
    private void showGrades(@NonNull List<Grade> grades) {
        gradesAdapter.clearItems();
        if (grades.isEmpty()) {
            gradesAdapter.addItem(new UIBEmptyStateListFooter.Params(controller.getMainActivity())
                    .setHintTitleText(R.string.grades)
                    .setIconImageResId(R.drawable.empty_courses));
        }
        ScheduleQuery schedule = controller.getProfileService().getAlarmScheduler();
        // Each course scans the whole grade list, so grades whose course id is outside the set are
        // never shown.
        for (Long courseId : courseIds) {
            boolean titled = false;
            for (Grade grade : grades) {
                if (grade.course_id != courseId) continue;
                // A title appears once per course, only before its first grade and only with more
                // than one course; ids {7, 9} with grades for 9 alone give one title, for 9.
                if (!titled && courseIds.size() > 1) {
                    ObbeRix course = schedule.getObbeRix(courseId);
                    gradesAdapter.addItem(new UIBListSectionTitle.Params(controller.getMainActivity())
                            .setTitleText(course == null ? null : course.course_code));
                }
                titled = true;
                UserEvent event = null;
                // The full event list is scanned without stopping, so with several matches the
                // last one wins.
                for (UserEvent candidate : schedule.getEvents()) {
                    if (candidate.id == grade.user_event_id) event = candidate;
                }
                gradesAdapter.addItem(new UIBImageRowItem.Params(controller.getMainActivity())
                        .setTitle(event == null ? grade.grade : event.title)
                        .setDescription(event == null ? null : grade.grade));
            }
        }
        gradesAdapter.notifyDataSetChanged();
    }
}
