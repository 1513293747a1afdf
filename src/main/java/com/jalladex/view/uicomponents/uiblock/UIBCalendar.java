package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mcgill.R;

/**
 * Row naming a calendar, with the calendar icon; clickable when the params give a listener.
 */
public class UIBCalendar extends AbstractUIBLeftNeutralColorIconRowItem {
	
	UIBCalendar(@NonNull Context context) { super(context); }
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBCalendar> {
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/**
		 * The icon is all this row adds; its text comes from the base row params.
		 */
		@Override protected int getIconImageResId() { return R.drawable.ic_dates; }
	}
}
