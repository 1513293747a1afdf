/*
 * Lists the classes related to a parent class and lets the student pick one by radio button.
 * setupViews reads the mode, searches the term for classes related to the parent's class number
 * and fills the list. The enroll button then opens the swap detail page with the pick, or runs
 * enrollBoth. enrollBoth chains two enrollment calls, the parent first, and isEnrolled judges each
 * reply; they share chosenClass and progressDialog to decide when the wait dialog closes.
 */
package com.jalladex.view.page.enrollment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.UIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEnrollmentClassListItem;

import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.UiHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * The corequisite classes (the classes related to it) of the class being added, or, with "SW",
 * swapped in: one is picked, then the class is enrolled together with it, or the swap summary
 * opens with both.
 */
class EnrollmentCoreqPage extends EnrollmentBasePage {

	/**
	 * True when the "com.readyeducation.class.enroll" extra equals "SW" in any case; it picks the
	 * parent class and what the enroll button does.
	 */
	private boolean swapMode;
	private EnrollmentClass parentClass;
	/**
	 * The class whose radio button was tapped last; while it is null the enroll button only
	 * completes its callback.
	 */
	private EnrollmentClass chosenClass;
	private UIBlockListAdapter classAdapter;
	private REAListView classListView;
	/**
	 * Opened when the first enrollment call begins and kept up across both calls; isEnrolled
	 * dismisses and clears it.
	 */
	private Dialog progressDialog;

	EnrollmentCoreqPage(MainView mainView, EnrollmentArgs args) {
		super(mainView, args);
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.ENROLLMENT_COREQ_CLASSES;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_enrollment_coreq;
	}

