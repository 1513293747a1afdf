/*
 * Flattens a calendar-to-courses schedule into one list of rows for display. Each calendar adds a
 * row with a null course, followed by one row per course in that calendar. Rows follow the
 * iteration order of the schedule's maps.
 */
package app.calendar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.schedule4.CalendarCourseSchedule;
import app.schedule4.CalendarCourseTimes;

import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated
public class CalendarCourseItem {
	
	/**
	 * A null course marks the row that stands for the calendar itself.
	 */
	@Nullable public final ObbeRix course;
	@Nullable public final UserCalendar calendar;
	
	public CalendarCourseItem(@Nullable ObbeRix course, @Nullable UserCalendar calendar){
		this.course = course;
		this.calendar = calendar;
	}
	
	@NonNull
	public static List<CalendarCourseItem> buildItems(@Nullable CalendarCourseSchedule calendarCourseSchedule){
		final List<CalendarCourseItem> list = new ArrayList<CalendarCourseItem>();
		// A null schedule yields an empty list, never null.
		if(calendarCourseSchedule == null){
			return list;
		}
		final Map<UserCalendar, Map<ObbeRix, CalendarCourseTimes>> map = calendarCourseSchedule.getCourseTimesByCalendar();
		for(final UserCalendar calendar : map.keySet()){
			// The calendar row is added before the null check, so a calendar with no course map
			// still shows up. For example, calendar A with courses c1 and c2 and calendar B with a
			// null map give four rows: A, A/c1, A/c2, B.
			list.add(new CalendarCourseItem(null, calendar));
			final Map<ObbeRix, CalendarCourseTimes> courses = map.get(calendar);
			if(courses == null){
				continue;
			}
			for(final ObbeRix course : courses.keySet()){
				list.add(new CalendarCourseItem(course, calendar));
			}
		}
		return list;
	}
	
	
}
