/*
 * Groups course meeting times by the course-type calendar each belongs to. The constructor keeps
 * only calendars whose type counts as a courses calendar, indexes calendars and courses by id,
 * then makes two results: a flat list of every course time and a calendar-to-course-to-times map.
 * Times pointing at a calendar that is not a kept courses calendar appear only in the flat list.
 * Both results are fixed at construction and returned by the getters.
 */
package app.schedule4;

import androidx.annotation.NonNull;

import app.tuple.NonNullPair;

import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.subresource.ObbeRixTime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CalendarCourseSchedule {
	@NonNull
	private final Collection<ObbeRixTime> courseTimes;
	@NonNull
	private final Map<UserCalendar, Map<ObbeRix, CalendarCourseTimes>> courseTimesByCalendar;

	public CalendarCourseSchedule(@NonNull Collection<UserCalendar> calendars, @NonNull Collection<ObbeRix> courses) {
		// Duplicate ids keep the last calendar or course, since each put overwrites the earlier
		// entry.
		Map<Long, UserCalendar> courseCalendarById = indexCalendarsById(filterCoursesCalendars(calendars));
		Map<Long, ObbeRix> coursesById = indexCoursesById(courses);
		
		// Collected from all courses, including times whose calendar was filtered out.
		courseTimes = collectCourseTimes(courses);
		courseTimesByCalendar = groupTimesByCalendarAndCourse(courses, courseCalendarById, coursesById);
	}
	
	@NonNull
	private static Map<Long, UserCalendar> indexCalendarsById(@NonNull Collection<UserCalendar> userCalendars) {
		Map<Long, UserCalendar> calendarsById = new HashMap<>();
		for (UserCalendar cal : userCalendars) {
			calendarsById.put(cal.id, cal);
		}
		return calendarsById;
	}
	
	private static List<UserCalendar> filterCoursesCalendars(@NonNull Collection<UserCalendar> userCalendars) {
		List<UserCalendar> result = new ArrayList<>();
		for (UserCalendar cal : userCalendars) {
			if (UserCalendar.isCoursesCalendar(cal.type)) {
				result.add(cal);
			}
		}
		return result;
	}
	
	@NonNull
	private static Map<Long, ObbeRix> indexCoursesById(@NonNull Collection<ObbeRix> courses) {
		Map<Long, ObbeRix> coursesById = new HashMap<>();
		for (ObbeRix course : courses) {
			coursesById.put(course.id, course);
		}
		return coursesById;
	}
	
	@NonNull
	private static Map<UserCalendar, Map<ObbeRix, CalendarCourseTimes>> groupTimesByCalendarAndCourse(
		@NonNull Collection<ObbeRix> courses,
		@NonNull Map<Long, UserCalendar> courseCalendarById,
		@NonNull Map<Long, ObbeRix> coursesById) {
		
		Map<UserCalendar, Map<ObbeRix, CalendarCourseTimes>> result = new HashMap<>();
		
		// Keying by (calendar id, course id) collects every time of one course in one calendar
		// into a single list before the nested map is built.
		Map<NonNullPair<Long, Long>, Collection<ObbeRixTime>> times = new HashMap<>(); // calendar id, course id
		for (ObbeRix course : courses) {
			for (ObbeRixTime time : course.time_info) {
				UserCalendar cal = courseCalendarById.get(time.calendar_id);
				// Skips times whose calendar_id is not a kept courses calendar.
				if (cal == null) {
					continue;
				}
				NonNullPair<Long, Long> calId = new NonNullPair<>(cal.id, course.id);
				Collection<ObbeRixTime> times_for_cal = times.get(calId);
				if (times_for_cal == null) {
					times_for_cal = new ArrayList<>();
					times.put(calId, times_for_cal);
				}
				times_for_cal.add(time);
			}
		}
		// Second pass turns the id pairs back into objects and makes one CalendarCourseTimes per
		// pair, so a course with times in two calendars appears under both.
		for (NonNullPair<Long, Long> id_pair : times.keySet()) {
			UserCalendar cal = courseCalendarById.get(id_pair.getFirst());
			ObbeRix course = coursesById.get(id_pair.getSecond());
			Collection<ObbeRixTime> course_times = times.get(id_pair);
			// The lookups succeed for pairs built above; the check only keeps missing entries out
			// of the result.
			if (cal == null || course == null || course_times == null) {
				continue;
			}
			Map<ObbeRix, CalendarCourseTimes> times_by_course = result.get(cal);
			if (times_by_course == null) {
				times_by_course = new HashMap<>();
				result.put(cal, times_by_course);
			}
			times_by_course.put(course, new CalendarCourseTimes(cal, course, course_times));
		}
		
		return result;
	}

	@NonNull
	private static Collection<ObbeRixTime> collectCourseTimes(@NonNull Collection<ObbeRix> courses) {
		Collection<ObbeRixTime> result = new ArrayList<>();
		for (ObbeRix course : courses) {
			result.addAll(course.time_info);
		}
		return result;
	}
	
	@NonNull
	public Collection<ObbeRixTime> getCourseTimes() {
		return courseTimes;
	}
	
	@NonNull
	public Map<UserCalendar, Map<ObbeRix, CalendarCourseTimes>> getCourseTimesByCalendar() {
		return courseTimesByCalendar;
	}
}
