/*
 * Lists courses from terms still active under the My Courses title; the previous-terms row from
 * CourseListPage can appear only on this filter.
 */
package app.courses;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.view.MainView;

import app.screens.Screen;

public class CurrentCoursesPage extends CourseListPage {
    public CurrentCoursesPage(@NonNull MainView mainView) {
        super(mainView, CourseListUtils.TermFilter.CURRENT_ONLY);
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.MY_COURSES;
    }

    @Override
    public String getPageUniqueID() {
        // The suffix keeps this page's id apart from the previous-terms page.
        return super.getPageUniqueID() + "course";
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.my_courses;
    }
}