	@Override
	protected void setupViews(View rootView) {
		super.setupViews(rootView);

		swapMode = "SW".equalsIgnoreCase(getIntent().getStringExtra("com.readyeducation.class.enroll"));
		// In swap mode the related classes are those of enrollmentData.swapTarget, otherwise of
		// selectedClass.
		parentClass = swapMode ? enrollmentData.swapTarget : enrollmentData.selectedClass;

		String title = getIntent().getStringExtra("com.readyeducation.banner_title");
		setHeaderTitle(title == null ? getStringRes(R.string.enrollment_title) : title, new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				closeSubPage();
				callback.complete();
			}
		});
		((TextView) findViewById(R.id.detail_header_text_id)).setText(getIntent().getStringExtra("com.readyeducation.banner_secondtitle"));
		((TextView) findViewById(R.id.enrollment_coreq_statement)).setText(getIntent().getStringExtra("com.readyeducation.banner_thirdtitle"));

		classAdapter = new UIBlockListAdapter(controller.getMainActivity(), UIBEnrollmentClassListItem.Params.class);
		classListView = findViewById(R.id.enrollment_detail_list);
		classListView.setAdapter(classAdapter);

		findViewById(R.id.enrollment_action_container_id).setOnClickListener(new ClickListener(AnalyticsAction.DIALOG_OPTION_ENROLL) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				if (chosenClass != null) {
					if (swapMode) {
						Intent intent = new Intent();
						// The swap detail page receives the picked class in its toString form.
						intent.putExtra("com.readyeducation.class.object", chosenClass.toString());
						openPage(new EnrollmentSwapDetailPage(controller.getPageContainer(), new EnrollmentArgs(intent)));
					} else {
						enrollBoth();
					}
				}
				callback.complete();
			}
		});

		String termNo = getIntent().getStringExtra("com.readyeducation.class.termNo");
		JSONObject fields = new JSONObject();
		// A "com.readyeducation.class.termNo" extra overrides the parent's own term.
		fields.put("termNo", termNo == null ? parentClass.termNo : termNo);
		fields.put("relatedClassNo", parentClass.classNo);
		searchClasses(fields, new LoadCallback<List<EnrollmentClass>>() {
			@Override
			public void onResult(List<EnrollmentClass> result) {
				// Loading is turned off before the list is filled, also when the result is null.
				header.setLoading(false);
				showClasses(result);
			}

			@Override
			public void onBegin() {
				header.setLoading(true);
			}
		});
	}

	private void showClasses(@Nullable List<EnrollmentClass> classes) {
		classAdapter.clear();
		// A null list is a failed call: the cleared list stays empty and a network message is
		// shown.
		if (classes == null) {
			Toast.makeText(context, getStringRes(R.string.msg_network), Toast.LENGTH_SHORT).show();
			return;
		}
		for (final EnrollmentClass enrollmentClass : classes) {
			classAdapter.add(new UIBEnrollmentClassListItem.Params(controller.getMainActivity())
					.setEnrollment(enrollmentClass)
					.setDynamicFields(enrollmentData.integrationConfig == null ? null : enrollmentData.integrationConfig.DefaultList)
					.setRadioButtonVisible(true)
					.setRadioButtonOnClickAction(new ClickListener(AnalyticsAction.SELECT_CLASS) {
						@Override
						public void onClickImpl(View v, @NonNull ActionCallback callback) {
							// The previous pick's class number goes to uncheckClass before the new
							// class is stored, so only one pick is held.
							if (chosenClass != null) {
								uncheckClass(classListView, chosenClass.classNo);
							}
							chosenClass = enrollmentClass;
							callback.complete();
						}
					}));
		}
		classAdapter.notifyDataSetChanged();
	}

	/**
	 * Enrolls in the class, then in the chosen corequisite; the detail page shows the outcome.
	 */
	private void enrollBoth() {
		// Computed once from the parent and reused for the corequisite call.
		final boolean waitlisted = isWaitListOnly(parentClass);
		enrollClassNoSwap(parentClass, waitlisted, new LoadCallback<EnrollStatus>() {
			@Override
			public void onResult(EnrollStatus status) {
				// If the parent was not enrolled the chain stops here; isEnrolled has already
				// closed the dialog and told the student.
				if (!isEnrolled(parentClass, status)) {
					return;
				}
				enrollInClassNumber(parentClass, chosenClass.classNo, waitlisted, null, new LoadCallback<EnrollStatus>() {
					@Override
					public void onResult(EnrollStatus status) {
						if (isEnrolled(chosenClass, status)) {
							// The shared selectedClass is set to the parent before the detail page
							// opens in mode "SA".
							enrollmentData.selectedClass = parentClass;
							Intent intent = new Intent();
							intent.putExtra("com.readyeducation.class.enroll", "SA");
							openPage(new EnrollmentDetailPage(controller.getPageContainer(), new EnrollmentArgs(intent)));
						}
					}

					@Override
					public void onBegin() {
					}
				});
			}

			@Override
			public void onBegin() {
				progressDialog = createProgressDialog(context, getStringRes(R.string.please_wait), getStringRes(R.string.enrollment_adding_msg) + " " + parentClass.classTitle);
				progressDialog.show();
			}
		});
	}

	/**
	 * Response code "0" is an enrollment; anything else is told to the student.
	 */
	private boolean isEnrolled(@NonNull EnrollmentClass enrollmentClass, @Nullable EnrollStatus status) {
		// A reply with responseCode "0" for the parent marks its term enrolled, which drops that
		// term's kept classes and sets reloadRequired. That reply keeps the dialog up for the
		// corequisite call. Any other code closes the dialog and shows the reply's message.
		boolean enrolled = status != null && "0".equals(status.responseCode);
		if (enrolled) {
			enrollmentData.markEnrolled(enrollmentClass.termNo);
		}
		// The dialog closes on any failure, or after the reply for the picked class, which ends
		// the chain.
		if (!enrolled || enrollmentClass == chosenClass) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
		if (status == null) {
			Toast.makeText(context, getStringRes(R.string.msg_network), Toast.LENGTH_SHORT).show();
		} else if (!enrolled) {
			UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getMainActivity())
					.setMessage(getStringRes(R.string.add_error_msg) + " " + enrollmentClass.classTitle + " : " + status.responseMessage)
					.setOkTextRes(R.string.ok));
		}
		return enrolled;
	}
}
