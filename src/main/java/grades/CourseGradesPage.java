/*
 * Reuses the multi-course grades page, restricted to one course by wrapping its id in a
 * one-element set.
 */
package grades;

import androidx.annotation.NonNull;

import com.jalladex.view.MainView;

import app.grades.CoursesGradesPage;

import java.util.Collections;

/**
 * The grades of one course.
 */
public class CourseGradesPage extends CoursesGradesPage {

    public CourseGradesPage(@NonNull MainView mainView, long courseId) {
        super(mainView, Collections.singleton(courseId));
    }
}
