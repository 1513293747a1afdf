/*
 * Groups course times first by calendar_id and then by a CourseTimeKey made of their code,
 * section, times, active period and location. Within each group it keeps at most one time per
 * weekday. addTimes fills the shared timesByCalendar map through addTime. getSortedGroups later
 * reads one calendar's groups and orders them with compareSections, which uses the max/min
 * helpers. The static format methods turn a group into display text for its days, hours and active
 * period.
 */
package schedule2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.ObbeRixTime;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.RETimeFormatter.EpochConverter;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class groups {@link ObbeRixTime} by calendar and then by {@link CourseTimeKey}.
 *
 */
public class CourseTimeGrouper {
	
	/**
	 * This class represent the grouping of fields used to group them, while comparing and hash them if needed
	 */
	public static final class CourseTimeKey implements Comparable<CourseTimeKey> {		

		/**
		 * Grouping fields. The private constructor boxes the four time fields and the coordinates
		 * from primitives, so in a constructed key only the three String fields can be null.
		 */
		public final String courseTimeCode;
		final String sectionName;
		final Long startTime;
		final Long endTime;
		final Long activeFrom;
		final Long activeUntil;
		final String location;
		final Double latitude;
		final Double longitude;

		/**
		 * day_of_week and calendar_id are not copied into the key, so times on different weekdays
		 * that match in every other field share one key and one group.
		 */
		public CourseTimeKey(ObbeRixTime courseTime) {
			this(courseTime.course_time_code, courseTime.section_name, courseTime.start_time, courseTime.end_time, courseTime.active_from, courseTime.active_until, courseTime.location, courseTime.latitude, courseTime.longitude);
		}

		private CourseTimeKey(String courseTimeCode, String sectionName, long startTime, long endTime, 
				long activeFrom, long activeUntil, String location, double latitude, double longitude) {
			this.courseTimeCode = courseTimeCode;
			this.sectionName = sectionName;
			this.startTime = startTime;
			this.endTime = endTime;
			this.activeFrom = activeFrom;
			this.activeUntil = activeUntil;
			this.location = location;
			this.latitude = latitude;
			this.longitude = longitude;
		}

		/**
		 * Orders by code, then section name, then activeFrom, then startTime. endTime,
		 * activeUntil, location and coordinates are not compared, so two keys that equals() tells
		 * apart can still compare as 0.
		 */
		@Override
		public int compareTo(@NonNull CourseTimeKey other) {
			int res = CommonUtils.compareNullSafe(this.courseTimeCode, other.courseTimeCode);
			if (res != 0) {
				return res;
			}
						
			res = CommonUtils.compareNullSafe(this.sectionName, other.sectionName);
			if (res != 0) {
				return res;
			}
			
			res = CommonUtils.compareNullSafe(this.activeFrom, other.activeFrom);
			if (res != 0) {
				return res;
			}

			res = CommonUtils.compareNullSafe(this.startTime, other.startTime);
			if (res != 0) {
				return res;
			}
			
			return 0;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof CourseTimeKey)) {
				return false;
			}

