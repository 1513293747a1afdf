package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mcgill.R;

/**
 * A time on one line, given as the title, with the clock icon.
 */
public class UIBTimeOneLine extends AbstractUIBLeftNeutralColorIconRowItem {
	
	/**
	 * Only the icon differs from the base row; the time text is set as the title through the base
	 * Params.
	 */
	UIBTimeOneLine(@NonNull Context context) { super(context); }
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBTimeOneLine> {
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		@Override protected int getIconImageResId() { return R.drawable.ic_clock_line; }
	}
}
