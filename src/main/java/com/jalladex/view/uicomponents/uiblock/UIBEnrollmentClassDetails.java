/*
 * Fills a block with one enrollment class: the title goes into its own text view, and each
 * non-empty detail becomes an inflated label/value row in a container. The text for section,
 * seats, meetings and instructors comes from the static helpers of UIBEnrollmentClassListItem, so
 * both blocks format a class the same way. Each applyParams clears the rows and rebuilds them, so
 * a block can be reapplied with other params.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mcgill.R;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.studentlifemobileapi.resource.subresource.DynamicFields;

import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import java.util.List;

/**
 * The details of one class: its title, then a labelled line for each of section and class
 * number, status and seats, dates, meetings and instructors; empty ones are left out.
 */
public class UIBEnrollmentClassDetails extends AbstractUIB<UIBEnrollmentClassDetails.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBEnrollmentClassDetails> {
		
		@Nullable EnrollmentClass enrollment;
		/**
		 * The integration's field configuration; it carries no field the client reads, so the
		 * class's own fields are shown.
		 */
		@Nullable List<DynamicFields> dynamicFields;
		
		public Params(@NonNull Context context) { super(context); }
		
		public Params setEnrollment(@Nullable EnrollmentClass enrollment) {
			this.enrollment = enrollment;
			return this;
		}
		
		public Params setDynamicFields(@Nullable List<DynamicFields> dynamicFields) {
			this.dynamicFields = dynamicFields;
			return this;
		}
	}
	
	private TextView titleTextView;
	private LinearLayout fieldsContainer;
	
	UIBEnrollmentClassDetails(@NonNull Context context) { super(context); }
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_enrollment_class_details; }
	
	@Override
	protected void initView(View view) {
		titleTextView = view.findViewById(R.id.component_ui_block_enrollment_class_details_title_textview);
		fieldsContainer = view.findViewById(R.id.component_ui_block_enrollment_class_details_fields_container);
	}
	
	/**
	 * Inflates one label/value row into the container, reusing the digital id field row layout.
	 * attachToRoot is false, so the row is added once, by addView, after its texts are set. An
	 * empty value adds nothing, so the number of rows varies with the data.
	 */
	private void addField(@StringRes int labelResId, @Nullable String value) {
		if (CommonUtils.isEmpty(value)) return;
		View row = UiHelper.getLayoutInflater2(context).inflate(R.layout.component_ui_block_digital_id_field, fieldsContainer, false);
		((TextView) row.findViewById(R.id.component_ui_block_digital_id_field_label_textview)).setText(labelResId);
		((TextView) row.findViewById(R.id.component_ui_block_digital_id_field_value_textview)).setText(value);
		fieldsContainer.addView(row);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// Rows are removed before the null check, so applying a null enrollment after a real one
		// leaves no old rows in the hidden block.
		fieldsContainer.removeAllViews();
		EnrollmentClass enrollment = params.enrollment;
		if (enrollment == null) {
			setVisible(false);
			return;
		}
		setVisible(true);
		
		titleTextView.setText(enrollment.classTitle);
		// The order of these calls is the order of the rows on screen. A detail whose value is
		// null or empty is skipped and leaves no gap.
		addField(R.string.class_title, UIBEnrollmentClassListItem.sectionText(context, enrollment));
		addField(R.string.enrollment_status, UIBEnrollmentClassListItem.seatsText(context, enrollment));
		addField(R.string.enroll_startdate, enrollment.classStartDate);
		addField(R.string.enroll_enddate, enrollment.classEndDate);
		addField(R.string.enrollment_meetings, UIBEnrollmentClassListItem.meetingsText(enrollment));
		addField(R.string.enroll_instructors, UIBEnrollmentClassListItem.instructorsText(enrollment));
	}
}
