package com.jalladex.utils;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;

import java.text.DateFormatSymbols;
import android.icu.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import app.schedule4.RecurringDays;
import app.tuple.NonNullPair;

/**
 * Formats times for display, in the device's time zone, language and 12/24-hour setting. Every
 * time is an epoch time in milliseconds; {@link EpochConverter} makes one from the server's epoch
 * seconds, a calendar, a date or a time of day.
 *
 * Dates leave the year out when it is the current year. Relative forms: a past message time reads
 * "Just now" (under a minute, or in the future), "5 min ago" (under an hour), "3 h ago" (under
 * 12 hours, same day), "Yesterday", a day name within the last week, then a date; date-times on
 * yesterday, today and tomorrow read "Yesterday", "Today" and "Tomorrow" instead of the date.
 */
public final class RETimeFormatter {

	/**
	 * Both constants are in milliseconds, matching the epoch-millisecond times the formatters
	 * take.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;

	private RETimeFormatter() {
	}

	/** Makes the epoch milliseconds that the formatters take. */
	public static final class EpochConverter {
		private EpochConverter() {
		}

		public static long fromEpochSeconds(long epochSeconds) {
			// Example: 90 s gives 90000 ms.
			return epochSeconds * 1000L;
		}

		public static long fromEpochMillis(long epochMillis) {
			return epochMillis;
		}

		public static long fromCalendar(@NonNull Calendar calendar) {
			return calendar.getTimeInMillis();
		}

		/** Midnight of the date; month is 0-based as in Calendar. */
		public static long fromDate(int year, int month, int day) {
			// The calendar uses the default time zone, so this is local midnight; month 0 is
			// January, and it is lenient, so day 0 gives the last day of the previous month.
			return new GregorianCalendar(year, month, day).getTimeInMillis();
		}

		/** Today at the given time of day, given in seconds since midnight. */
		public static long toTimeOfDay(long secondsOfDay) {
			// Counted from today's local midnight: 9:30 is 34200 s, which gives midnight +
			// 34,200,000 ms.
			return startOfDay(System.currentTimeMillis()) + secondsOfDay * 1000L;
		}
	}

	public static boolean is24HourFormat(@NonNull Context context) {
		return android.text.format.DateFormat.is24HourFormat(context);
	}

	/** "14:05" or "2:05 PM". */
	public static String timeOfDayToString(@NonNull Context context, long time) {
		// These are skeletons, not patterns: getBestDateTimePattern orders them for the locale, so
		// "hma" becomes "h:mm a" in English.
		return format(is24HourFormat(context) ? "Hm" : "hma", time);
	}

	/** "9:00 AM - 10:30 AM". */
	public static String timeWithDurationToString(@NonNull Context context, long start, long end) {
		return context.getString(R.string.uib_time_range, timeOfDayToString(context, start), timeOfDayToString(context, end));
	}

	/** "Mon, Mar 3", with the year when it is not the current year. */
	public static String dateToString(@NonNull Context context, long time) {
		// The current year is read at each call, in the default time zone.
		return dateToString(context, time, !isSameYear(time, System.currentTimeMillis()));
	}

	/** "Mon, Mar 3", with ", 2025" when withYear. */
	public static String dateToString(@NonNull Context context, long time, boolean withYear) {
		return format(withYear ? "EEEMMMdyyyy" : "EEEMMMd", time);
	}

	/** The date in a date field being edited: always with the year, "Mon, Mar 3, 2025". */
	public static String editingDateToString(@NonNull Context context, long time) {
		return dateToString(context, time, true);
	}

	/** A schedule day header: "Monday, March 3", with the year when it is not the current year. */
	public static String calendarDayHeaderToString(@NonNull Context context, long time) {
		return format(isSameYear(time, System.currentTimeMillis()) ? "EEEEMMMMd" : "EEEEMMMMdyyyy", time);
	}

	/** "Today", "Tomorrow", "Yesterday", else the date. */
	public static String courseAssignmentDateToString(@NonNull Context context, long time) {
		// Only days -1, 0 and +1 get a word; every other day falls back to the date.
		String relativeDay = relativeDayToString(context, time);
		return relativeDay != null ? relativeDay : dateToString(context, time);
	}

