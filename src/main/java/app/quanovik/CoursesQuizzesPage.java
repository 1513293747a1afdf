/*
 * Quiz list across the given set of course ids, passed unchanged to BaseQuizListPage.
 */
package app.quanovik;

import androidx.annotation.NonNull;

import app.screens.Screen;

import com.jalladex.view.MainView;

import java.util.Set;

public class CoursesQuizzesPage extends BaseQuizListPage {

    public CoursesQuizzesPage(final MainView mainView, @NonNull final Set<Long> courseIdsFilter) {
        super(mainView, courseIdsFilter);
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.MY_COURSES_QUIZZES;
    }
}
