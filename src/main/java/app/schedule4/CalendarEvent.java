package app.schedule4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

public class CalendarEvent {
	@NonNull
	public final UserCalendar calendar;
	@NonNull
	public final UserEvent event;
	@Nullable
	public final ObbeRix course; // a course might have been found for this event, if its a school course.
	
	public CalendarEvent(@NonNull UserCalendar calendar, @NonNull UserEvent event, @Nullable ObbeRix course) {
		this.calendar = calendar;
		this.event = event;
		this.course = course;
	}
}
