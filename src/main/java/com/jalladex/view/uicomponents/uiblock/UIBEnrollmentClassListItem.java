/*
 * Binds one enrollment class to a list row and holds the static text helpers that
 * UIBEnrollmentClassDetails also calls. applyParams first resets the radio button (its tag,
 * checked state, visibility and listener) and the row's click listener. It then hides the row for
 * a null class, or fills the title and four text views from sectionText, seatsText, meetingsText
 * and instructorsText. Each helper builds its line only from non-empty fields and joins the parts
 * with a middle dot, a newline or a comma.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.subresource.ClassInstructor;
import com.jalladex.middlewareapi.resource.subresource.ClassMeeting;
import com.jalladex.studentlifemobileapi.resource.subresource.DynamicFields;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A class of an enrollment list: title, section and class number, open seats and wait list, the
 * meetings and the instructors, with an optional radio button to select it. The radio button
 * carries the class as its tag under its own id, which the enrollment pages read back.
 */
public class UIBEnrollmentClassListItem extends AbstractUIB<UIBEnrollmentClassListItem.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBEnrollmentClassListItem> {
		
		@Nullable EnrollmentClass enrollment;
		/**
		 * The integration's field configuration; it carries no field the client reads, so the
		 * class's own fields are shown.
		 */
		@Nullable List<DynamicFields> dynamicFields;
		boolean radioButtonVisible = false;
		@Nullable ClickListener radioButtonOnClickAction;
		@Nullable ClickListener onClickAction;
		
		public Params(@NonNull Context context) { super(context); }
		
		public Params setEnrollment(@Nullable EnrollmentClass enrollment) {
			this.enrollment = enrollment;
			return this;
		}
		
		public Params setDynamicFields(@Nullable List<DynamicFields> dynamicFields) {
			this.dynamicFields = dynamicFields;
			return this;
		}
		
		public Params setRadioButtonVisible(boolean radioButtonVisible) {
			this.radioButtonVisible = radioButtonVisible;
			return this;
		}
		
		public Params setRadioButtonOnClickAction(@Nullable ClickListener radioButtonOnClickAction) {
			this.radioButtonOnClickAction = radioButtonOnClickAction;
			return this;
		}
		
