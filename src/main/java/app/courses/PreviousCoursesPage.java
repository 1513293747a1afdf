/*
 * Lists courses from ended terms, latest term first; it is opened from the previous-terms row of
 * the current list.
 */
package app.courses;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.view.MainView;

import app.screens.Screen;

public class PreviousCoursesPage extends CourseListPage {
    PreviousCoursesPage(@NonNull MainView mainView) {
        super(mainView, CourseListUtils.TermFilter.PREVIOUS_ONLY);
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.PREVIOUS_TERMS;
    }

    @Override
    public String getPageUniqueID() {
        return super.getPageUniqueID() + "previous";
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.previous_terms;
    }
}
