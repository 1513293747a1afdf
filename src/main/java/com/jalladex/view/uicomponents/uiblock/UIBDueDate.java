/*
 * A due-date row with the assignments icon, styled from the start as a faint label over the date
 * it shows.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mcgill.R;

/**
 * A due date: faint label title over the date as description.
 */
public class UIBDueDate extends AbstractUIBLeftNeutralColorIconRowItem {
	
	UIBDueDate(@NonNull Context context) { super(context); }
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBDueDate> {
		
		public Params(@NonNull Context context) {
			super(context);
			// Applied in the constructor, and the params have no way to turn it off.
			applyFaintTitleStyle();
		}
		
		@Override protected int getIconImageResId() { return R.drawable.ic_tile_assignments; }
	}
}
