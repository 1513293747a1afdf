package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;

/**
 * Row with the time a user spent at an attended entry (check-out minus check-in, in seconds);
 * hidden while there is no complete check-in/check-out pair.
 */
public class UIBAttendanceTimeSpent extends AbstractUIB<UIBAttendanceTimeSpent.Params> implements AbstractUIBAttendance {
	
	public static final class Params extends AbstractUIBParams<UIBAttendanceTimeSpent> {
		public Params(@NonNull Context context) { super(context); }
	}
	
	private TextView titleTextView;
	private TextView timeTextView;
	
	UIBAttendanceTimeSpent(@NonNull Context context) { super(context); }
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_attendance_time_spent; }
	
	@Override
	protected void initView(View view) {
		titleTextView = view.findViewById(R.id.component_ui_block_attendance_time_spent_title_textview);
		timeTextView = view.findViewById(R.id.component_ui_block_attendance_time_spent_time_textview);
		// Set once here. Subclasses change the title by overriding getTitleResId.
		titleTextView.setText(getTitleResId());
	}
	
	@StringRes
	int getTitleResId() { return R.string.attendance_time_spent; }
	
	/**
	 * A check-in or check-out of -1 means none; only a check-out after the check-in has a duration.
	 */
	public static boolean hasAttendanceDuration(@NonNull AttendanceEntryInterface entry) {
		return hasDuration(entry.getCheckinTimeEpoch(), entry.getCheckoutTimeEpoch());
	}
	
	/**
	 * Attended time in seconds, 0 when the entry has no duration.
	 */
	public static int calculateEntryAttendedTime(@NonNull AttendanceEntryInterface entry) {
		if (!hasAttendanceDuration(entry)) return 0;
		// The int cast holds spans up to about 68 years (2,147,483,647 seconds).
		return (int) (entry.getCheckoutTimeEpoch() - entry.getCheckinTimeEpoch());
	}
	
	private static boolean hasDuration(long checkInEpoch, long checkOutEpoch) {
		// Strictly later: equal check-in and check-out count as no duration.
		return checkInEpoch != -1 && checkOutEpoch != -1 && checkOutEpoch > checkInEpoch;
	}
	
	/**
	 * Seconds as hours and minutes, e.g. 5400 gives "1 h 30 min" and 600 gives "10 min".
	 */
	@NonNull
	public static String durationToString(@NonNull Context context, long seconds) {
		// Integer division truncates, e.g. 89 seconds gives 1 minute and under 60 gives 0.
		long minutes = seconds / 60;
		long hours = minutes / 60;
		if (hours == 0) {
			return context.getString(R.string.attendance_duration_x_minutes, minutes);
		}
		// E.g. 5400 seconds is 90 minutes, which gives 1 hour and 30 minutes.
		return context.getString(R.string.attendance_duration_x_hours_y_minutes, hours, minutes % 60);
	}
	
	public void setAttendanceData(@NonNull AttendanceEntryInterface entry) {
		locallySetAttendanceDataRun(entry.getCheckinTimeEpoch(), entry.getCheckoutTimeEpoch());
	}
	
	/**
	 * Shows checkOut - checkIn; a total is shown by passing 0 and the total in seconds.
	 */
	@UiThread
	public void locallySetAttendanceDataRun(long checkInTimeEpoch, long checkOutTimeEpoch) {
		// Equal times pass here, so a total of 0 shows zero minutes.
		if (checkInTimeEpoch == -1 || checkOutTimeEpoch == -1 || checkOutTimeEpoch < checkInTimeEpoch) {
			setVisible(false);
			return;
		}
		setVisible(true);
		timeTextView.setText(durationToString(context, checkOutTimeEpoch - checkInTimeEpoch));
	}
	
	@UiThread
	@Override
	public void locallySetAttendanceDataRun(@NonNull EventAttendanceController controller) {
		// Only a verified attendance with a complete check-in/check-out pair shows a duration.
		if (!controller.user_attend_verified || !hasDuration(controller.check_in_time_epoch, controller.check_out_time_epoch)) {
			setVisible(false);
			return;
		}
		locallySetAttendanceDataRun(controller.check_in_time_epoch, controller.check_out_time_epoch);
	}
}