	/** "Today, 2:05 PM", "Tomorrow, 9:00 AM", "Mon, Mar 3, 2:05 PM". */
	public static String dateTimeToString(@NonNull Context context, long time) {
		return dateTimeToString(context, time, false);
	}

	/** As dateTimeToString; an all-day time shows its day only. */
	public static String dateTimeToString(@NonNull Context context, long time, boolean isAllDay) {
		String day = courseAssignmentDateToString(context, time);
		// An all-day time drops the time of day and shows only its day.
		return isAllDay ? day : context.getString(R.string.uib_time_date_time, day, timeOfDayToString(context, time));
	}

	/**
	 * A coming due date on the home page: as dateTimeToString, but a day within the next week
	 * reads as its day name ("Friday, 5:00 PM").
	 */
	public static String readyHomeDueDateTimeToString(@NonNull Context context, long time) {
		long days = daysBetween(System.currentTimeMillis(), time);
		// Days 0 and 1 already read "Today" and "Tomorrow"; past days and days a week or more
		// ahead keep the date, so only 2 to 6 days ahead use the day name.
		if (days < 2 || days > 6) return dateTimeToString(context, time);
		return context.getString(R.string.uib_time_date_time, format("EEEE", time), timeOfDayToString(context, time));
	}

	/** A message's time, relative to now: "Just now", "5 min ago", "3 h ago", "Yesterday", "Monday", "Mar 3". */
	public static String pastMessageTimeToString(@NonNull Context context, long time) {
		long now = System.currentTimeMillis();
		// A future time gives a negative elapsed value, which is below MINUTE and so reads "Just
		// now".
		long elapsed = now - time;
		long days = daysBetween(time, now);
		if (elapsed < MINUTE) return context.getString(R.string.uib_time_just_now);
		// Integer division truncates: 119 s elapsed shows "1 min ago".
		if (elapsed < HOUR) return context.getString(R.string.uib_time_minutes_ago, (int) (elapsed / MINUTE));
		// Hours are shown only on the same calendar day; a message two hours ago but before
		// midnight skips this and reads "Yesterday".
		if (days == 0 && elapsed < 12 * HOUR) return context.getString(R.string.uib_time_hours_ago, (int) (elapsed / HOUR));
		if (days == 0) return timeOfDayToString(context, time);
		if (days == 1) return context.getString(R.string.uib_time_yesterday);
		// 2 to 6 calendar days back show the day name.
		if (days < 7) return format("EEEE", time);
		return format(isSameYear(time, now) ? "MMMd" : "MMMdyyyy", time);
	}

	/**
	 * "Mon, Mar 3, 9:00 AM - 10:30 AM" on one day, "Mon, Mar 3, 9:00 AM - Tue, Mar 4, 5:00 PM"
	 * over several.
	 */
	public static String dateTimeWithDurationToString(@NonNull Context context, long start, long end) {
		return dateTimeWithDurationToString(context, start, end, false);
	}

	/** As above; all-day times show their days only ("Mon, Mar 3" or "Mon, Mar 3 - Wed, Mar 5"). */
	public static String dateTimeWithDurationToString(@NonNull Context context, long start, long end, boolean isAllDay) {
		NonNullPair<String, String> lines = dateTimeWithDurationToTwoString(context, start, end, isAllDay, null);
		// All-day returns only the first line: the date or the range of dates.
		if (isAllDay) return lines.getFirst();
		// On one day the date is joined to the time range; over several days each end gets its own
		// date and time.
		if (daysBetween(start, end) == 0) return context.getString(R.string.uib_time_date_time, lines.getFirst(), lines.getSecond());
		return context.getString(R.string.uib_time_range, dateTimeToString(context, start), dateTimeToString(context, end));
	}

