/*
 * Defines a row item with a course-line icon on the left and a faint title style, which is applied
 * as soon as its Params are built.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mcgill.R;

public class UIBCourse extends AbstractUIBLeftNeutralColorIconRowItem<UIBCourse.Params> {
	
	UIBCourse(@NonNull Context context) { super(context); }
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBCourse> {

		public Params(@NonNull Context context) {
			super(context);
			applyFaintTitleStyle();
		}
		
		@Override protected int getIconImageResId() { return R.drawable.ic_course_line; }
		
	}
	
}
