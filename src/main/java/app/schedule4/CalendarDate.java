/*
 * Value type for a calendar day with lazily built, cached GregorianCalendar and millisecond values
 * for that day's midnight and the next day's, in the default time zone.
 */
package app.schedule4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.CommonUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class CalendarDate {
	public final int year;
	public final int month; // 0-indexed
	public final int day; // 1-indexed
	
	@Nullable
	private volatile GregorianCalendar cachedCalendar;
	@Nullable
	private volatile GregorianCalendar cachedNextCalendar;
	@Nullable
	private Long cachedMillis;
	@Nullable
	private Long cachedNextMillis;
	
	public CalendarDate(int year, int month, int day) { // month=0-indexed, day=1-indexed
		this.year = year;
		this.month = month;
		this.day = day;
	}
	
	public CalendarDate(long timeInMillis) {
		// Keeps only the year, month and day fields of the given time.
		this(CommonUtils.newCalendar(timeInMillis));
	}
	
	public CalendarDate(@NonNull GregorianCalendar cal) {
		this(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
	}
	
	@NonNull
	private GregorianCalendar getNextCalendar() {
		if (cachedNextCalendar == null) {
			synchronized (this) {
				if (cachedNextCalendar == null) {
					// The calendar is lenient by default, so day + 1 past the month's end rolls
					// over, e.g. day 31 of month index 0 becomes day 1 of month index 1.
					cachedNextCalendar = new GregorianCalendar(year, month, day + 1);
				}
			}
		}
		return cachedNextCalendar;
	}
	
	/**
	 * With getMillis, this bounds the day as a half-open range of milliseconds.
	 */
	public long getNextMillis() {
		if (cachedNextMillis == null) {
			cachedNextMillis = getNextCalendar().getTimeInMillis();
		}
		return cachedNextMillis;
	}
	
	public long getMillis() {
		if (cachedMillis == null) {
			cachedMillis = getCalendar().getTimeInMillis();
		}
		return cachedMillis;
	}
	
	@NonNull
	public GregorianCalendar getCalendar() {
		if (cachedCalendar == null) {
			synchronized (this) {
				if (cachedCalendar == null) {
					cachedCalendar = new GregorianCalendar(year, month, day);
				}
			}
		}
		return cachedCalendar;
	}
	
	@Override
	public boolean equals(@Nullable Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof CalendarDate)) {
			return false;
		}
		CalendarDate d = (CalendarDate) obj;
		// Equality uses only year, month and day, never the caches, matching hashCode.
		return year == d.year && month == d.month && day == d.day;
	}
	
	@Override
	public int hashCode() {
		return CalendarDate.class.hashCode() + Integer.valueOf(year).hashCode() + Integer.valueOf(month).hashCode() + Integer.valueOf(day).hashCode();
	}
}
