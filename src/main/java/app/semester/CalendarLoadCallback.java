/*
 * Second step of the chain that collects an event's calendar, course and quiz. It receives the
 * fetched calendar, which may be null, and either finishes with a triple that has no quiz or asks
 * the API for the quiz.
 */
package app.semester;

import androidx.annotation.Nullable;

import app.tuple.Triple;
import app.util.ResultCallback;

import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;

class CalendarLoadCallback extends ResultCallback<UserCalendar> {
	final CourseLoadCallback courseLoad;
	final ObbeRix course;

	CalendarLoadCallback(CourseLoadCallback courseLoad, ObbeRix course) {
		this.courseLoad = courseLoad;
		this.course = course;
	}

	@Override
	public void result(@Nullable final UserCalendar calendar) {
		// Only type 39 events with a positive ref_id request a quiz. In that case QuizLoadCallback
		// delivers the final result instead of this method.
		if (courseLoad.event.type == 39 && courseLoad.event.ref_id > 0) {
			courseLoad.detailPage.controller.getApiCaller().getCourseQuiz(courseLoad.event.ref_id, new QuizLoadCallback(this, calendar));
		} else {
			courseLoad.callback.result(new Triple<>(calendar, course, null));
		}
	}
}
