/*
 * Shows a confirmation summary for swapping one enrolled class for another and submits the swap
 * when the user agrees. setupViews sets the header and the yes/no buttons, parses an optional
 * extra class from the intent, and fills two containers. The "remove" container gets the class
 * being dropped plus its related class from the selected term. The "add" container gets the target
 * class plus the extra class, each row built by buildClassView. Confirming runs the middleware
 * swap call on the shared executor, with a progress dialog in between. handleSwapResult then
 * either returns to EnrollmentHomePage or shows an error dialog.
 */
package com.jalladex.view.page.enrollment;

import android.app.Dialog;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.AbstractMWResource;
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.subresource.ClassInstructor;
import com.jalladex.middlewareapi.resource.subresource.ClassMeeting;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;

import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import app.ui.dialog.UiHelper.MessageDialogBuilder;
import app.util.CommonUtils;

import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONObject;

class EnrollmentSwapDetailPage extends EnrollmentBasePage {
	
	/**
	 * Created by showSwapProgress when the swap task begins; handleSwapResult dismisses it and
	 * sets it back to null.
	 */
	private Dialog progressDialog;
	/**
	 * Set in setupViews from an intent JSON extra and read later when the swap request is built.
	 * It stays null when the extra is absent or fails to parse, and then the request passes null
	 * as the extra class number and no extra "add" row appears.
	 */
	private EnrollmentClass extraClass;
	
	
	EnrollmentSwapDetailPage(MainView mainView, EnrollmentArgs args) {
		super(mainView, args);
	}
	
	/**
	 * Writes the separator only after something has been appended, so the first day listed never
	 * gets a leading comma.
	 */
	private static void appendSeparator(@NonNull StringBuilder sb) {
		if (sb.length() > 0) {
			sb.append(", ");
		}
	}
	
	private void showErrorDialog(String text) {
		UiHelper.showMessageDialog(new MessageDialogBuilder(controller.getMainActivity())
			.setMessage(text)
			.setCancelOnTouchOutside(false)
			.setOkTextRes(R.string.ok)
		);
	}
	
	/**
	 * Joins the short names of every day whose flag is exactly "Y", in Monday-to-Sunday order. For
	 * example, only monday and wednesday set to "Y" gives "<mon>, <wed>" from the string
	 * resources. Any other flag value, including null or lowercase, counts as not meeting. Returns
	 * null when no day matches, and buildClassView then hides the days/time pair.
	 */
	@Nullable
	private String getMeetingDays(@NonNull final ClassMeeting classMeeting) {
		StringBuilder sb = new StringBuilder();
		// Monday is checked first, so the builder is always empty here and needs no separator.
		if ("Y".equals(classMeeting.monday)) {
			sb.append(getStringRes(R.string.monday_short));
		}
		if ("Y".equals(classMeeting.tuesday)) {
			appendSeparator(sb);
			sb.append(getStringRes(R.string.tuesday_short));
		}
		if ("Y".equals(classMeeting.wednesday)) {
			appendSeparator(sb);
			sb.append(getStringRes(R.string.wednesday_short));
		}
		if ("Y".equals(classMeeting.thursday)) {
			appendSeparator(sb);
			sb.append(getStringRes(R.string.thursday_short));
		}
		if ("Y".equals(classMeeting.friday)) {
			appendSeparator(sb);
			sb.append(getStringRes(R.string.friday_short));
		}
		if ("Y".equals(classMeeting.saturday)) {
			appendSeparator(sb);
			sb.append(getStringRes(R.string.saturday_short));
		}
		if ("Y".equals(classMeeting.sunday)) {
			appendSeparator(sb);
			sb.append(getStringRes(R.string.sunday_short));
		}
		return sb.length() == 0 ? null : sb.toString();
	}
	