			CourseTimeKey other = (CourseTimeKey) obj;
			return CommonUtils.objectsEqual(this.courseTimeCode, other.courseTimeCode) &&
					CommonUtils.objectsEqual(this.sectionName, other.sectionName) &&
					CommonUtils.objectsEqual(this.startTime, other.startTime) &&
					CommonUtils.objectsEqual(this.endTime, other.endTime) &&
				CommonUtils.objectsEqual(this.activeFrom, other.activeFrom) &&
				CommonUtils.objectsEqual(this.activeUntil, other.activeUntil) &&
					CommonUtils.objectsEqual(this.location, other.location) &&
					CommonUtils.objectsEqual(this.latitude, other.latitude) &&
					CommonUtils.objectsEqual(this.longitude, other.longitude);
		}

		/**
		 * Sums the field hashes, null counting as zero. Keys that equals() accepts have equal
		 * fields and so equal sums, which is what the HashMap lookups in addTime rely on.
		 */
		@Override
		public int hashCode() {
			return CommonUtils.hashCodeOrZero(courseTimeCode)  +
					CommonUtils.hashCodeOrZero(sectionName) +
					CommonUtils.hashCodeOrZero(startTime) +
					CommonUtils.hashCodeOrZero(endTime) +
					CommonUtils.hashCodeOrZero(activeFrom) +
					CommonUtils.hashCodeOrZero(activeUntil) +
					CommonUtils.hashCodeOrZero(location) +
					CommonUtils.hashCodeOrZero(latitude) +
					CommonUtils.hashCodeOrZero(longitude);
		}

	}
	
	/**
	 * The outer key is a calendar_id. Because addTime adds to every list it creates, a stored list
	 * always holds at least one time, with at most one per day_of_week.
	 */
	private final Map<Long, Map<CourseTimeKey, List<ObbeRixTime>>> timesByCalendar = new HashMap<>();//lists are kept sorted by day of week by addTime
	/**
	 * Sorts ascending by day_of_week, with null entries first. For example, days 4 and 2 give 4 -
	 * 2 = 2 > 0, so the day-2 time comes first.
	 */
	private static final Comparator<ObbeRixTime> dayOfWeekComparator = new Comparator<ObbeRixTime>(){
		public int compare(ObbeRixTime o1, ObbeRixTime o2) {
			if (o1 == null) {
				return -1;
			}
			if (o2 == null) {
				return 1;
			}
			return o1.day_of_week - o2.day_of_week;
		};
	};

	/**
	 * Times without a calendar_id are dropped silently. The inner map and the group list are
	 * created on first use for their calendar and key.
	 */
	private void addTime(ObbeRixTime courseTime) {
		Long cal_id = courseTime.calendar_id;
		if (cal_id == null) {
			return;
		}
		
		Map<CourseTimeKey, List<ObbeRixTime>> times = timesByCalendar.get(cal_id);
		if (times == null) {
			times = new HashMap<>();
			timesByCalendar.put(cal_id, times);
		}
		CourseTimeKey key = new CourseTimeKey(courseTime);
		List<ObbeRixTime> list = times.get(key);
		if (list == null) {
			list = new ArrayList<>();
			times.put(key, list);
		}
		
		//Prevent doubles: skip a course time whose day of week is already in the group
		boolean found = false;
		for (ObbeRixTime equivalentCourseTime : list) {
			if (equivalentCourseTime.day_of_week == courseTime.day_of_week) {
				found = true;
				break;
			}
		}
		// Sorting after each insert keeps the order. For example, a group holding day 3 that
		// receives day 1 becomes [1, 3].
		if (!found) {
			list.add(courseTime);
			Collections.sort(list, dayOfWeekComparator);
		}
	}

	/**
	 * Orders groups: a null list first, then by greatest section name, then by greatest localized
	 * section-type label, then by earliest weekday, and finally by earliest start time.
	 */
	private int compareSections(@NonNull Context context, List<ObbeRixTime> o1, List<ObbeRixTime> o2) {
		if (o1 == null && o2 == null) {
			return 0;
		}
		if (o1 == null) {
			return -1;
		}
		if (o2 == null) {
			return 1;
		}
		
		int res = CommonUtils.compareNullSafe(maxSectionName(o1), maxSectionName(o2));
		if (res != 0) {
			return res;
		}

		res = CommonUtils.compareNullSafe(maxSectionType(context, o1), maxSectionType(context, o2));
		if (res != 0) {
			return res;
		}
		
		
		// The earliest start time only decides when both groups begin on the same Monday-based
		// weekday. v1 and v2 are then both Long, and otherwise both Integer, so compareNullSafe
		// always compares like types.
		int day1 = minGregorianDay(o1);
		int day2 = minGregorianDay(o2);
		
		Comparable v1;
		Comparable v2;
		if (day1 == day2) {
			v1 = earliestStartTime(o1);
			v2 = earliestStartTime(o2);
		} else {
			v1 = day1;
			v2 = day2;
		}
		
		return CommonUtils.compareNullSafe(v1, v2);
	}

	/**
	 * Captures the context so that compareSections can resolve section-type labels during
	 * Collections.sort.
	 */
	private Comparator<List<ObbeRixTime>> sectionComparator(@NonNull final Context context) {
		return new Comparator<List<ObbeRixTime>>(){
			public int compare(List<ObbeRixTime> o1, List<ObbeRixTime> o2) {
				return compareSections(context, o1, o2);
			}};
	}
	
	/**
	 * Converts each day code to a Gregorian day and then to a Monday-based index, and keeps the
	 * smallest. An empty list yields Integer.MAX_VALUE.
	 */
	private int minGregorianDay(List<ObbeRixTime> courseTimes) {
		int res = Integer.MAX_VALUE;
		for (ObbeRixTime courseTime : courseTimes) {
			int day = CommonUtils.toMondayBasedDay(UserEvent.getGregorianCodeFromDayCode(courseTime.day_of_week));  
			if (day < res) {
				res = day;
			}
		}
		return res;
	}
	
	/**
	 * Lexicographically greatest section_name in the list, or null for an empty list.
	 */
	private String maxSectionName(List<ObbeRixTime> courseTimes) {
		String maxSectionName = null;
		for (ObbeRixTime courseTime : courseTimes) {
			String section_name = courseTime.section_name;
			if (maxSectionName == null || maxSectionName.compareTo(section_name) < 0) {
				maxSectionName = section_name;
			}
		}
		return maxSectionName;
	}
	
	/**
	 * A null label from an unknown type code never replaces a non-null maximum, but a null first
	 * label is replaced by the next one.
	 */
	private String maxSectionType(@NonNull Context context, List<ObbeRixTime> courseTimes) {
		String maxSectionType = null;
		for (ObbeRixTime courseTime : courseTimes) {
			String section_type = getSectionTypeName(context, courseTime.section_type);
			if (maxSectionType == null || (section_type != null && maxSectionType.compareTo(section_type) < 0)) {
				maxSectionType = section_type;
			}
		}
		return maxSectionType;
	}
	
	/**
	 * Smallest start_time in the list. An empty list yields Long.MAX_VALUE.
	 */
	private long earliestStartTime(List<ObbeRixTime> courseTimes) {
		long res = Long.MAX_VALUE;
		for (ObbeRixTime courseTime : courseTimes) {
			if (courseTime.start_time < res) {
				res = courseTime.start_time;
			}
		}
		return res;
	}
	
	/**
	 * Returns the localized label for lecture, laboratory or tutorial codes. Any other code gives
	 * null.
	 */
	@Nullable
	public static String getSectionTypeName(@NonNull Context context, int sectionTypeCode) {
		if (sectionTypeCode == ObbeRixTime.SectionType.LECTURE.sectionTypeCode) {
			return context.getString(R.string.section_type_lecture);
		}
		if (sectionTypeCode == ObbeRixTime.SectionType.LABORATORY.sectionTypeCode) {
			return context.getString(R.string.section_type_laboratory);
		}
		if (sectionTypeCode == ObbeRixTime.SectionType.TUTORIAL.sectionTypeCode) {
			return context.getString(R.string.section_type_tutorial);
		}
		return null;
	}

	public static CharSequence formatTimes(@NonNull Context context, List<ObbeRixTime> times) {
		return formatTimesWithDays(context, times, null);
	}
	
	/**
	 * Only the first time's start and end are formatted, since the times in a group share them
	 * through the key. The days list, when given, is prefixed with a separating space. An empty
	 * list gives "".
	 */
	public static CharSequence formatTimesWithDays(@NonNull Context context, List<ObbeRixTime> times, @Nullable List<Integer> gregorianDays) {
		if (times.isEmpty()) {
			return "";
		}
		
		ObbeRixTime courseTime = times.get(0);
		String sb = "";
		if (gregorianDays != null) {
			sb += RETimeFormatter.getDaysListToString(context.getResources(), gregorianDays) + " ";
		}
		sb += RETimeFormatter.timeWithDurationToString(context, EpochConverter.toTimeOfDay(courseTime.start_time), EpochConverter.toTimeOfDay(courseTime.end_time));
		return sb;
	}
	
	/**
	 * Reads the active period from the first time only. An ongoing period or an empty list yields
	 * "".
	 */
	public static String formatActivePeriod(@NonNull Context context, List<ObbeRixTime> times) {
		if (times.isEmpty()) {
			return "";
		}
		
		ObbeRixTime courseTime = times.get(0);
		if (courseTime.isOnGoing()) {
			return "";
		} else {
			// A bound of -1 leaves that side without a date, which selects the "until" or "from"
			// wording below.
			String start = courseTime.active_from != -1 ? RETimeFormatter.dateToString(context, EpochConverter.fromEpochSeconds(courseTime.active_from), true) : null;
			String end = courseTime.active_until != -1 ? RETimeFormatter.dateToString(context, EpochConverter.fromEpochSeconds(courseTime.active_until), true) : null;
			if (start == null) {
				return context.getString(R.string.until_x_time, end);
			}
			if (end == null) {
				return context.getString(R.string.from_x_time, start);
			}
			// When both bounds format to the same date, a single date is shown instead of "X - X".
			if (start.equals(end)) {
				return start;
			} else {
				return start +" - " + end;
			}
		}
	}
	
	/**
	 * Each time goes through addTime, so duplicates by key and weekday, and times with no
	 * calendar, are skipped.
	 */
	public void addTimes(List<ObbeRixTime> courseTimes) {
		for (ObbeRixTime courseTime: courseTimes) {
			addTime(courseTime);
		}
	}
	
	/**
	 * An unknown calendarId gives a new empty list.
	 */
	public List<List<ObbeRixTime>> getSortedGroups(@NonNull Context context, long calendarId) {
		Map<CourseTimeKey, List<ObbeRixTime>> times = timesByCalendar.get(calendarId);
		if (times == null) {
			return new ArrayList<>();
		}
		
		//sort list and return
		ArrayList<List<ObbeRixTime>> values = new ArrayList<>(times.values());
		Collections.sort(values, sectionComparator(context));
		// The outer list is a new copy, but the inner lists are the ones held in the map, so
		// changing them changes the grouper's state.
		return new ArrayList<>(values);
	}
}
