package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mcgill.R;

/**
 * Row leading to the list of due dates, with the due-date icon.
 */
public class UIBDueDates extends AbstractUIBLeftNeutralColorIconRowItem {
	
	UIBDueDates(@NonNull Context context) { super(context); }
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBDueDates> {
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/**
		 * Same icon as UIBDueDate, but this row keeps the regular title style.
		 */
		@Override protected int getIconImageResId() { return R.drawable.ic_tile_assignments; }
	}
}
