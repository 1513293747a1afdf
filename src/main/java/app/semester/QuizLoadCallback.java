/*
 * Last step of the chain, handling the API response for the quiz that the event's ref_id points
 * to. A null quiz closes the detail page with the HTTP error code, and the final callback is then
 * not called. Otherwise the callback gets the calendar, the course held by CalendarLoadCallback,
 * and the quiz.
 */
package app.semester;

import androidx.annotation.Nullable;

import app.tuple.Triple;

import com.jalladex.studentlifemobileapi.resource.CourseQuiz;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

class QuizLoadCallback extends GetRequestCallBack<CourseQuiz> {
	final CalendarLoadCallback calendarLoad;
	final UserCalendar calendar;

	QuizLoadCallback(CalendarLoadCallback calendarLoad, UserCalendar calendar) {
		this.calendarLoad = calendarLoad;
		this.calendar = calendar;
	}

	@Override
	protected void requestResult(@Nullable final CourseQuiz quiz, int errorCode, final String errorMessage) {

		if (quiz == null) {
			calendarLoad.courseLoad.detailPage.closeSubPageWithHttpErrorCode(errorCode);
		} else {
			calendarLoad.courseLoad.callback.result(new Triple<UserCalendar, ObbeRix, CourseQuiz>(calendar, calendarLoad.course, quiz));
		}
	}
}
