/*
 * Renders one course section's schedule row: a header, the active period, the CRN, days and times,
 * the location and the instructor. Every icon is tinted with the term color, which defaults to the
 * branding color. applyParams builds the header from the section name and type, or falls back to
 * the course code or name. It formats days and times from the course times and takes the location
 * and instructor from the first time only. For a course with highlighted rows, a click opens
 * directions to the first time's coordinates; otherwise the listener from the params is used.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.ObbeRixTime;
import com.jalladex.utils.RETimeFormatter;

import app.screens.AnalyticsAction;
import app.branding.BrandingColorStore;
import app.courseinfo.CourseDetails;
import app.deeplink.MainController;
import schedule2.CourseTimeGrouper;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class UIBCourseTimeListItem extends AbstractUIB<UIBCourseTimeListItem.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBCourseTimeListItem> {
	
		@Nullable CourseDetails courseData;
		@Nullable String courseReferenceNumber;
		@Nullable String sectionName;
		@Nullable String sectionType;
		@Nullable List<ObbeRixTime> courseTimes;
		/**
		 * Starts as the branding color and can be replaced by setTermColorString. applyParams
		 * paints every icon in iconViews with it.
		 */
		@ColorInt int termColor;
		
		public Params(@NonNull Context context) {
			super(context);
			termColor = BrandingColorStore.getUiBrandingColor(context);
		}
		
		public Params setCourseData(@Nullable CourseDetails pCourseData) { courseData = pCourseData; return this; }
		public Params setCourseReferenceNumber(@Nullable String pCourseReferenceNumber) { courseReferenceNumber = pCourseReferenceNumber; return this; }
		public Params setCourseTimes(@Nullable List<ObbeRixTime> pCourseTimes) { courseTimes = pCourseTimes; return this; }
		public Params setSectionName(@Nullable String pSectionName) { sectionName = pSectionName; return this; }
		public Params setSectionType(@Nullable String pSectionType) { sectionType = pSectionType; return this; }
		
		/**
		 * When UiHelper.parseColorOrNull yields null, this falls back to the branding color, so
		 * termColor always holds a usable color.
		 */
		public Params setTermColorString(@Nullable String colorString) {
			Integer color = UiHelper.parseColorOrNull(colorString);
			termColor = color == null ? BrandingColorStore.getUiBrandingColor(context) : color;
			return this;
		}
		
	}
	
	private View periodContainer;
	private TextView periodTextView;
	private View crnContainer;
	private TextView crnTextView;
	private TextView headTextView;
	private TextView timeslotTopTextView;
	private TextView timeslotBottomTextView;
	private TextView timeslotOngoingTextView;
	private View locationContainer;
	private TextView locationText;
	private View instructorContainer;
	private TextView instructorTextView;
	private ViewWithFlatScaledBackground[] iconViews;
	
	UIBCourseTimeListItem(@NonNull Context context) { super(context); }
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_list_item_course_time; }
	
	@Override
	protected void initView(View pView) {
		iconViews = new ViewWithFlatScaledBackground[] {
				pView.findViewById(R.id.component_ui_block_list_item_course_time_period_icon),
				pView.findViewById(R.id.component_ui_block_list_item_course_time_crn_icon),
				pView.findViewById(R.id.component_ui_block_list_item_course_time_timeslot_icon),
				pView.findViewById(R.id.component_ui_block_list_item_course_time_location_icon),
				pView.findViewById(R.id.component_ui_block_list_item_course_time_instructor_icon)
		};
		periodContainer = pView.findViewById(R.id.component_ui_block_list_item_course_time_period_container);
		periodTextView = pView.findViewById(R.id.component_ui_block_list_item_course_time_period_text);
		crnContainer = pView.findViewById(R.id.component_ui_block_list_item_course_crn_container);
		crnTextView = pView.findViewById(R.id.component_ui_block_list_item_course_time_crn_text);
		headTextView = pView.findViewById(R.id.component_ui_block_list_item_course_time_head_text);
		timeslotTopTextView = pView.findViewById(R.id.component_ui_block_list_item_course_time_timeslot_top_text);
		timeslotBottomTextView = pView.findViewById(R.id.component_ui_block_list_item_course_time_timeslot_bottom_text);
		timeslotOngoingTextView = pView.findViewById(R.id.component_ui_block_list_item_course_time_timeslot_ongoing_text);
		locationContainer = pView.findViewById(R.id.component_ui_block_list_item_course_time_location_container);
		locationText = pView.findViewById(R.id.component_ui_block_list_item_course_time_location_text);
		instructorContainer = pView.findViewById(R.id.component_ui_block_list_item_course_time_instructor_container);
		instructorTextView = pView.findViewById(R.id.component_ui_block_list_item_course_time_instructor_textview);
	}
	
	@Override
	protected void applyParams(@NonNull Params pParams) {
		
		for (ViewWithFlatScaledBackground iconView : iconViews) {
			iconView.setAllPaintColors(pParams.termColor);
		}
	
		// Header
		String fallbackHeadText;
		String sectionName;
		String sectionType;
		List<ObbeRixTime> courseTimes;

		sectionName = pParams.sectionName;
		sectionType = pParams.sectionType;
		// A null list is swapped for an empty one, so the loops and isEmpty checks below need no
		// null guard.
		courseTimes = pParams.courseTimes == null ? new ArrayList<ObbeRixTime>() : pParams.courseTimes;

		ClickListener onClickListener = null;

		// Without course data, the fallback header is an empty string and no click listener is
		// chosen.
		if (pParams.courseData == null) {
			fallbackHeadText = "";
		}
		else {

			// Prefers the course code. For example, code "" with name "Intro" gives "Intro".
			fallbackHeadText = CommonUtils.isEmpty(pParams.courseData.courseCode) ? pParams.courseData.courseName : pParams.courseData.courseCode;

			// onClickListener
			if (pParams.courseData.highlightRows) {
				// These final copies exist because the anonymous listener below captures them.
				// Coordinates default to 0 when there are no course times.
				final double latitude;
				final double longitude;

				double latitudeTemp = 0, longitudeTemp = 0;

				if (!courseTimes.isEmpty()) {
					latitudeTemp = courseTimes.get(0).latitude;
					longitudeTemp = courseTimes.get(0).longitude;
				}

				latitude = latitudeTemp;
				longitude = longitudeTemp;

				// The pair (0, 0) counts as "no location", so onClickListener stays null and
				// highlighted rows get no click action.
				if (latitude != 0 || longitude != 0) {

					onClickListener = new ClickListener(AnalyticsAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(View view, @NonNull ActionCallback onHandled) {

							MainController controller = MainController.fromContext(UIBCourseTimeListItem.this.context);
							// If the context gives no controller, this returns without calling
							// onHandled.complete().
							if (controller == null) { return; }

							controller.openDirections(latitude, longitude);

							onHandled.complete();
						}
					};

				}

			}
			else {
				// For rows that are not highlighted, the caller's listener from the params is used
				// unchanged.
				onClickListener = pParams.onClickListener;
			}

		}

		String head;
		if (sectionName == null) {
			head = fallbackHeadText;
		}
		else {
			// Section "001" with type "Lecture" gives "001 • Lecture". An empty type gives just
			// "001".
			head = CommonUtils.isEmpty(sectionType) ? sectionName : sectionName + " \u2022 " + sectionType;
		}
		headTextView.setText(head);
		
		// content
		List<Integer> weekDays = new ArrayList<>();
		boolean hasOnGoingCourseTime = false;
		
		for (ObbeRixTime courseTime: courseTimes) {
			// Each course time adds exactly one day code, the -1 ongoing marker included, so
			// weekDays has the same length as courseTimes.
			weekDays.add(UserEvent.getGregorianCodeFromDayCode(courseTime.day_of_week));
			// -1 marks an ongoing course time
			if (courseTime.day_of_week == -1) { hasOnGoingCourseTime = true; }
		}
		
		String periodText = CourseTimeGrouper.formatActivePeriod(context, courseTimes);
		if (CommonUtils.isEmpty(periodText)) {
			periodContainer.setVisibility(View.GONE);
		} else {
			periodContainer.setVisibility(View.VISIBLE);
			periodTextView.setText(periodText);
		}
		
		if (CommonUtils.isEmpty(pParams.courseReferenceNumber)) {
			crnContainer.setVisibility(View.GONE);
		} else {
			crnContainer.setVisibility(View.VISIBLE);
			crnTextView.setText(pParams.courseReferenceNumber);
		}
		
		// Both timeslot texts are always set, even when an ongoing time later hides them.
		timeslotTopTextView.setText(RETimeFormatter.getDaysListToString(context.getResources(), weekDays));
		timeslotBottomTextView.setText(CourseTimeGrouper.formatTimes(context, courseTimes));
		
		// With no course times, only location and instructor are hidden. The timeslot views keep
		// whatever visibility they had before.
		if (courseTimes.isEmpty()) {
			locationContainer.setVisibility(View.GONE);
			instructorContainer.setVisibility(View.GONE);
		}
		else {
			// Location and instructor come from the first course time only, even when later times
			// differ.
			ObbeRixTime courseTime = courseTimes.get(0);
			
			// A single ongoing entry anywhere in the list swaps both timeslot lines for the
			// ongoing text.
			if (hasOnGoingCourseTime) {
				timeslotTopTextView.setVisibility(View.GONE);
				timeslotBottomTextView.setVisibility(View.GONE);
				timeslotOngoingTextView.setVisibility(View.VISIBLE);
			}
			else {
				timeslotTopTextView.setVisibility(View.VISIBLE);
				timeslotBottomTextView.setVisibility(View.VISIBLE);
				timeslotOngoingTextView.setVisibility(View.GONE);
			}
			
			if (CommonUtils.isEmpty(courseTime.location)) {
				locationContainer.setVisibility(View.GONE);
			} else {
				locationContainer.setVisibility(View.VISIBLE);
				locationText.setText(courseTime.location);
			}
			
			if (! CommonUtils.isEmpty(courseTime.instructor_name)) {
				instructorContainer.setVisibility(View.VISIBLE);
				instructorTextView.setText(courseTime.instructor_name);
			} else {
				instructorContainer.setVisibility(View.GONE);
			}
		}
		
		// Set last, so the listener chosen above replaces any earlier one. That listener may be
		// null.
		setOnClickListener(onClickListener);	
		
	}

	
	
}