	/**
	 * Inflates one summary row for a class. The adding flag selects the add icon and green title,
	 * or the remove icon and red title. Only the first entry of classMeetings feeds the days,
	 * time, building and room fields; later meetings are ignored.
	 */
	private View buildClassView(EnrollmentClass enrollClass, boolean adding) {
		
		List<ClassMeeting> meetings = enrollClass.classMeetings;
		String classTitle = enrollClass.classTitle;
		String classMeetingDays = null;
		String classMeetingTime = null;
		String classInstructors = null;
		String classBuilding = null;
		String classRoom = null;
		String classStartDate = null;
		String classEndDate = null;
		
		if (meetings != null && !meetings.isEmpty()) {
			ClassMeeting meeting = meetings.get(0);
			classMeetingDays = getMeetingDays(meeting);
			// With a start time of "9:00 AM" and an end time of "10:00 AM", this gives "9:00
			// AM-10:00 AM", and the next line strips the spaces to "9:00AM-10:00AM". A null start
			// time falls back to the end time alone.
			String classHours = meeting.startTime == null ? meeting.endTime : meeting.startTime + "-" + meeting.endTime;
			classMeetingTime = classHours == null ? null : classHours.replace(" ", "");
			classBuilding = meeting.buildingName;
			// Only the room gets the resource label prefix; the building name is used as stored.
			if (!CommonUtils.isBlank(meeting.room)) {
				classRoom = getStringRes(R.string.room_string) + ": " + meeting.room;
			}
		}
		
		if (!CommonUtils.isBlank(enrollClass.classStartDate)) {
			long d = AbstractMWResource.toEpochMillis(enrollClass.classStartDate);
			// A zero result from toEpochMillis becomes an empty string, which the visibility check
			// below treats as blank and so hides the start-date view.
			if (d == 0) {
				classStartDate = "";
			} else {
				String dateStr = RETimeFormatter.dateToString(context,
					RETimeFormatter.EpochConverter.fromEpochMillis(d));
				classStartDate = getStringRes(R.string.enroll_startdate) + " " + dateStr;
			}
		}
		
		if (!CommonUtils.isBlank(enrollClass.classEndDate)) {
			long d = AbstractMWResource.toEpochMillis(enrollClass.classEndDate);
			if (d == 0) {
				classEndDate = "";
			} else {
				String dateStr = RETimeFormatter.dateToString(context,
					RETimeFormatter.EpochConverter.fromEpochMillis(d));
				classEndDate = getStringRes(R.string.enroll_enddate) + " " + dateStr;
			}
		}
		
		StringBuilder instructs = new StringBuilder();
		List<ClassInstructor> instructors = enrollClass.classInstructors;
		if (instructors != null) {
			// Blank instructor names are skipped and the rest are joined with "; ". For example,
			// names "A", "" and "B" give "A; B".
			for (int i = 0; i < instructors.size(); ++i) {
				ClassInstructor classInstructor = instructors.get(i);
				String instructor = classInstructor.instructorName;
				if (CommonUtils.isBlank(instructor)) {
					continue;
				}
				if (instructs.length() > 0) {
					instructs.append("; ");
				}
				instructs.append(instructor);
			}
		}
		classInstructors = instructs.toString();
		
		// Leading icon marks whether the class is being added or removed
		int icon = adding ? R.drawable.swap_add : R.drawable.swap_remove;
		SpannableStringBuilder ssbTitle = new SpannableStringBuilder();
		// The single space is the character the ImageSpan covers (span from length-1 to length)
		// and draws as the icon; a second space then separates the icon from the title.
		ssbTitle.append(" ");
		ssbTitle.setSpan(new ImageSpan(context, icon), ssbTitle.length() - 1, ssbTitle.length(), 0);
		ssbTitle.append(" ").append(classTitle);
		
		View view = getInflater().inflate(R.layout.component_enrollment_swap_item, null);
		View itemLayout = view.findViewById(R.id.classes_list_item_id);
		
		// The selection radio in the shared item layout has no use on this summary, so it is
		// always hidden.
		view.findViewById(R.id.radio_selected_id).setVisibility(View.GONE);
		TextView classTitleView = (TextView) itemLayout.findViewById(R.id.courses_list_item_text1_id);
		TextView classMeetingDaysView = (TextView) itemLayout.findViewById(R.id.courses_list_item_text2a_id);
		TextView classMeetingTimeView = (TextView) itemLayout.findViewById(R.id.courses_list_item_text2b_id);
		TextView classBuildingView = (TextView) itemLayout.findViewById(R.id.courses_list_item_text3a_id);
		TextView classRoomView = (TextView) itemLayout.findViewById(R.id.courses_list_item_text3b_id);
		TextView classStartDateView = (TextView) itemLayout.findViewById(R.id.courses_list_item_text4a_id);
		TextView classEndDateView = (TextView) itemLayout.findViewById(R.id.courses_list_item_text4b_id);
		TextView classInstructorsView = (TextView) itemLayout.findViewById(R.id.courses_list_item_text5a_id);
		
		String color = adding ? "#05da00" : "#de1212";
		classTitleView.setTextColor(Color.parseColor(color));
		classTitleView.setText(ssbTitle);
		
		// Days and time are shown or hidden as a pair; both must be non-blank for either to
		// appear.
		int t = CommonUtils.isBlank(classMeetingDays) || CommonUtils.isBlank(classMeetingTime) ? View.GONE : View.VISIBLE;
		if (t == View.VISIBLE) {
			classMeetingDaysView.setText(classMeetingDays);
			classMeetingTimeView.setText(classMeetingTime);
		}
		classMeetingDaysView.setVisibility(t);
		classMeetingTimeView.setVisibility(t);
		
		// Building and room are likewise shown only together, so a meeting with a building but no
		// room shows neither.
		if (CommonUtils.isBlank(classBuilding) || CommonUtils.isBlank(classRoom)) {
			classBuildingView.setVisibility(View.GONE);
			classRoomView.setVisibility(View.GONE);
		} else {
			classBuildingView.setText(classBuilding);
			classRoomView.setText(classRoom);
			classBuildingView.setVisibility(View.VISIBLE);
			classRoomView.setVisibility(View.VISIBLE);
		}
		
		// Dates use INVISIBLE rather than GONE, so an empty start or end date still keeps its
		// space in the row's layout.
		if (CommonUtils.isBlank(classStartDate)) {
			classStartDateView.setVisibility(View.INVISIBLE);
		} else {
			classStartDateView.setText(classStartDate);
			classStartDateView.setVisibility(View.VISIBLE);
		}
		
		if (CommonUtils.isBlank(classEndDate)) {
			classEndDateView.setVisibility(View.INVISIBLE);
		} else {
			classEndDateView.setText(classEndDate);
			classEndDateView.setVisibility(View.VISIBLE);
		}
		
		if (CommonUtils.isBlank(classInstructors)) {
			classInstructorsView.setVisibility(View.GONE);
		} else {
			classInstructorsView.setText(getStringRes(R.string.enroll_instructors) + " " + classInstructors);
			classInstructorsView.setVisibility(View.VISIBLE);
		}
		
		ImageView imageView = (ImageView) view.findViewById(R.id.waiting_image_id);
		// The waiting indicator is shown only for classes that isWaitListOnly reports as wait-list
		// only.
		if (isWaitListOnly(enrollClass)) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	private void showSwapProgress() {
		String message = getStringRes(R.string.enrollment_swapping_msg);
		progressDialog = createProgressDialog(context, getStringRes(R.string.please_wait), message);
		progressDialog.show();
	}
	
	/**
	 * The dialog is cleared first so a later attempt creates a new one. A null status means no
	 * response and shows the network toast. Response code "0" or "201" counts as success and
	 * closes pages back to EnrollmentHomePage. Any other code shows the add error text followed by
	 * the dropped class title and the server message.
	 */
	private void handleSwapResult(@NonNull EnrollmentClass classDrop, @Nullable EnrollStatus enrollStatus) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		if (enrollStatus == null) {
			Toast.makeText(context, getAppResources().getString(R.string.msg_network), Toast.LENGTH_SHORT).show();
		} else {
			String responseCode = enrollStatus.responseCode;
			String responseMessage = enrollStatus.responseMessage;
			if ("0".equals(responseCode) || "201".equals(responseCode)) {
				closePagesUntil(EnrollmentHomePage.class);
			} else {
				String errorMsg = getStringRes(R.string.add_error_msg);
				errorMsg += " " + classDrop.classTitle + " : " + responseMessage;
				showErrorDialog(errorMsg);
			}
		}
	}
	
