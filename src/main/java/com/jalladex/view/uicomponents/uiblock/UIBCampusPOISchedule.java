/*
 * Builds the multi-column text params for a place's weekly hours, one row per schedule entry, with
 * the day's name on the left and its hours on the right. The shared helpers turn a day's items
 * into text, or into the closed label when the day is missing or has no items. The header and
 * search-result params use the same helpers for the given day. Times are read as seconds after
 * midnight and formatted in the device's 12- or 24-hour style.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOISchedule;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOIScheduleItem;

import app.util.CommonUtils;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Date;
import java.util.TimeZone;

/**
 * The week's opening hours of a campus place, one line per day (day numbers as in
 * Calendar.DAY_OF_WEEK, 1 = Sunday), plus the place's header and search-result rows that show
 * today's hours.
 */
public class UIBCampusPOISchedule extends UIBMultiColumnText<UIBCampusPOISchedule.Params> {
	
	public static final class Params extends UIBMultiColumnText.Params<UIBCampusPOISchedule> {
		
		public Params(@NonNull Context context, @NonNull CampusPOI poi) {
			super(context);
			// A place with no schedule gets no title and no rows.
			if (!poi.schedule.isEmpty()) {
				setTitle(context.getString(R.string.poi_opening_hours));
			}
			String[] weekdays = DateFormatSymbols.getInstance().getWeekdays();
			for (CampusPOISchedule day : poi.schedule) {
				// A day number outside 1 to 6 or 7 gets an empty name instead of throwing; 2 gives
				// the locale's name for Monday.
				String dayName = day.day >= 1 && day.day < weekdays.length ? weekdays[day.day] : "";
				addRow(false, dayName, scheduleToString(context, day));
			}
		}
	}
	
	UIBCampusPOISchedule(@NonNull Context context) { super(context); }
	
	/**
	 * Item times are seconds after midnight; e.g. 32400 to 61200 gives "9:00 AM \u2013 5:00 PM".
	 */
	@NonNull
	private static String itemToString(@NonNull Context context, @NonNull CampusPOIScheduleItem item) {
		DateFormat format = android.text.format.DateFormat.getTimeFormat(context);
		// UTC keeps the seconds-after-midnight values from being shifted by the device's time
		// zone.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Seconds are multiplied by 1000 as a long to get milliseconds.
		String hours = format.format(new Date(item.start_time * 1000L)) + " \u2013 " + format.format(new Date(item.end_time * 1000L));
		return CommonUtils.isEmpty(item.name) ? hours : item.name + ": " + hours;
	}
	
	@NonNull
	private static String scheduleToString(@NonNull Context context, @Nullable CampusPOISchedule day) {
		if (day == null || day.items.isEmpty()) {
			return context.getString(R.string.poi_closed);
		}
		StringBuilder sb = new StringBuilder();
		for (CampusPOIScheduleItem item : day.items) {
			// Several openings on one day go on separate lines.
			if (sb.length() > 0) sb.append('\n');
			sb.append(itemToString(context, item));
		}
		return sb.toString();
	}
	
	/**
	 * Today's hours, or null when the place has no schedule at all.
	 */
	@Nullable
	static String getDayScheduleText(@NonNull Context context, @NonNull CampusPOI poi, int dayOfWeek) {
		if (poi.schedule.isEmpty()) return null;
		for (CampusPOISchedule day : poi.schedule) {
			if (day.day == dayOfWeek) return scheduleToString(context, day);
		}
		// The place has a schedule, but nothing for that day, so it shows as closed.
		return scheduleToString(context, null);
	}
	
	@NonNull
	public static AbstractUIBParams createDetailHeaderView(@NonNull Context context, @NonNull CampusPOI poi, int dayOfWeek) {
		return new UIBPOIDetailsHeader.Params(context)
				.setTitle(poi.name)
				.setAddress(poi.address)
				.setTodayScheduleText(getDayScheduleText(context, poi, dayOfWeek));
	}
	
	@NonNull
	public static AbstractUIBParams createSummaryView(@NonNull Context context, @Nullable CampusPOICategory category, @NonNull CampusPOI poi, int dayOfWeek, @Nullable ClickListener onClickListener) {
		return new UIBPOIListItem.Params(context)
				.setImageUrl(poi.getImageUrl(category))
				.setTitle(poi.name)
				.setDescription(category == null ? poi.address : category.name)
				.setTodayScheduleText(getDayScheduleText(context, poi, dayOfWeek))
				.setOnClickListener(onClickListener);
	}
}
