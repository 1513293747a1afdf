/*
 * Checks RETimeFormatter's conversions and text output in Locale.US and the America/Montreal zone.
 * Past dates are compared with fixed strings; relative ones such as Today, Yesterday and Tomorrow
 * are compared with values built from the current Calendar.
 */
package com.jalladex.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.jalladex.utils.RETimeFormatter.EpochConverter;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.tuple.NonNullPair;

@RunWith(RobolectricTestRunner.class)
public class RETimeFormatterTest {

	private Context context;

	@Before
	public void setUp() {
		// Defaults are fixed before each test so that expected strings like 9:30 AM and Mar 3,
		// 2020, and the local times built by at(), do not depend on the machine.
		Locale.setDefault(Locale.US);
		TimeZone.setDefault(TimeZone.getTimeZone("America/Montreal"));
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds a local time in the default zone. Month is the zero-based Calendar constant, so
	 * Calendar.MARCH is 2.
	 */
	private static long at(int year, int month, int day, int hour, int minute) {
		return new Calendar.Builder().setDate(year, month, day).setTimeOfDay(hour, minute, 0).build().getTimeInMillis();
	}

	@Test
	public void convertsServerTimes() {
		// Epoch seconds are multiplied by 1000: 1,700,000,000 s becomes 1,700,000,000,000 ms.
		assertEquals(1_700_000_000_000L, EpochConverter.fromEpochSeconds(1_700_000_000L));
		assertEquals(at(2025, Calendar.MARCH, 3, 0, 0), EpochConverter.fromDate(2025, Calendar.MARCH, 3));
		// 9 * 3600 + 30 * 60 = 34200 seconds after midnight, shown as 9:30 AM.
		assertEquals("9:30 AM", RETimeFormatter.timeOfDayToString(context, EpochConverter.toTimeOfDay(9 * 3600 + 30 * 60)));
	}

	@Test
	public void pastMessageTimesAreRelative() {
		long now = System.currentTimeMillis();
		assertEquals("Just now", RETimeFormatter.pastMessageTimeToString(context, now - 30_000));
		// A time one minute in the future also reads Just now.
		assertEquals("Just now", RETimeFormatter.pastMessageTimeToString(context, now + 60_000));
		// 5 minutes and 1 second back gives 5 min ago.
		assertEquals("5 min ago", RETimeFormatter.pastMessageTimeToString(context, now - 5 * 60_000 - 1_000));
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -1);
		// The hour is set to midnight of the previous day, which still reads Yesterday.
		c.set(Calendar.HOUR_OF_DAY, 0);
		assertEquals("Yesterday", RETimeFormatter.pastMessageTimeToString(context, c.getTimeInMillis()));
		c.add(Calendar.DAY_OF_YEAR, -2);
		// Three days back shows the weekday name, which is computed here with the same pattern
		// instead of being fixed.
		assertEquals(new SimpleDateFormat("EEEE", Locale.US).format(c.getTime()), RETimeFormatter.pastMessageTimeToString(context, c.getTimeInMillis()));
		assertEquals("Mar 3, 2020", RETimeFormatter.pastMessageTimeToString(context, at(2020, Calendar.MARCH, 3, 10, 0)));
	}

	@Test
	public void datesAndDateTimes() {
		long march3 = at(2020, Calendar.MARCH, 3, 14, 5);
		assertEquals("Tue, Mar 3, 2020", RETimeFormatter.dateToString(context, march3));
		// false drops the year.
		assertEquals("Tue, Mar 3", RETimeFormatter.dateToString(context, march3, false));
		assertEquals("Tue, Mar 3, 2020, 2:05 PM", RETimeFormatter.dateTimeToString(context, march3));
		// true leaves the time out.
		assertEquals("Tue, Mar 3, 2020", RETimeFormatter.dateTimeToString(context, march3, true));
		assertEquals("Tuesday, March 3, 2020", RETimeFormatter.calendarDayHeaderToString(context, march3));
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 9);
		today.set(Calendar.MINUTE, 0);
		assertEquals("Today, 9:00 AM", RETimeFormatter.dateTimeToString(context, today.getTimeInMillis()));
		today.add(Calendar.DAY_OF_YEAR, 1);
		assertEquals("Tomorrow", RETimeFormatter.courseAssignmentDateToString(context, today.getTimeInMillis()));
	}

	@Test
	public void rangesAndDays() {
		long start = at(2020, Calendar.MARCH, 3, 9, 0);
		long end = at(2020, Calendar.MARCH, 3, 10, 30);
		assertEquals("9:00 AM - 10:30 AM", RETimeFormatter.timeWithDurationToString(context, start, end));
		assertEquals("Tue, Mar 3, 2020, 9:00 AM - 10:30 AM", RETimeFormatter.dateTimeWithDurationToString(context, start, end));
		// true gives All day as the second line, while the first line spans both dates.
		NonNullPair<String, String> allDay = RETimeFormatter.dateTimeWithDurationToTwoString(context, start, at(2020, Calendar.MARCH, 5, 9, 0), true, null);
		assertEquals("Tue, Mar 3, 2020 - Thu, Mar 5, 2020", allDay.getFirst());
		assertEquals("All day", allDay.getSecond());
		assertEquals("Mon, Wed, Sun", RETimeFormatter.getDaysListToString(context.getResources(), Arrays.asList(Calendar.MONDAY, Calendar.WEDNESDAY, Calendar.SUNDAY)));
	}
}
