/*
 * Immutable grouping of one course's meeting times within one calendar, as built by
 * CalendarCourseSchedule.
 */
package app.schedule4;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.subresource.ObbeRixTime;

import java.util.Collection;

public final class CalendarCourseTimes {
	@NonNull
	public final UserCalendar calendar;
	@NonNull
	public final ObbeRix course;
	@NonNull
	public final Collection<ObbeRixTime> times;
	
	/**
	 * Package-private, so only app.schedule4 code, such as CalendarCourseSchedule, can create
	 * instances.
	 */
	CalendarCourseTimes(@NonNull UserCalendar calendar, @NonNull ObbeRix course, @NonNull Collection<ObbeRixTime> times) {
		this.calendar = calendar;
		this.course = course;
		this.times = times;
	}
}
