/*
 * Shows one enrollment class and lets the user add or drop it. setupViews reads the enroll-mode
 * code and an optional related class from intent extras, sets the header, then loads class details
 * asynchronously into a UI block container. The enroll button runs onEnrollClicked, then
 * enrollWithCorequisites, which either opens the corequisite page or enrolls directly with
 * onAddResult as the callback. The drop button runs confirmDrop, then dropClass, then
 * onDropResult. The mode flags drive the header text and layoutActionButtons, and the result
 * handlers update them and lay the buttons out again; progressDialog is shared by both the add and
 * drop flows.
 */
package com.jalladex.view.page.enrollment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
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
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.middlewareapi.resource.subresource.ClassAutoEnrollList;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.UIBEnrollmentClassDetails;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.tracking.EventTracker;
import app.ui.dialog.UiHelper;
import app.ui.dialog.UiHelper.MessageDialogBuilder;
import app.util.CommonUtils;

import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONObject;

class EnrollmentDetailPage extends EnrollmentBasePage {
	/**
	 * The mode flags are set from the enroll-mode extra in setupViews, and each code turns on
	 * exactly one flag, except that "SCA" turns on both shoppingCartAddMode and isAddMode.
	 */
	private boolean isDropMode;
	private boolean isAddMode;
	private boolean shoppingCartAddMode;
	/**
	 * These four start from the "SA", "SD", "SASC" and "SDSC" codes; added and dropped are also
	 * set after a successful add or drop, which changes the button weights.
	 */
	private boolean added;
	private boolean dropped;
	private boolean shoppingCartAdded;
	private boolean shoppingCartDropped;
	private EnrollmentClass enrollmentClass;	// class being shown
	/**
	 * Stays null when the extra is blank or its JSON fails to parse, and confirmDrop then falls
	 * back to the single-class dialog.
	 */
	private EnrollmentClass relatedClass;		// for coreq drop
	private boolean waitlisted;
	private TextView headerText;
	/**
	 * Gates dropShoppingCartItem; it is false when there is no integration config.
	 */
	private boolean usesShoppingCart;

	/**
	 * Starts invisible so it keeps its space until showClassDetails either hides it (drop mode) or
	 * shows it.
	 */
	private View navigatorContainer;

	EnrollmentDetailPage(final MainView mainView, final EnrollmentArgs args) {
		super(mainView, args);
	}
	
