/*
 * Quiz list limited to one course by passing a single-element id set to BaseQuizListPage.
 */
package app.quanovik;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.screens.Screen;

import com.jalladex.view.MainView;

import java.util.Collections;

public class CourseQuizzesPage extends BaseQuizListPage {

    public CourseQuizzesPage(final MainView mainView, @Nullable final Long courseId) {
        super(mainView, Collections.singleton(courseId));
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.MY_COURSE_QUIZZES;
    }
}
