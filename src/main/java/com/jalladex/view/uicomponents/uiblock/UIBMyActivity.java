/*
 * A neutral-colour left-icon row item whose params supply the activity icon through
 * getIconImageResId; everything else comes from the base classes.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mcgill.R;

/**
 * Row leading to the user's activity, with the activity icon.
 */
public class UIBMyActivity extends AbstractUIBLeftNeutralColorIconRowItem {
	
	UIBMyActivity(@NonNull Context context) { super(context); }
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBMyActivity> {
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		@Override protected int getIconImageResId() { return R.drawable.ic_profile_activities; }
	}
}