	@Override @NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.ENROLLMENT_DETAILS;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_enrollment_detail;
	}

	@Override
	protected void setupViews(final View view) {
		super.setupViews(view);
		// This is replaced by the first loaded record in showClassDetails, so later handlers see
		// the refreshed class.
		enrollmentClass = enrollmentData.selectedClass;
		final String eRelatedClass = getIntent().getStringExtra("com.readyeducation.class.object");
		if (!CommonUtils.isBlank(eRelatedClass)) {
			try {
				// Any parse failure is only printed, leaving relatedClass null.
				relatedClass = new EnrollmentClass(new JSONObject(eRelatedClass));
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		final String enrollMode = getIntent().getStringExtra("com.readyeducation.class.enroll");
		// Matching is case-insensitive, and a missing extra leaves every flag false, which gives a
		// view-only page.
		isDropMode = enrollMode != null && enrollMode.equalsIgnoreCase("D");
		isAddMode = enrollMode != null && enrollMode.equalsIgnoreCase("A");
		shoppingCartAddMode = enrollMode != null && enrollMode.equalsIgnoreCase("SCA");
		if (shoppingCartAddMode) {
			isAddMode = true;
		}
		added = enrollMode != null && enrollMode.equalsIgnoreCase("SA");
		dropped = enrollMode != null && enrollMode.equalsIgnoreCase("SD");
		shoppingCartAdded = enrollMode != null && enrollMode.equalsIgnoreCase("SASC");
		shoppingCartDropped = enrollMode != null && enrollMode.equalsIgnoreCase("SDSC");
		usesShoppingCart = enrollmentData.integrationConfig != null && enrollmentData.integrationConfig.shoppingCart;
		// Computed once from the class as passed in and not recomputed after details load, so it
		// also decides the adding-dialog text and the waitlist confirmation.
		waitlisted = isWaitListOnly(enrollmentClass);
		setHeaderTitle(getStringRes(R.string.course_details), new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(final View v, @NonNull final ActionCallback callback) {
				closeSubPage();
				callback.complete();
			}
		});

		// When true, the plain add-success header gets the warning text appended.
		boolean addedWithWarning = getIntent().getBooleanExtra("com.readyeducation.html_text", false);

		navigatorContainer = findViewById(R.id.enrollment_class_detail_navigator_container);
		navigatorContainer.setVisibility(View.INVISIBLE);

		// footer
		findViewById(R.id.add_another_class_container_id).setOnClickListener(new ClickListener(AnalyticsAction.ENROLLMENT_SEARCH_BUTTON) {
			@Override
			public void onClickImpl(final View v, @NonNull final ActionCallback callback) {
				closePagesUntil(EnrollmentSearchSubPage.class);
				callback.complete();
			}
		});

		findViewById(R.id.view_schedule_container_id).setOnClickListener(new ClickListener(AnalyticsAction.VIEW_ALL_SCHEDULE) {
			@Override
			public void onClickImpl(final View v, @NonNull final ActionCallback callback) {
				closePagesUntil(EnrollmentHomePage.class);
				callback.complete();
			}
		});
		
		final View addClassButtonContainer = findViewById(R.id.enrollment_action_container_id);
		addClassButtonContainer.setOnClickListener(new ClickListener(AnalyticsAction.ENROLL_HEADER_BUTTON) {
			@Override
			public void onClickImpl(final View v, @NonNull final ActionCallback callback) {
				onEnrollClicked();
				callback.complete();
			}
		});
		
		// header
		headerText = (TextView) findViewById(R.id.detail_header_text_id);
		headerText.setText(enrollmentClass.classTitle);

		if (waitlisted) {
			// waiting icon
			findViewById(R.id.waitlist_indicator_container_id).setVisibility(View.VISIBLE);
			findViewById(R.id.waitlist_separator_id).setVisibility(View.VISIBLE);
			findViewById(R.id.waitlist_class_indicator_id).setVisibility(View.VISIBLE);
		}
		
		// The checks run in order: dropped wins, then shoppingCartAdded, then plain added, and
		// otherwise shoppingCartDropped. In the added branch the waitlist message replaces the
		// whole text, warning included; for example, a class with status "W" shows only the
		// waitlist success message.
		if(added||dropped||shoppingCartDropped||shoppingCartAdded) {
			String msg;
			if(dropped)
				msg = getStringRes(R.string.drop_success_msg);
			else if(shoppingCartAdded)
				msg = getStringRes(R.string.add_shoppingcart_success_msg);
			else if(!shoppingCartDropped) {
				msg = getStringRes(R.string.add_success_msg);
				if(addedWithWarning)
					msg += ". " + getStringRes(R.string.added_with_warning_msg);
				final boolean hasWaitlistSpace = hasWaitlistSpace(enrollmentClass);
				if (hasWaitlistSpace) {
					msg = getStringRes(R.string.add_success_wailist_msg);
				}
			} else {
				msg = getStringRes(R.string.drop_shoppingcart_success_msg);
			}
			headerText.setText(msg);
		}

		//Resize Buttons
		layoutActionButtons();
		
		// onBegin turns on the header spinner and onResult passes the loaded list to
		// showClassDetails, which turns it off.
		enrollmentData.loadClassDetails(enrollmentClass, new LoadCallback<List<EnrollmentClass>>() {
			@Override
			public void onResult(final List<EnrollmentClass> customersWithOverride) {
				showClassDetails(customersWithOverride);
			}

			@Override
			public void onBegin() {
				header.setLoading(true);
			}
		});
	}

	/**
	 * Takes the first loaded record as the current class and stores it back into
	 * enrollmentData.selectedClass; a null or empty list only shows the network toast and keeps
	 * the class that was passed in. The drop button is wired only in drop mode.
	 */
	private void showClassDetails(@Nullable final List<EnrollmentClass> customersWithOverride) {
		header.setLoading(false);
		
		// Read before the class is replaced, so the drop button's visibility follows the original
		// class's isParent value.
		final String isParent = enrollmentClass.isParent;
		if(customersWithOverride != null && !customersWithOverride.isEmpty()) {
			enrollmentClass = customersWithOverride.get(0);
			enrollmentData.selectedClass = enrollmentClass;
			final IntegrationConfigData uiCfgData = enrollmentData.integrationConfig;
			// A missing integration config passes null dynamic fields to the details block.
			final List dynamicFields = uiCfgData == null ? null : uiCfgData.DetailsView;
			final UIBEnrollmentClassDetails.Params params = new UIBEnrollmentClassDetails.Params(controller.getMainActivity()).setDynamicFields(dynamicFields).setEnrollment(enrollmentClass);
			final UIBlocksContainer classDetails = ((UIBlocksContainer)findViewById(R.id.enrollment_class_detail_container));
			classDetails.addUIBlockItem(controller.getMainActivity(), params);
		} else {
			Toast.makeText(context, getAppResources().getString(R.string.msg_network), Toast.LENGTH_SHORT).show();
		}
		
		if(isDropMode) {
			navigatorContainer.setVisibility(View.GONE);
			final View dropButton = findViewById(R.id.header_drop_button);
			// hidden for classes that are not parents
			dropButton.setVisibility("N".equals(isParent) ? View.GONE : View.VISIBLE);
			dropButton.setOnClickListener(new ClickListener(AnalyticsAction.DROP_HEADER_BUTTON) {
				@Override
				public void onClickImpl(final View v, @NonNull final ActionCallback callback) {
					confirmDrop(enrollmentClass.relatedClassNo);
					callback.complete();
				}
			});
		} else {
			navigatorContainer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Removes the just-enrolled class from the shopping cart; it is called only after a successful
	 * add in shopping-cart add mode. A blank academic career falls back to the selected term's,
	 * and stays blank if no term is selected.
	 */
	private void dropShoppingCartItem() {
		if(enrollmentClass != null && usesShoppingCart) {
			String acadCareer = enrollmentClass.acadCareer;
			if(CommonUtils.isBlank(acadCareer)) {
				final Terms selected = enrollmentData.selectedTerm;
				if(selected != null)
					acadCareer = selected.AcadCareer;
			}
			final Future serverRequest = MWAPIEnrollment.callShoppingCartDrop(enrollmentData.userId, enrollmentClass.institution,
					enrollmentClass.termNo, enrollmentClass.classNo, acadCareer);
			// Fire and forget: the task gets no callback, so the server's reply is not shown.
			new ResourceTask<>(serverRequest, null).executeOnExecutor(ThreadPool.getExecutor(), new Void[0]);
		}
	}
	
	private void showError(final String error) {
		UiHelper.showMessageDialog(new MessageDialogBuilder(controller.getMainActivity()).setMessage(error)
				.setCancelOnTouchOutside(false)
				.setOkTextRes(R.string.ok));
	}
	
	/**
	 * Builds one of two confirmation dialogs. It uses the single-class dialog when relatedClassNo
	 * is blank or no related class was parsed; otherwise it lists both classes and passes
	 * relatedClass to dropClass. Both paths report the result against enrollmentClass only.
	 */
	private void confirmDrop(final String relatedClassNo) {
		String warning;
		MessageDialogBuilder dialogBuilder;

		if(CommonUtils.isBlank(relatedClassNo) || relatedClass == null) {
			warning = getStringRes(R.string.drop_warning_msg) + " " + enrollmentClass.classTitle + "?";

			dialogBuilder = new MessageDialogBuilder(controller.getMainActivity())
					.setMessage(warning)
					.setCancelOnTouchOutside(false)
					.setOkTextRes(R.string.yes)
					.setCancelTextRes(R.string.no)
					.setOkAction(new Runnable() {
						@Override
						public void run() {
							// confirm yes action
							dropClass(enrollmentClass, null, new LoadCallback<EnrollStatus>() {
								@Override
								public void onResult(final EnrollStatus status) {
									onDropResult(enrollmentClass, status);
								}
								
								@Override
								public void onBegin() {
									showDroppingDialog(enrollmentClass);
								}
							});
						}
					});
		} else {
			final String title = enrollmentClass.classTitle;
			// A title with more than three space-separated words keeps its first three words plus
			// the section, and the section falls back to the fourth word; for example, "ABC 101
			// Lec Intro Topics" with a null section becomes "ABC 101 Lec Intro".
			final String[] arrayTitle = title.split(" ");
			String shortenedTitle = title;
			if(arrayTitle.length > 3) {
				String section = enrollmentClass.classSection;
				if(section == null)
					section = arrayTitle[3];
				shortenedTitle = arrayTitle[0]+" "+arrayTitle[1]+" "+arrayTitle[2]+" "+section;
			}

			String relatedClassTitle;
			String shortenedRelatedTitle;
			
			relatedClassTitle = relatedClass.classTitle;
			final String[] arrayRelatedTitle = relatedClassTitle.split(" ");
			shortenedRelatedTitle = relatedClassTitle;
			if(arrayRelatedTitle.length > 3) {
				String section = relatedClass.classSection;
				if(section == null)
					section = arrayRelatedTitle[3];
				shortenedRelatedTitle = arrayRelatedTitle[0]+" "+arrayRelatedTitle[1]+" "+arrayRelatedTitle[2]+" "+section;
			}

			// The coreq warning is followed by the two shortened titles, each on its own indented
			// line.
			warning = getStringRes(R.string.coreq_drop_warning_msg) + "    " + shortenedTitle + "\n    " + shortenedRelatedTitle + "?";

			dialogBuilder = new MessageDialogBuilder(controller.getMainActivity())
					.setMessage(warning)
					.setCancelOnTouchOutside(false)
					.setOkTextRes(R.string.yes)
					.setCancelTextRes(R.string.no)
					.setOkAction(new Runnable() {
						@Override
						public void run() {
							dropClass(enrollmentClass, relatedClass, new LoadCallback<EnrollStatus>() {
								@Override
								public void onResult(final EnrollStatus status) {
									onDropResult(enrollmentClass, status);
								}

								@Override
								public void onBegin() {
									showDroppingDialog(enrollmentClass);
								}
							});
						}
					});
		}

		UiHelper.showMessageDialog(dialogBuilder);
	}
	
	/**
	 * Decides whether enrolling needs the corequisite page. When relatedClassNo is set and either
	 * autoEnrollEnabled is non-blank or hasRelatedEnrollClasses is blank, only those two "Y"
	 * strings are checked, with auto-enroll taking precedence. Otherwise the classAutoEnrollList
	 * record types are scanned. If any flag is set, the coreq page opens in "A" mode and this page
	 * closes; if none is set, the class is enrolled directly.
	 */
	private void enrollWithCorequisites() {
		final String hasRelatedClasses = enrollmentClass.hasRelatedEnrollClasses;
		final String autoEnrollEnabled = enrollmentClass.autoEnrollEnabled;
		boolean hasCourseOptions = false;
		boolean hasClassOptions = false;
		boolean hasRelatedCourses = false;
		boolean hasAutoEnroll = false;
		// For example, relatedClassNo "123" with both strings blank sets no flag and enrolls
		// directly; autoEnrollEnabled "N" with hasRelatedEnrollClasses "Y" sets hasRelatedCourses.
		if(!CommonUtils.isBlank(enrollmentClass.relatedClassNo) && (!CommonUtils.isBlank(autoEnrollEnabled) || CommonUtils.isBlank(hasRelatedClasses))) {
			if("Y".equals(autoEnrollEnabled))
				hasAutoEnroll = true;
			else if("Y".equals(hasRelatedClasses))
				hasRelatedCourses = true;
		} else {
			final List<ClassAutoEnrollList> recordsList = enrollmentClass.classAutoEnrollList;
			if(recordsList != null) {
				for(final ClassAutoEnrollList record : recordsList) {
					final String recordType = record.recordType;
					// Types are compared case-insensitively; blank and unrecognised types set
					// nothing.
					if(CommonUtils.isBlank(recordType))
						continue;
					else if(recordType.equalsIgnoreCase("AUTO"))
						hasAutoEnroll = true;
					else if(recordType.equalsIgnoreCase("COURSE"))
						hasCourseOptions = true;
					else if(recordType.equalsIgnoreCase("CLASS"))
						hasClassOptions = true;
					else if(recordType.equalsIgnoreCase("RELATED"))
						hasRelatedCourses = true;
				}
			}
		}
		
		// Autoadd option exists
		if(hasCourseOptions||hasClassOptions||hasRelatedCourses||hasAutoEnroll) {
			final Intent intent = new Intent();
			intent.putExtra("com.readyeducation.class.enroll", "A");

			// Only course or class options get the all-corequisites banner text, while related or
			// auto-enroll records get the multi-component wording.
			if(!hasRelatedCourses && !hasAutoEnroll) {
				intent.putExtra("com.readyeducation.banner_title", getStringRes(R.string.enrollment_add_course));
				intent.putExtra("com.readyeducation.banner_secondtitle", getStringRes(R.string.enroll_top_msg_all_corequisites));
				intent.putExtra("com.readyeducation.banner_thirdtitle", getStringRes(R.string.coreq_search_result_statement));
			} else {
				intent.putExtra("com.readyeducation.banner_title", getStringRes(R.string.enrollment_add_course));
				intent.putExtra("com.readyeducation.banner_secondtitle", getStringRes(R.string.enroll_top_msg_course_mcomponents));
				intent.putExtra("com.readyeducation.banner_thirdtitle", getStringRes(R.string.enroll_low_msg_course_mcomponents));
			}
			if(!CommonUtils.isBlank(enrollmentClass.termNo))
				intent.putExtra("com.readyeducation.class.termNo", enrollmentClass.termNo);
			
			// The current screen is captured before the new page opens, so the tracked
			// automatic-open event names this page as its source; closeSubPage then removes this
			// page.
			final Screen s = getAnalyticsCurrentContext();
			openPage(new EnrollmentCoreqPage(controller.getPageContainer(), new EnrollmentArgs(intent)));
			EventTracker.trackEventFull(controller.getMainActivity(), s, AnalyticsAction.AUTOMATIC_PAGE_OPEN, Screen.ENROLLMENT_COREQ_CLASSES, null);
			closeSubPage();
		} else {
			// No Class options
			enrollClassNoSwap(enrollmentClass, waitlisted, new LoadCallback<EnrollStatus>() {
				@Override
				public void onResult(final EnrollStatus status) {
					onAddResult(enrollmentClass, status);
				}
				
				@Override
				public void onBegin() {
					showAddingDialog(enrollmentClass);
				}
			});
		}
	}
	
	/**
	 * Blocks enrolling when relatedCount is above one; blank or non-numeric counts are treated as
	 * zero. For example, "2" shows the restriction error and "1" continues. A waitlisted class
	 * whose list is full-with-wait-open asks for confirmation first; otherwise it enrolls straight
	 * away.
	 */
	private void onEnrollClicked() {
		String messageToDisplay = null;
		
		final String reletedCount = enrollmentClass.relatedCount;
		boolean hasTwoCoreq = false;
		if(!CommonUtils.isBlank(reletedCount)) {
			int count = 0;
			try {
				count = Integer.parseInt(reletedCount);
				if(count > 1) {
					hasTwoCoreq = true;
				}
			} catch(final NumberFormatException e) {
			}
		}
		
		if(hasTwoCoreq) {
			messageToDisplay = getStringRes(R.string.two_coreq_restriction_msg);
			showError(messageToDisplay);
		} else if(waitlisted && isFullWithWaitOpen(enrollmentClass)) {
			final String message = enrollmentClass.classTitle + " " + getStringRes(R.string.waiting_confirmation_msg) + "?";
			
			UiHelper.showMessageDialog(new MessageDialogBuilder(controller.getMainActivity()).setMessage(message)
					.setCancelOnTouchOutside(false)
					.setOkTextRes(R.string.yes)
					.setCancelTextRes(R.string.no)
					.setOkAction(new Runnable() {
						@Override
						public void run() {
							enrollWithCorequisites();
						}
					}));
		} else {
			enrollWithCorequisites();
		}
	}
	
	/**
	 * A single dialog field serves both adding and dropping; the result handlers dismiss and null
	 * it, and their null check covers a result that arrives with no dialog shown.
	 */
	private Dialog progressDialog;
	private void showDroppingDialog(@NonNull final EnrollmentClass enrollment) {
		final String messageToDisplay = getStringRes(R.string.enrollment_dropping_msg) + " " + enrollment.classTitle;
		progressDialog = createProgressDialog(context, getStringRes(R.string.please_wait), messageToDisplay);
		progressDialog.show();
	}
	
	/**
	 * Response code "0" means success: the cached term is invalidated, dropped is set, the buttons
	 * are laid out again, and only the schedule button and navigator remain. Any other code shows
	 * an error dialog with the server message, and a null result shows the network toast.
	 */
	private void onDropResult(@NonNull final EnrollmentClass enrollment, @Nullable final EnrollStatus result) {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		if(result == null)
			Toast.makeText(context, getAppResources().getString(R.string.msg_network), Toast.LENGTH_SHORT).show();
		else {
			if("0".equals(result.responseCode)) {
				enrollmentData.invalidateTerm(enrollment.termNo);
				dropped = true;
				layoutActionButtons();
				headerText.setText(getStringRes(R.string.drop_success_msg));
				findViewById(R.id.header_drop_button).setVisibility(View.GONE);
				findViewById(R.id.add_another_class_container_id).setVisibility(View.GONE);
				findViewById(R.id.enrollment_action_container_id).setVisibility(View.GONE);
				findViewById(R.id.view_schedule_container_id).setVisibility(View.VISIBLE);
				navigatorContainer.setVisibility(View.VISIBLE);
			} else {
				showError(getStringRes(R.string.drop_error_msg) + " " + enrollment.classTitle + " : " + result.responseMessage);
			}
		}
	}
	
	private void showAddingDialog(@NonNull final EnrollmentClass enrollment) {
		String messageToDisplay = getStringRes(R.string.enrollment_adding_msg) + " " + enrollment.classTitle;
		// For waitlisted classes the waitlist wording replaces the adding text, with a literal "
		// waitlist" suffix.
		if(waitlisted)
			messageToDisplay = getStringRes(R.string.waiting_adding_msg) + " " + enrollment.classTitle + " waitlist";
		progressDialog = createProgressDialog(context, getStringRes(R.string.please_wait), messageToDisplay);
		progressDialog.show();
	}
	
	private void onAddResult(@NonNull final EnrollmentClass enrollment, @Nullable final EnrollStatus result) {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		
		if(result == null)
			Toast.makeText(context, getAppResources().getString(R.string.msg_network), Toast.LENGTH_SHORT).show();
		else {
			final String responseCode = result.responseCode;
			final String msgToDisplay = result.responseMessage;
			// Code "201" counts as success with a warning, so both "0" and "201" take the success
			// path and only "201" appends the warning text.
			final boolean addedWithWarning = "201".equals(responseCode);
			if("0".equals(responseCode) || addedWithWarning) {
				enrollmentData.invalidateTerm(enrollment.termNo);
				added = true;
				layoutActionButtons();
				String msg = getStringRes(R.string.add_success_msg);
				if(addedWithWarning)
					msg += ". " + getStringRes(R.string.added_with_warning_msg);
				headerText.setText(msg);
				// The header_drop_button view is hidden here after an add, as it is after a drop.
				final View addCartContainer = findViewById(R.id.header_drop_button);
				addCartContainer.setVisibility(View.GONE);
				findViewById(R.id.enrollment_action_container_id).setVisibility(View.GONE);
				findViewById(R.id.add_another_class_container_id).setVisibility(View.VISIBLE);
				findViewById(R.id.view_schedule_container_id).setVisibility(View.VISIBLE);
				navigatorContainer.setVisibility(View.VISIBLE);
				// The shopping-cart removal runs only after the enrollment has succeeded.
				if(shoppingCartAddMode)
					dropShoppingCartItem();
			} else {
				showError(getStringRes(R.string.add_error_msg) + " " + enrollment.classTitle + " : " + msgToDisplay);
			}
		}
	}
	
	/**
	 * Any status of "W" returns true without looking at the numbers. Otherwise both counts must be
	 * positive and the total below the cap; for example, total "3" and cap "5" give true, a total
	 * of "0" gives false even though there is room, and blank values count as 0.
	 */
	private static boolean hasWaitlistSpace(@NonNull final EnrollmentClass enrollment) {
		final String waitStatus = enrollment.enrollmentStatus;
		// If status is "Waitlisted", return true.
		if(CommonUtils.isBlank(waitStatus) || !waitStatus.equalsIgnoreCase("W")) {
			final String WaitTotal = enrollment.waitListTotal;
			final String WaitCap = enrollment.waitListCap;
			final int waitListNumber = !CommonUtils.isBlank(WaitTotal) ? Integer.parseInt(WaitTotal) : 0;
			final int waitListCap = !CommonUtils.isBlank(WaitCap) ? Integer.parseInt(WaitCap) : 0;
			return waitListNumber > 0 && waitListCap > 0 && waitListNumber < waitListCap;
		}
		return true;
	}
	
	/**
	 * The weight starts at 4 (1 once dropped), minus 2 when added and minus 3 in drop or add mode;
	 * 1, 2 and 4 map to weights 1.0, 0.5 and 0.25, and any other value leaves 1.0. For example, a
	 * page with no mode uses 0.25, add mode uses 4 - 3 = 1, giving 1.0, and a successful add in
	 * add mode gives -1, which falls back to 1.0.
	 */
	private void layoutActionButtons() {
		// Zero width and zero weight, applied to the buttons that should take no share of the row.
		final LinearLayout.LayoutParams fixedLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
		int weight = !dropped && !shoppingCartDropped ? 4 : 1;
		if(added || shoppingCartAdded) {
			weight = weight - 2;
		}
		if(isDropMode||isAddMode) {
			weight = weight - 3;
		}
		float layoutWeight = 1.0f;
		switch (weight) {
			case 1:
				layoutWeight = 1.0f;
				break;
			case 2:
				layoutWeight = 0.5f;
				break;
			case 4:
				layoutWeight = 0.25f;
				break;
		}
		final LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, layoutWeight);
		// Before any drop, the added state weights add-another and schedule; otherwise both get
		// the fixed layout.
		if(!dropped && !shoppingCartDropped) {
			if(added || shoppingCartAdded) {
				findViewById(R.id.add_another_class_container_id).setLayoutParams(layout);
				findViewById(R.id.view_schedule_container_id).setLayoutParams(layout);
			} else {
				// In add mode only the action button gets the computed weight, and the early
				// return skips the final line that would reset it to fixed.
				if((!isDropMode&&isAddMode)) {
					findViewById(R.id.add_another_class_container_id).setLayoutParams(fixedLayout);
					findViewById(R.id.view_schedule_container_id).setLayoutParams(fixedLayout);
					findViewById(R.id.enrollment_action_container_id).setLayoutParams(layout);
					return;
				} else {
					findViewById(R.id.add_another_class_container_id).setLayoutParams(fixedLayout);
					findViewById(R.id.view_schedule_container_id).setLayoutParams(fixedLayout);
				}
			}
		} else {
			// After a drop, only the schedule button is weighted.
			findViewById(R.id.view_schedule_container_id).setLayoutParams(layout);
			findViewById(R.id.add_another_class_container_id).setLayoutParams(fixedLayout);
		}
		findViewById(R.id.enrollment_action_container_id).setLayoutParams(fixedLayout);
	}
}
