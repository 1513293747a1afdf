/*
 * Fills one row of the activity log. The caller decides whether the row carries a day header. The
 * picture URL and the host name come from log.related_obj, and the title comes from getTitle. The
 * time line starts from UIBAttendanceEntry.checkInToString, and the time spent is appended only
 * when the log has a duration.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;

/**
 * One row of the activity log: an optional day header, then the attended object's picture,
 * title, host and check-in time with the time spent.
 */
public class UIBAttendanceGlobalLog extends AbstractUIB<UIBAttendanceGlobalLog.Params> {
	
	/**
	 * Adds nothing to the base params; the row is filled through setAttendanceData.
	 */
	public static final class Params extends AbstractUIBParams<UIBAttendanceGlobalLog> {
		public Params(@NonNull Context context) { super(context); }
	}
	
	private TextView headerTextView;
	private WebRoundImageView imageView;
	private TextView titleTextView;
	private TextView parentNameTextView;
	private TextView timeTextView;
	
	UIBAttendanceGlobalLog(@NonNull Context context) { super(context); }
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_attendance_global_log; }
	
	@Override
	protected void initView(View view) {
		headerTextView = view.findViewById(R.id.component_ui_block_attendance_global_log_header_textview);
		imageView = view.findViewById(R.id.component_ui_block_attendance_global_log_imageview);
		titleTextView = view.findViewById(R.id.component_ui_block_attendance_global_log_title_textview);
		parentNameTextView = view.findViewById(R.id.component_ui_block_attendance_global_log_parent_name_textview);
		timeTextView = view.findViewById(R.id.component_ui_block_attendance_global_log_time_textview);
	}
	
	/**
	 * A null header hides the day header, so only the first row of a day shows it.
	 */
	@UiThread
	public void setAttendanceData(@Nullable String sectionHeader, @NonNull UnifiedAttendanceLog log) {
		setTextViewTextWithVisibily(headerTextView, sectionHeader);
		
		// related_obj is dereferenced without a check, so every log passed here must carry one.
		imageView.setBitmapUrl(log.related_obj.img_thumb_url);
		setTextViewTextWithVisibily(titleTextView, log.getTitle());
		setTextViewTextWithVisibily(parentNameTextView, log.related_obj.parent_name);
		
		// With no check-in this is empty, and hasAttendanceDuration is then false as well, so the
		// time text stays empty.
		String timeText = UIBAttendanceEntry.checkInToString(context, log.getCheckinTimeEpoch(), log.getCheckoutTimeEpoch());
		if (UIBAttendanceTimeSpent.hasAttendanceDuration(log)) {
			// E.g. a check-out 5400 seconds after the check-in appends " · 1 h 30 min" to the
			// formatted date range.
			timeText = timeText + " \u00b7 " + UIBAttendanceTimeSpent.durationToString(context, UIBAttendanceTimeSpent.calculateEntryAttendedTime(log));
		}
		setTextViewTextWithVisibily(timeTextView, timeText);
	}
}
