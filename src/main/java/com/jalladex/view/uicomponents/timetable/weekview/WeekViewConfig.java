/*
 * Loads the week grid's sizes and colors from Android resources once, in the constructor, and
 * hands them out through getters. Sizes come from Resources.getDimension, so they are already
 * pixel values for the current display, and colors come through UiHelper.getColor. Every field is
 * final, so a new instance is needed to pick up different resources. The theme color, the
 * animation duration and the hour bounds are not stored: the theme color is looked up again on
 * each call, and the other three are fixed numbers in code.
 */
package com.jalladex.view.uicomponents.timetable.weekview;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.mcgill.R;

import app.branding.BrandingColorStore;
import app.ui.dialog.UiHelper;

class WeekViewConfig {

	private final float dayWidth;
	private final float hourHeight;
	private final float hourLabelsWidth;
	private final float hourLabelTextSize;
	private final float dayHeaderNumberTextSize;
	private final float dayHeaderNameTextSize;
	private final float dayLabelHeight;
	private final float specialEventsHeight;

	private final float timeslotRoundRectRadius;
	private final float dayLineWidth;
	private final float dayHeaderNumberToNamePadding;
	private final float halfHourLineWidth;
	private final float hourLineWidth;

	private final int hourLineColor;
	private final int halfHourLineColor;
	private final int headerBackgroundColor;
	private final int dayHeaderTextColor;
	private final int timeslotPressedBackgroundColor;
	private final int dayHeaderPressedBackgroundColor;
	private final int timeslotFaintedHourBackgroundColor;
	private final int timeslotHourBackgroundColor;
	private final int hourTextColor;

	public WeekViewConfig(final Resources res) {

		// getDimension returns a float in pixels, already scaled for the display density, which is
		// why these fields are floats even where the getters return ints.
		dayWidth = res.getDimension(R.dimen.weekview_day_width);
		hourHeight = res.getDimension(R.dimen.weekview_hour_height);
		hourLabelsWidth = res.getDimension(R.dimen.weekview_hour_labels_width);
		hourLabelTextSize = res.getDimension(R.dimen.weekview_hour_label_text_size);

		dayHeaderNumberTextSize = res.getDimension(R.dimen.weekview_day_header_number_text_size);
		dayHeaderNameTextSize = res.getDimension(R.dimen.weekview_day_header_name_text_size);
		dayLabelHeight = res.getDimension(R.dimen.weekview_header_day_label_height);
		specialEventsHeight = res.getDimension(R.dimen.weekview_header_special_events_height);

		timeslotRoundRectRadius = res.getDimension(R.dimen.weekview_header_timeslot_round_rect_radius);
		hourLineColor = UiHelper.getColor(res, R.color.weekview_hour_line_color);
		halfHourLineColor = UiHelper.getColor(res, R.color.weekview_half_hour_line_color);
		halfHourLineWidth = res.getDimension(R.dimen.weekview_half_hour_line_width);
		hourLineWidth = res.getDimension(R.dimen.weekview_hour_line_width);

		headerBackgroundColor = UiHelper.getColor(res, R.color.weekview_header_background_color);
		dayHeaderTextColor = UiHelper.getColor(res, R.color.weekview_day_header_text_color);
		timeslotPressedBackgroundColor = UiHelper.getColor(res, R.color.weekview_timeslot_pressed_background_color);
		dayHeaderPressedBackgroundColor = UiHelper.getColor(res, R.color.weekview_day_header_pressed_background_color);
		timeslotFaintedHourBackgroundColor = UiHelper.getColor(res, R.color.weekview_timeslot_fainted_hour_background_color);
		timeslotHourBackgroundColor = UiHelper.getColor(res, R.color.weekview_timeslot_hour_background_color);
		dayLineWidth = res.getDimension(R.dimen.weekview_day_line_width);
		hourTextColor = UiHelper.getColor(res, R.color.weekview_hour_text_color);
		dayHeaderNumberToNamePadding = res.getDimension(R.dimen.weekview_day_header_number_to_name_padding);
	}

	/**
	 * Fixed in code, unlike the resource-backed values, so it cannot be changed through resources.
	 */
	public long getAnimationDuration() {
		return 250;
	}

	/**
	 * The cast truncates toward zero, so a 120.75px dimension is returned as 120. Positions built
	 * by multiplying this width by a day count can fall behind the float value by up to one pixel
	 * per day.
	 */
	public int getDayWidth() {
		return (int) dayWidth;
	}

	/**
	 * Truncated like the day width, so 60.9px becomes 60. Hour positions computed from this value
	 * round down in the same way.
	 */
	public int getHourHeight() {
		return (int) hourHeight;
	}

	public float getHourLabelsWidth()  {
		return hourLabelsWidth;
	}

	public float getHourLabelTextSize() {
		return hourLabelTextSize;
	}

	public float getDayHeaderNumberTextSize() {
		return dayHeaderNumberTextSize;
	}

	public float getDayHeaderNameTextSize() {
		return dayHeaderNameTextSize;
	}

	public float getDayLabelHeight() {
		return dayLabelHeight;
	}

	public float getSpecialEventsHeight() {
		return specialEventsHeight;
	}

	public float getTimeslotRoundRectRadius() {
		return timeslotRoundRectRadius;
	}

	public float getDayLineWidth() {
		return dayLineWidth;
	}

	public float getDayHeaderNumberToNamePadding() {
		return dayHeaderNumberToNamePadding;
	}

	public float getHalfHourLineWidth() {
		return halfHourLineWidth;
	}

	public float getHourLineWidth() {
		return hourLineWidth;
	}

	public int getHourLineColor() {
		return hourLineColor;
	}

	public int getHalfHourLineColor() {
		return halfHourLineColor;
	}

	public int getHeaderBackgroundColor() {
		return headerBackgroundColor;
	}

	public int getDayHeaderTextColor() {
		return dayHeaderTextColor;
	}

	public int getTimeslotPressedBackgroundColor() {
		return timeslotPressedBackgroundColor;
	}

	public int getDayHeaderPressedBackgroundColor() {
		return dayHeaderPressedBackgroundColor;
	}

	public int getTimeslotFaintedHourBackgroundColor() {
		return timeslotFaintedHourBackgroundColor;
	}

	public int getTimeslotHourBackgroundColor() {
		return timeslotHourBackgroundColor;
	}

	public int getHourTextColor() {
		return hourTextColor;
	}

	/**
	 * Not cached in a field: each call asks BrandingColorStore with the given context, so a
	 * branding color that changes between calls is picked up.
	 */
	public int getThemeColor(@NonNull Context context) {
		return BrandingColorStore.getUiBrandingColor(context);
	}

	/**
	 * The bounds 7 and 19 span 12 hours. They are doubles so they compare directly with the
	 * fractional start and end hours carried by WeekViewEvent.
	 */
	public double getStartHour() {
		return 7;
	}

	public double getEndHour() {
		return 19;
	}

	/**
	 * Returns 24 whatever the start and end hours are, so it counts the whole day, not the 12-hour
	 * span between the bounds.
	 */
	public int getHoursPerDay() {
		return 24;
	}

}
