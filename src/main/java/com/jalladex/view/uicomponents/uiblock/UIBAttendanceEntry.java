/*
 * Fills one attendance summary row from an AttendanceEntryInterface in setAttendanceData, once
 * initView has found the five text views. The duration and the stars come from the static helpers
 * of UIBAttendanceTimeSpent and UIBAttendanceFeedback. checkInToString is also used by
 * UIBAttendanceGlobalLog for its time line.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;

/**
 * One attendance entry of a summary list: title, check-in time, time spent and the user's
 * rating and feedback; parts the entry lacks are hidden.
 */
public class UIBAttendanceEntry extends AbstractUIB<UIBAttendanceEntry.Params> {
	
	/**
	 * Adds nothing to the base params; the row's content is passed through setAttendanceData
	 * instead.
	 */
	public static final class Params extends AbstractUIBParams<UIBAttendanceEntry> {
		public Params(@NonNull Context context) { super(context); }
	}
	
	private TextView titleTextView;
	private TextView dateTextView;
	private TextView timeSpentTextView;
	private TextView ratingTextView;
	private TextView feedbackTextView;
	
	UIBAttendanceEntry(@NonNull Context context) { super(context); }
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_attendance_entry; }
	
	@Override
	protected void initView(View view) {
		titleTextView = view.findViewById(R.id.component_ui_block_attendance_entry_title_textview);
		dateTextView = view.findViewById(R.id.component_ui_block_attendance_entry_date_textview);
		timeSpentTextView = view.findViewById(R.id.component_ui_block_attendance_entry_time_spent_textview);
		ratingTextView = view.findViewById(R.id.component_ui_block_attendance_entry_rating_textview);
		feedbackTextView = view.findViewById(R.id.component_ui_block_attendance_entry_feedback_textview);
	}
	
	/**
	 * Check-in and check-out are epoch seconds, -1 meaning none.
	 */
	@NonNull
	static String checkInToString(@NonNull Context context, long checkInEpoch, long checkOutEpoch) {
		// With no check-in the result is empty, whatever the check-out holds.
		if (checkInEpoch == -1) return "";
		int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH;
		// A missing check-out, or one before the check-in, falls back to the check-in alone, so a
		// range never runs backwards; e.g. check-in 1000 and check-out 900 format only 1000.
		if (checkOutEpoch == -1 || checkOutEpoch < checkInEpoch) {
			// DateUtils takes milliseconds; the long literal keeps the multiplication from
			// overflowing an int.
			return DateUtils.formatDateTime(context, checkInEpoch * 1000L, flags);
		}
		// An equal check-in and check-out also reach this line and give a zero-length range.
		return DateUtils.formatDateRange(context, checkInEpoch * 1000L, checkOutEpoch * 1000L, flags);
	}
	
	@UiThread
	public void setAttendanceData(@NonNull AttendanceEntryInterface entry) {
		setTextViewTextWithVisibily(titleTextView, entry.getTitle());
		setTextViewTextWithVisibily(dateTextView, checkInToString(context, entry.getCheckinTimeEpoch(), entry.getCheckoutTimeEpoch()));
		
		// The time row is hidden here when there is no duration, because
		// calculateEntryAttendedTime would return 0 and the row would show a zero duration.
		if (UIBAttendanceTimeSpent.hasAttendanceDuration(entry)) {
			setTextViewTextWithVisibily(timeSpentTextView, context.getString(R.string.attendance_time_spent_x,
					UIBAttendanceTimeSpent.durationToString(context, UIBAttendanceTimeSpent.calculateEntryAttendedTime(entry))));
		} else {
			timeSpentTextView.setVisibility(View.GONE);
		}
		
		// A rating of -1 means none; entries carry no scale, so it is shown out of five stars.
		int ratingPercent = entry.getUserFeedbackRatingPercent();
		// Null is passed when there is no rating; e.g. 80 percent gives round(80 × 5 / 100) = 4
		// filled stars out of five.
		setTextViewTextWithVisibily(ratingTextView, ratingPercent < 0 ? null : UIBAttendanceFeedback.ratingToStars(ratingPercent, 5));
		setTextViewTextWithVisibily(feedbackTextView, entry.getUserFeedbackText());
	}
}
