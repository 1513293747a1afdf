/*
 * An icon row that adds nothing to its base row but the icon its Params supply.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mcgill.R;

/**
 * Row leading to people (members), with the people icon.
 */
public class UIBPerson extends AbstractUIBLeftNeutralColorIconRowItem {
	
	UIBPerson(@NonNull Context context) { super(context); }
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBPerson> {
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/**
		 * Every params object of this row returns this same drawable.
		 */
		@Override protected int getIconImageResId() { return R.drawable.ic_profile_friends; }
	}
}
