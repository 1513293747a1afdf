/*
 * Shows a course header made of a code, a name and a description in three text views. applyParams
 * turns empty values into null and passes each one to AbstractUIB.setTextViewTextWithVisibily with
 * a null second argument.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;

import app.util.CommonUtils;

public class UIBCourseInfoHeaderListItem extends AbstractUIB<UIBCourseInfoHeaderListItem.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBCourseInfoHeaderListItem> {
		
		/**
		 * These fields are package-private and read directly by applyParams. Any of them may be
		 * null or empty.
		 */
		@Nullable String courseCode;
		@Nullable String courseName;
		@Nullable String courseDescription;
		
		public Params(@NonNull Context context) { super(context); }
		
		public Params setCourseCode(@Nullable String pCourseCode) { courseCode = pCourseCode; return this; }
		public Params setCourseDescription(@Nullable String pCourseDescription) { courseDescription = pCourseDescription; return this; }
		public Params setCourseName(@Nullable String pCourseName) { courseName = pCourseName; return this; }
		
	}
	
	private TextView courseCodeTextView;
	private TextView courseNameTextView;
	private TextView courseDescriptionTextView;
	
	UIBCourseInfoHeaderListItem(@NonNull Context context) { super(context);	}
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_list_item_course_header; }
	
	@Override
	protected void initView(View pView) {
		courseCodeTextView = pView.findViewById(R.id.component_ui_block_list_item_course_header_course_code_text);
		courseNameTextView = pView.findViewById(R.id.component_ui_block_list_item_course_header_course_name_text);
		courseDescriptionTextView = pView.findViewById(R.id.component_ui_block_list_item_course_header_course_description_text);
	}
	
	@Override
	protected void applyParams(@NonNull Params pParams) {		
		
		// Null and empty input both become null, so the helper gets a single value for "nothing to
		// show". For example, "" becomes null.
		String code = CommonUtils.isEmpty(pParams.courseCode) ? null : pParams.courseCode;
		String name = CommonUtils.isEmpty(pParams.courseName) ? null : pParams.courseName;
		String description = CommonUtils.isEmpty(pParams.courseDescription) ? null : pParams.courseDescription;
		
		AbstractUIB.setTextViewTextWithVisibily(courseCodeTextView, null, code);
		AbstractUIB.setTextViewTextWithVisibily(courseNameTextView, null, name);
		AbstractUIB.setTextViewTextWithVisibily(courseDescriptionTextView, null, description);
		
	}
	
}
