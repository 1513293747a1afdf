package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mcgill.R;

/**
 * A titled time: faint label title (start, end ...) over the time as description.
 */
public class UIBTimeTitled extends AbstractUIBLeftNeutralColorIconRowItem {
	
	/**
	 * Only the icon and the faint title style differ from the base row.
	 */
	UIBTimeTitled(@NonNull Context context) { super(context); }
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBTimeTitled> {
		
		public Params(@NonNull Context context) {
			super(context);
			// The title shows in the faint label style, with the time below it as the description.
			applyFaintTitleStyle();
		}
		
		@Override protected int getIconImageResId() { return R.drawable.ic_clock_line; }
	}
}