		public Params setOnClickAction(@Nullable ClickListener onClickAction) {
			this.onClickAction = onClickAction;
			return this;
		}
	}
	
	private RadioButton radioButton;
	private TextView titleTextView;
	private TextView sectionTextView;
	private TextView seatsTextView;
	private TextView meetingsTextView;
	private TextView instructorsTextView;
	
	UIBEnrollmentClassListItem(@NonNull Context context) { super(context); }
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_enrollment_class_list_item; }
	
	@Override
	protected void initView(View view) {
		radioButton = view.findViewById(R.id.enrollment_list_item_radio_button);
		titleTextView = view.findViewById(R.id.component_ui_block_enrollment_class_list_item_title_textview);
		sectionTextView = view.findViewById(R.id.component_ui_block_enrollment_class_list_item_section_textview);
		seatsTextView = view.findViewById(R.id.component_ui_block_enrollment_class_list_item_seats_textview);
		meetingsTextView = view.findViewById(R.id.component_ui_block_enrollment_class_list_item_meetings_textview);
		instructorsTextView = view.findViewById(R.id.component_ui_block_enrollment_class_list_item_instructors_textview);
	}
	
	/**
	 * "Section 001 \u00b7 Class 1234", skipping empty parts.
	 */
	@NonNull
	static String sectionText(@NonNull Context context, @NonNull EnrollmentClass enrollment) {
		List<String> parts = new ArrayList<>();
		if (!CommonUtils.isEmpty(enrollment.classSection)) parts.add(context.getString(R.string.section) + " " + enrollment.classSection);
		if (!CommonUtils.isEmpty(enrollment.classNo)) parts.add(context.getString(R.string.enrollment_class_number_x, enrollment.classNo));
		return CommonUtils.join(parts, " \u00b7 ");
	}
	
	/**
	 * Joins status, open seats and wait list with a middle dot; the seats part needs a capacity
	 * and the wait-list part needs a wait-list capacity. For example, status "Open" with cap "30",
	 * avail "5" and no wait-list cap gives "Open · " followed by the seats string formatted with 5
	 * and 30. Returns null, not an empty string, when all three parts are missing.
	 */
	@Nullable
	static String seatsText(@NonNull Context context, @NonNull EnrollmentClass enrollment) {
		List<String> parts = new ArrayList<>();
		if (!CommonUtils.isEmpty(enrollment.enrollmentStatus)) parts.add(enrollment.enrollmentStatus);
		// nonNull turns a missing count into an empty string, because a null format argument would
		// print as the word null.
		if (!CommonUtils.isEmpty(enrollment.enrollmentCap)) parts.add(context.getString(R.string.enrollment_x_of_y_seats_open, nonNull(enrollment.enrollmentAvail), enrollment.enrollmentCap));
		if (!CommonUtils.isEmpty(enrollment.waitListCap)) parts.add(context.getString(R.string.enrollment_wait_list_x_of_y, nonNull(enrollment.waitListTotal), enrollment.waitListCap));
		return parts.isEmpty() ? null : CommonUtils.join(parts, " \u00b7 ");
	}
	
	/**
	 * One line per meeting: "Mon Wed 10:00 - 11:30, Building 101".
	 */
	@Nullable
	static String meetingsText(@NonNull EnrollmentClass enrollment) {
		// Null for a null or empty meeting list. A list whose meetings carry no data still yields
		// a non-null string, which may be empty.
		if (enrollment.classMeetings == null || enrollment.classMeetings.isEmpty()) return null;
		// getShortWeekdays is indexed by the Calendar day constants, with index 0 unused, which is
		// why the days array below holds Calendar constants rather than 0 to 6.
		String[] dayNames = java.text.DateFormatSymbols.getInstance().getShortWeekdays();
		StringBuilder sb = new StringBuilder();
		for (ClassMeeting meeting : enrollment.classMeetings) {
			if (sb.length() > 0) sb.append('\n');
			// flags and days are parallel arrays, Monday first: when flags[i] is exactly "Y", the
			// short name for days[i] is appended, followed by a space.
			String[] flags = {meeting.monday, meeting.tuesday, meeting.wednesday, meeting.thursday, meeting.friday, meeting.saturday, meeting.sunday};
			int[] days = {java.util.Calendar.MONDAY, java.util.Calendar.TUESDAY, java.util.Calendar.WEDNESDAY, java.util.Calendar.THURSDAY,
					java.util.Calendar.FRIDAY, java.util.Calendar.SATURDAY, java.util.Calendar.SUNDAY};
			for (int i = 0; i < flags.length; i++) {
				if ("Y".equals(flags[i])) sb.append(dayNames[days[i]]).append(' ');
			}
			if (!CommonUtils.isEmpty(meeting.startTime)) {
				sb.append(meeting.startTime);
				if (!CommonUtils.isEmpty(meeting.endTime)) sb.append(" - ").append(meeting.endTime);
			}
			// Building and room are joined with a space. With a room but no building the result
			// starts with a space, which trim removes, so a null building and room "101" gives ",
			// 101".
			String place = CommonUtils.isEmpty(meeting.room) ? nonNull(meeting.buildingName) : nonNull(meeting.buildingName) + " " + meeting.room;
			if (!CommonUtils.isEmpty(place.trim())) sb.append(", ").append(place.trim());
		}
		// The final trim drops the trailing space left after the day names when a meeting has no
		// time or place.
		return sb.toString().trim();
	}
	
	@Nullable
	static String instructorsText(@NonNull EnrollmentClass enrollment) {
		// Null when there are no instructors or none of them has a name, so the text view gets
		// nothing rather than an empty line.
		if (enrollment.classInstructors == null || enrollment.classInstructors.isEmpty()) return null;
		List<String> names = new ArrayList<>();
		for (ClassInstructor instructor : enrollment.classInstructors) {
			if (!CommonUtils.isEmpty(instructor.instructorName)) names.add(instructor.instructorName);
		}
		return names.isEmpty() ? null : CommonUtils.join(names, ", ");
	}
	
	@NonNull
	private static String nonNull(@Nullable String s) {
		return s == null ? "" : s;
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		EnrollmentClass enrollment = params.enrollment;
		// The class is stored on the radio button under the button's own id, so a click handler
		// can read back the chosen class from the clicked view.
		radioButton.setTag(R.id.enrollment_list_item_radio_button, enrollment);
		// Unchecked on every apply, so a row reused for another class does not keep an earlier
		// selection.
		radioButton.setChecked(false);
		radioButton.setVisibility(params.radioButtonVisible ? View.VISIBLE : View.GONE);
		// Listeners and the tag are set before the null check, so even a hidden row drops the
		// listeners and class of its previous params.
		radioButton.setOnClickListener(params.radioButtonOnClickAction);
		setOnClickListener(params.onClickAction);
		if (enrollment == null) {
			setVisible(false);
			return;
		}
		setVisible(true);
		
		titleTextView.setText(enrollment.classTitle);
		setTextViewTextWithVisibily(sectionTextView, sectionText(context, enrollment));
		setTextViewTextWithVisibily(seatsTextView, seatsText(context, enrollment));
		setTextViewTextWithVisibily(meetingsTextView, meetingsText(enrollment));
		setTextViewTextWithVisibily(instructorsTextView, instructorsText(enrollment));
	}
}