	/**
	 * The days and the times of an event on two lines. Without recurrence: the date (or the range
	 * of dates when it spans several days), then the time range or "All day". With recurrence:
	 * the range from the start to the end of the recurrence, then "Repeats every Mon, Wed" and
	 * the time range or "All day".
	 */
	public static NonNullPair<String, String> dateTimeWithDurationToTwoString(@NonNull Context context, long start, long end, boolean isAllDay, @Nullable RecurringDays recurring) {
		String times = isAllDay ? context.getString(R.string.uib_time_all_day) : timeWithDurationToString(context, start, end);
		if (recurring != null) {
			String dates = context.getString(R.string.uib_time_range, dateToString(context, start), dateToString(context, recurring.startTime));
			// Days are listed in dayCodes order, not sorted.
			String days = context.getString(R.string.repeats_every) + " " + getDaysListToString(context.getResources(), recurring.dayCodes);
			return new NonNullPair<>(dates, context.getString(R.string.uib_time_date_time, days, times));
		}
		// An event within one calendar day shows a single date.
		if (daysBetween(start, end) == 0) return new NonNullPair<>(dateToString(context, start), times);
		String dates = context.getString(R.string.uib_time_range, dateToString(context, start), dateToString(context, end));
		if (isAllDay) return new NonNullPair<>(dates, times);
		// For a multi-day timed event the second line repeats the full date and time at each end.
		return new NonNullPair<>(dates, context.getString(R.string.uib_time_range, dateTimeToString(context, start), dateTimeToString(context, end)));
	}

	/** "Mon" for Calendar.MONDAY. */
	public static String getDayShortName(@NonNull Resources resources, int calendarDayOfWeek) {
		// The array is indexed by the Calendar constants 1 (SUNDAY) to 7 (SATURDAY); a code below
		// 0 or above 7 throws ArrayIndexOutOfBoundsException.
		return DateFormatSymbols.getInstance(locale(resources)).getShortWeekdays()[calendarDayOfWeek];
	}

	/** "Mon, Wed, Fri" for Calendar day codes, in the order given. */
	public static String getDaysListToString(@NonNull Resources resources, @NonNull List<Integer> calendarDaysOfWeek) {
		StringBuilder sb = new StringBuilder();
		for (Integer day : calendarDaysOfWeek) {
			// A separator goes before every name but the first; an empty list gives an empty
			// string.
			if (sb.length() > 0) sb.append(", ");
			// A null element fails when it is unboxed to int.
			sb.append(getDayShortName(resources, day));
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------

	private static String format(String skeleton, long time) {
		// A new formatter is built on each call, so it is never shared across threads and picks up
		// the current default locale and time zone.
		Locale locale = Locale.getDefault();
		SimpleDateFormat format = new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(locale, skeleton), locale);
		// The ICU formatter takes its zone by id from java.util.TimeZone's default, the same zone
		// that localDate and calendarAt use.
		format.setTimeZone(android.icu.util.TimeZone.getTimeZone(java.util.TimeZone.getDefault().getID()));
		return format.format(new Date(time));
	}

	@Nullable
	private static String relativeDayToString(Context context, long time) {
		long days = daysBetween(System.currentTimeMillis(), time);
		if (days == 0) return context.getString(R.string.uib_time_today);
		if (days == 1) return context.getString(R.string.uib_time_tomorrow);
		if (days == -1) return context.getString(R.string.uib_time_yesterday);
		return null;
	}

	/** Calendar days from the day of `from` to the day of `to` (negative when `to` is earlier). */
	private static long daysBetween(long from, long to) {
		// Whole days between local dates: 23:59 and 00:01 on the next day are 1 apart.
		return ChronoUnit.DAYS.between(localDate(from), localDate(to));
	}

	private static LocalDate localDate(long time) {
		// Uses ZoneId.systemDefault, the same zone as the Calendar helpers.
		return Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static long startOfDay(long time) {
		// Local midnight of the day of time, in the default time zone.
		Calendar c = calendarAt(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static boolean isSameYear(long a, long b) {
		// Both years are taken in the default time zone.
		return calendarAt(a).get(Calendar.YEAR) == calendarAt(b).get(Calendar.YEAR);
	}

	private static Calendar calendarAt(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c;
	}

	private static Locale locale(Resources resources) {
		// The first of the resources' locales; format() uses Locale.getDefault(), so day names can
		// follow a different language when the two differ.
		return resources.getConfiguration().getLocales().get(0);
	}
}