	@NonNull
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.ENROLLMENT_SWAP;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_enrollment_swap_detail;
	}
	
	
	@Override
	protected void setupViews(View layout) {
		super.setupViews(layout);
		
		// An intent extra can override the header title; without it the default swap summary title
		// is used.
		String s = getIntent().getStringExtra("com.readyeducation.banner_title");
		setHeaderTitle(s == null ? getStringRes(R.string.swap_summary_title) : s,
			new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(View clickedView, @NonNull ActionCallback onFinish) {
				closeSubPage();
				onFinish.complete();
			}
		});

		final LinearLayout swapCurrentContainer = (LinearLayout) findViewById(R.id.swap_current_container_id);
		final LinearLayout currentContainer = swapCurrentContainer.findViewById(R.id.current_container_id);

		// Tapping yes only opens a yes/no dialog; the request is built and sent only from the
		// dialog's OK action.
		findViewById(R.id.swap_yes_button_id).setOnClickListener(new ClickListener(AnalyticsAction.OK_YES_BUTTON) {
			@Override
			public void onClickImpl(View clickedView, @NonNull ActionCallback onFinish) {
				String message = getStringRes(R.string.swap_confirm_dialog_text) + "?";
				Runnable okListener = new Runnable() {
					@Override
					public void run() {
						// The dropped class supplies the institution, term and its own class
						// number, and the target class supplies the class number to add. Both are
						// read from enrollmentData at confirm time, not when the page was set up.
						EnrollmentClass classDrop = enrollmentData.swapClass;
						EnrollmentClass classAdd = enrollmentData.swapTarget;
						Future<EnrollStatus> f = MWAPIEnrollment.callSwapEnroll(enrollmentData.studentId, classDrop.institution, classDrop.termNo, classDrop.classNo, false, classAdd.classNo, extraClass == null ? null : extraClass.classNo);
						// The task calls onBegin, which opens the progress dialog, before it
						// delivers the status to onResult. onResult reads swapClass again at that
						// point for the error message.
						ResourceTask<EnrollStatus> mTask = new ResourceTask<EnrollStatus>(f, new LoadCallback<EnrollStatus>() {
							@Override
							public void onResult(EnrollStatus enrollStatus) {
								handleSwapResult(enrollmentData.swapClass, enrollStatus);
							}
							@Override
							public void onBegin() {
								showSwapProgress();
							}
						});
						mTask.executeOnExecutor(ThreadPool.getExecutor());
					}
				};
				UiHelper.showMessageDialog(new MessageDialogBuilder(controller.getMainActivity())
						.setTitleRes(R.string.swapping_class_title)
						.setMessage(message)
						.setCancelOnTouchOutside(false)
						.setOkTextRes(R.string.yes)
						.setCancelTextRes(R.string.no)
						.setOkAction(okListener)
				);
			}
		});

		View noBtn = findViewById(R.id.swap_no_button_id);
		noBtn.setOnClickListener(new ClickListener(AnalyticsAction.NO_BUTTON) {
			@Override
			public void onClickImpl(View clickedView, @NonNull ActionCallback onFinish) {
				closeSubPage();
				onFinish.complete();
			}
		});

		// A parse failure is printed and swallowed, so the page still shows the plain swap with no
		// extra class row.
		final String mExtraClass = getIntent().getStringExtra("com.readyeducation.class.object");
		if (mExtraClass != null) {
			try {
				extraClass = new EnrollmentClass(new JSONObject(mExtraClass));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// No rows are built at all if the current container is missing. Clearing it first keeps
		// repeated setup from stacking duplicate "remove" rows.
		if (currentContainer != null) {
			currentContainer.removeAllViews();
			View v = buildClassView(enrollmentData.swapClass, false);
			if (v != null) {
				currentContainer.addView(v, currentContainer.getChildCount());
			}
			// The related class is looked up only when relatedClassNo is non-blank. If found, it
			// is also listed as being removed, under the dropped class.
			if (!CommonUtils.isBlank(enrollmentData.swapClass.relatedClassNo)) {
				EnrollmentClass relatedClass = findRelatedClassInTerm(enrollmentData.selectedTerm, enrollmentData.swapClass);
				if (relatedClass != null) {
					View v2 = buildClassView(relatedClass, false);
					if (v2 != null) {
						currentContainer.addView(v2, currentContainer.getChildCount());
					}
				}
			}
			LinearLayout newContainer = (LinearLayout) findViewById(R.id.swap_new_container_id);
			LinearLayout newContainerLayout = newContainer.findViewById(R.id.new_container_id);
			// The target class is listed first, then the optional extra class; both are marked as
			// being added.
			View v3 = buildClassView(enrollmentData.swapTarget, true);
			if (v3 != null) {
				newContainerLayout.addView(v3, newContainerLayout.getChildCount());
			}
			if (extraClass != null) {
				View v1 = buildClassView(extraClass, true);
				if (v1 != null) {
					newContainerLayout.addView(v1, newContainerLayout.getChildCount());
				}
			}
		}

		((TextView)findViewById(R.id.swap_remove_header_text_id)).setText(R.string.swap_confirm_remove_text);
		((TextView)findViewById(R.id.swap_add_header_text_id)).setText(R.string.swap_confirm_add_text);
		
	}
	
}
