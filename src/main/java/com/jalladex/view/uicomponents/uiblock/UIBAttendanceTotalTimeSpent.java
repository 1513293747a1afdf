package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mcgill.R;

/**
 * The time-spent row titled as the overall total of a summary list.
 */
public class UIBAttendanceTotalTimeSpent extends UIBAttendanceTimeSpent {
	
	UIBAttendanceTotalTimeSpent(@NonNull Context context) { super(context); }
	
	/**
	 * Only the title string is overridden; everything else is inherited from
	 * UIBAttendanceTimeSpent.
	 */
	@Override int getTitleResId() { return R.string.attendance_total_time_spent; }
}
