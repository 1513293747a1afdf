/*
 * Lists enrollment classes, either from a default search or from the selected term's shopping
 * cart, and lets the user open a class's details, select it with a radio button, add it to the
 * cart, enroll in it or swap to it. setupViews reads a mode string from the intent, wires the list
 * adapter and the two action buttons, and starts the load whose callbacks fill the adapter. All
 * selection lives in the shared enrollmentData.selectedClass, which the adapter reads to check
 * radio buttons and the handlers read and clear. Enrolling runs checkEnroll, then
 * onEnrollCheckResult, then enrollWithConfirm or swapWithConfirm, then enrollInClass or swapClass,
 * which either opens a corequisite page or sends the request and handles it in onEnrollResult.
 */
package com.jalladex.view.page.enrollment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.subresource.ClassAutoEnrollList;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;
import com.jalladex.studentlifemobileapi.resource.subresource.DynamicFields;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.UIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEnrollmentClassListItem;
import app.tracking.EventTracker;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

class EnrollmentClassListPage extends EnrollmentBasePage {

	/**
	 * True only when the mode extra is "A" (any case). Enrolling happens only in this mode.
	 */
	private boolean                   addMode;
	/**
	 * True only for the mode extra "SWS". The three mode flags compare against different strings,
	 * so at most one of them is true. A missing or unknown extra leaves all three false, and then
	 * a finished enroll check does nothing further.
	 */
	private boolean                   swapMode;
	/**
	 * True only for "SWSC". In this mode the list comes from the shopping cart and tapping a row
	 * does nothing; only the radio button acts.
	 */
	private boolean                   swapShoppingCartMode;
	/**
	 * Filled and cleared together with classAdapter, so it holds the same classes in the same
	 * order. It is read only for its emptiness in the shopping-cart branch of setupViews.
	 */
	private final List<EnrollmentClass> enrollmentClasses = new ArrayList<>();
	/**
	 * Set when a shopping-cart add returns code "0" and never reset on this page. openClassSearch
	 * then passes "SASC" instead of "SA".
	 */
	private boolean                   addSucceeded;

	private UIBlockListAdapter classAdapter;
	private TextView           statusText;
	private REAListView        classListView;
	private TextView           emptyView;
	/**
	 * Holds the progress dialog currently shown for an add or an enroll request. Both result
	 * handlers dismiss it and set it back to null.
	 */
	private Dialog             progressDialog;
	private LinearLayout emptySection;

	EnrollmentClassListPage(MainView mainView, EnrollmentArgs pageArguments) {
		super(mainView, pageArguments);
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.ENROLLMENT_CLASSES_LISTING;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_enrollment_list;
	}

	@Override
	protected void setupViews(View rootView) {
		super.setupViews(rootView);

		// The same extra key carries this page's mode in and the target page's mode out in the
		// intents built below.
		String swapType = getIntent().getStringExtra("com.readyeducation.class.enroll");

		// equalsIgnoreCase means "a" and "A" both select add mode; a null extra leaves every mode
		// false.
		addMode = (swapType != null && swapType.equalsIgnoreCase("A"));
		swapShoppingCartMode = (swapType != null && swapType.equalsIgnoreCase("SWSC"));
		swapMode = (swapType != null && swapType.equalsIgnoreCase("SWS"));

		// Falls back to the generic enrollment title when the caller supplied no banner title.
		String sub_title = getIntent().getStringExtra("com.readyeducation.banner_title");
		if(sub_title == null)
			sub_title = getStringRes(R.string.enrollment_title);

		setHeaderTitle(sub_title, new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON)
		{
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback)
			{
				closeSubPage();
				callback.complete();
			}
		});


		emptyView = findViewById(R.id.empty_search);
		emptyView.setVisibility(View.GONE);

		// The status line is looked up inside the search title header, not directly in the root
		// view.
		statusText = findViewById(R.id.search_title_id).findViewById(R.id.detail_header_text_id);
		statusText.setVisibility(View.VISIBLE);
		statusText.setOnClickListener(null);

		// Overrides row creation so each radio button matches the current selection. It compares
		// the classNo of the selected class with that of the EnrollmentClass stored in the
		// button's tag under the button's own id. For example, with selected class "1234", only
		// the row tagged "1234" ends up checked.
		classAdapter = new UIBlockListAdapter(controller.getActivity(), UIBEnrollmentClassListItem.Params.class)
		{
			@Override
			@NonNull
			public View getViewInternal(int position, View convertView, ViewGroup parent)
			{
				View vw = super.getViewInternal(position, convertView, parent);

				// With nothing selected, the row is returned just as the superclass built it, and
				// the radio state is not touched.
				if(enrollmentData.selectedClass == null) return vw;

				RadioButton rb = vw.findViewById(R.id.enrollment_list_item_radio_button);
				if(rb != null)
				{
					final EnrollmentClass ec = (EnrollmentClass) rb.getTag(R.id.enrollment_list_item_radio_button);
					if(ec != null)
						rb.setChecked(enrollmentData.selectedClass.classNo.equals(ec.classNo));
				}

				return vw;
			}
		};

		classListView = findViewById(R.id.enrollment_detail_list);
		// Both the divider and its height are cleared so rows draw with no separator.
		classListView.setDivider(null);
		classListView.setDividerHeight(0);
		classListView.setAdapter(classAdapter);

		View addShoppingCartOption = findViewById(R.id.classes_add_shoppingcart_container_id);

		addShoppingCartOption.setOnClickListener(new ClickListener(AnalyticsAction.DIALOG_OPTION_SHOPPING_CART_ADD)
		{
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback)
			{
				// Reads the selection at click time. With no selection the click does nothing
				// more.
				final EnrollmentClass ec = enrollmentData.selectedClass;
				if(ec == null) return;

				// The class's own academic career wins; the selected term's career is used only
				// when the class value is blank.
				String acadCareer = ec.acadCareer;
				if(CommonUtils.isBlank(acadCareer) && enrollmentData.selectedTerm != null)
					acadCareer = enrollmentData.selectedTerm.AcadCareer;

				// relatedCount is a string. "2" parses to a number above 1 and blocks the add with
				// the corequisite message. "1", a blank value or non-numeric text such as "x" all
				// let the add go ahead.
				String multiResultText = enrollmentData.selectedClass.relatedCount;
				boolean isMultiResult  = false;
				if(!CommonUtils.isBlank(multiResultText))
				{
					try
					{
						int numResults = Integer.parseInt(multiResultText);
						isMultiResult = (numResults > 1);
					}
					catch(NumberFormatException ignored)
					{
					}
				}
				if(isMultiResult)
				{
					showErrorDialog(getStringRes(R.string.two_coreq_restriction_msg));
				}
				else
				{
					// Runs the cart-add request on the shared thread pool. onBegin shows the
					// progress dialog and onResult hands the status to onShoppingCartAddResult.
					// Both read enrollmentData.selectedClass at the moment they run.
					new ResourceTask<EnrollStatus>(MWAPIEnrollment.callShoppingCartAdd(enrollmentData.userId, ec.institution, ec.termNo, ec.classNo, acadCareer), new LoadCallback<EnrollStatus>()
					{
						@Override
						public void onResult(EnrollStatus status)
						{
							onShoppingCartAddResult(enrollmentData.selectedClass, status);
						}

						@Override
						public void onBegin()
						{
							showAddingToCartDialog(enrollmentData.selectedClass);
						}
					}).executeOnExecutor(ThreadPool.getExecutor());
				}

				callback.complete();
			}
		});


		View enrollOption = findViewById(R.id.enrollment_action_container_id);

		enrollOption.setOnClickListener(new ClickListener(AnalyticsAction.DIALOG_OPTION_ENROLL)
		{
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback)
			{
				// Enrolling always starts with a server check; the mode-specific confirmation
				// happens only once the check result arrives in onEnrollCheckResult.
				final EnrollmentClass ec = enrollmentData.selectedClass;
				if(ec == null) return;

				enrollmentData.checkEnroll(enrollmentData.selectedClass, new LoadCallback<List<EnrollmentClass>>()
				{
					@Override
					public void onResult(List<EnrollmentClass> classes)
					{
						onEnrollCheckResult(classes);
					}

					@Override
					public void onBegin()
					{
						// The header spinner stays on until onEnrollCheckResult turns it off.
						header.setLoading(true);
					}
				});

				callback.complete();
			}
		});


		// The navigator is made visible first and then hidden again below in either swap mode, so
		// it shows only when neither swap mode is set.
		findViewById(R.id.classes_navigator_id).setVisibility(View.VISIBLE);

		// Dereferences enrollmentData.integrationConfig, so that config must already be loaded
		// when this page's views are set up.
		updateActionLayout();

		if(swapShoppingCartMode || swapMode)
		{
			//Hide the navigator in the swap modes
			findViewById(R.id.classes_navigator_id).setVisibility(View.GONE);
		}

		emptySection = findViewById(R.id.enrollment_empty_section_details_id);
		emptySection.setVisibility(View.GONE);

		// Cart-swap mode lists the cart of enrollmentData.selectedTerm, which must be non-null
		// here because its TermNo is read directly.
		if(swapShoppingCartMode)
		{
			statusText.setText(getStringRes(R.string.add_shoppingcart_statement));

			enrollmentData.loadShoppingCart(enrollmentData.selectedTerm.TermNo, new LoadCallback<List<EnrollmentClass>>()
			{
				@Override
				public void onResult(List<EnrollmentClass> classes)
				{
					header.setLoading(false);

					// A null or empty cart hides the status line and shows the empty section
					// instead of a list.
					if(classes == null || classes.isEmpty())
					{
						statusText.setVisibility(View.GONE);

						statusText.setText(getStringRes(R.string.empty_msg));

						emptySection.setVisibility(View.VISIBLE);
					}
					else
					{
						MainActivity activity = controller.getActivity();
						IntegrationConfigData lconfig = enrollmentData.integrationConfig;
						// The dynamic fields shown on each row come from the integration config's
						// DefaultList, or are null when there is no config.
						List<DynamicFields> defaultList = lconfig == null ? null : lconfig.DefaultList;

						for(final EnrollmentClass ec : classes)
						{
							UIBEnrollmentClassListItem.Params params = new UIBEnrollmentClassListItem.Params(activity)
									.setEnrollment(ec)
									.setDynamicFields(defaultList)
									.setRadioButtonVisible(true).setOnClickAction(new ClickListener(AnalyticsAction.ROW_SELECTION)
									{
										@Override
										public void onClickImpl(View v, @NonNull ActionCallback callback)
										{
											// Row taps are ignored in cart-swap mode. Otherwise a
											// tap replaces the selection and opens the detail
											// page, adding mode "A" unless swapMode is set.
											if(swapShoppingCartMode) return;

											if(enrollmentData.selectedClass != null)
												uncheckClass(classListView, enrollmentData.selectedClass.classNo);

											enrollmentData.selectedClass = ec;

											Intent intent = new Intent();

											if(!swapMode)
												intent.putExtra("com.readyeducation.class.enroll", "A");

											openPage(new EnrollmentDetailPage(controller.getPageContainer(),
													new EnrollmentArgs(intent)));

											callback.complete();
										}
									}).setRadioButtonOnClickAction(new ClickListener(AnalyticsAction.SELECT_CLASS)
									{
										@Override
										public void onClickImpl(View v, @NonNull ActionCallback callback)
										{
											// Tapping the radio button of the class that is
											// already selected unchecks it and clears the
											// selection, so the button toggles. Tapping a
											// different class makes that class the selection.
											if(enrollmentData.selectedClass != null)
											{
												uncheckClass(classListView, ec.classNo);

												if(enrollmentData.selectedClass.classNo.equals(ec.classNo))
												{
													enrollmentData.selectedClass = null;
													return;
												}
											}

											enrollmentData.selectedClass = ec;

											// In either swap mode, choosing a class with the radio
											// button starts the enroll check at once, without the
											// enroll button.
											if(swapShoppingCartMode || swapMode)
											{
												enrollmentData.checkEnroll(enrollmentData.selectedClass, new LoadCallback<List<EnrollmentClass>>()
												{
													@Override
													public void onResult(List<EnrollmentClass> classes)
													{
														onEnrollCheckResult(classes);
													}

													@Override
													public void onBegin()
													{
														header.setLoading(true);
													}
												});
											}
											callback.complete();
										}
									});

							// The class and its row parameters are added in step so the two lists
							// stay aligned.
							enrollmentClasses.add(ec);
							classAdapter.add(params);
						}
						classAdapter.notifyDataSetChanged();

						statusText.setText(getStringRes(R.string.add_shoppingcart_statement));
					}
				}

				@Override
				public void onBegin()
				{
					// onBegin clears both lists before results arrive, so a reload never appends
					// to old rows.
					header.setLoading(true);
					enrollmentClasses.clear();
					classAdapter.clear();
				}
			});

			// This runs right after loadShoppingCart is called, so it reflects whatever
			// enrollmentClasses held at that moment. onResult sets the same views again when the
			// data arrives.
			if(enrollmentClasses.isEmpty())
			{
				statusText.setVisibility(View.GONE);

				statusText.setText(getStringRes(R.string.empty_msg));

				emptySection.setVisibility(View.VISIBLE);
			}
			else
			{
				statusText.setText(getStringRes(R.string.add_shoppingcart_statement));
			}
		}
		else
		{
			// Any mode other than cart-swap lists the results of a search with default criteria.
			statusText.setText(getStringRes(R.string.add_search_result_statement));

			searchWithDefaults(new LoadCallback<List<EnrollmentClass>>()
			{
				@Override
				public void onResult(List<EnrollmentClass> classes)
				{
					populateClassList(classes);
				}

				@Override
				public void onBegin()
				{
					clearClassList();
				}
			});
		}
	}

	/**
	 * Each time the page is shown, including on return from a detail page, the selection is
	 * cleared and every radio button is unchecked, so a selection never survives leaving the page.
	 */
	@Override
	public void viewDisplayed(boolean firstDisplay)
	{
		super.viewDisplayed(firstDisplay);

		emptySection.setVisibility(View.GONE);
		statusText.setVisibility(View.VISIBLE);

		enrollmentData.selectedClass = null;
		clearCheckedItems(classListView);
	}

	/**
	 * A non-empty check result replaces the selection with its first class. A null or empty result
	 * keeps the current selection. The mode then picks the enroll path or the swap path.
	 */
	private void onEnrollCheckResult(@Nullable List<EnrollmentClass> csAutoEnrollList)
	{
		header.setLoading(false);

		if(csAutoEnrollList != null && !csAutoEnrollList.isEmpty())
			enrollmentData.selectedClass = csAutoEnrollList.get(0);

		if(addMode)
			enrollWithConfirm();
		else if(swapShoppingCartMode || swapMode)
			swapWithConfirm();
	}

	/**
	 * Used as the search's onBegin: it hides the empty notice, shows the spinner and empties both
	 * lists before results arrive.
	 */
	private void clearClassList()
	{
		emptyView.setVisibility(View.GONE);
		header.setLoading(true);
		enrollmentClasses.clear();
		classAdapter.clear();
	}

	/**
	 * Builds the rows the same way as the cart branch of setupViews, but the radio handler here
	 * unchecks the currently selected class rather than the tapped one. A null or empty result
	 * shows emptyView.
	 */
	private void populateClassList(@Nullable final List<EnrollmentClass> classes)
	{
		header.setLoading(false);

		if(classes != null && !classes.isEmpty())
		{
			MainActivity activity = controller.getActivity();
			IntegrationConfigData lconfig = enrollmentData.integrationConfig;
			List<DynamicFields> defaultList = lconfig == null ? null : lconfig.DefaultList;

			for(final EnrollmentClass enrollment : classes)
			{
				UIBEnrollmentClassListItem.Params params = new UIBEnrollmentClassListItem.Params(activity)
						.setEnrollment(enrollment)
						.setDynamicFields(defaultList)
						.setRadioButtonVisible(true)
						.setOnClickAction(
								new ClickListener(AnalyticsAction.ROW_SELECTION)
								{
									@Override
									public void onClickImpl(View v, @NonNull ActionCallback callback)
									{
										if(swapShoppingCartMode) return;

										if(enrollmentData.selectedClass != null)
											uncheckClass(classListView, enrollmentData.selectedClass.classNo);

										enrollmentData.selectedClass = enrollment;

										Intent intent = new Intent();

										if(!swapMode)
											intent.putExtra("com.readyeducation.class.enroll", "A");

										openPage(new EnrollmentDetailPage(controller.getPageContainer(),
												new EnrollmentArgs(intent)));

										callback.complete();
									}
								})
						.setRadioButtonOnClickAction(
								new ClickListener(AnalyticsAction.SELECT_CLASS)
								{
									@Override
									public void onClickImpl(View v, @NonNull ActionCallback callback)
									{
										if(enrollmentData.selectedClass != null)
										{
											uncheckClass(classListView, enrollmentData.selectedClass.classNo);

											if(enrollmentData.selectedClass.classNo.equals(enrollment.classNo))
											{
												enrollmentData.selectedClass = null;
												return;
											}
										}

										enrollmentData.selectedClass = enrollment;

										if(swapShoppingCartMode || swapMode)
										{
											enrollmentData.checkEnroll(enrollmentData.selectedClass, new LoadCallback<List<EnrollmentClass>>()
											{
												@Override
												public void onResult(List<EnrollmentClass> classes)
												{
													onEnrollCheckResult(classes);
												}

												@Override
												public void onBegin()
												{
													header.setLoading(true);
												}
											});
										}

										callback.complete();
									}
								});

				enrollmentClasses.add(enrollment);
				classAdapter.add(params);
			}
			classAdapter.notifyDataSetChanged();
		}
		else
		{
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sizes the two action buttons by weight. Add mode with the shopping cart gives size 2 and
	 * weight 0.5 each. Add mode without the cart gives size 1 and weight 1. Any other mode gives
	 * size 4 and weight 0.25.
	 */
	private void updateActionLayout()
	{
		LinearLayout.LayoutParams unitButtonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0);

		int size = addMode ? enrollmentData.integrationConfig.shoppingCart ? 2 : 1 : 4;
		float weight = 1;

		switch (size)
		{
			case 1:
				weight = 1f;
				break;
			case 2:
				weight = .5f;
				break;
			case 4:
				weight = 0.25f;
				break;
		}

		LinearLayout.LayoutParams largeButtonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);

		findViewById(R.id.enrollment_action_container_id).setLayoutParams(largeButtonParams);

		// When the shopping cart is disabled, the cart button gets width 0 and weight 0, so it
		// takes no space and the enroll button keeps its share.
		if(enrollmentData.integrationConfig.shoppingCart)
			findViewById(R.id.classes_add_shoppingcart_container_id).setLayoutParams(largeButtonParams);
		else
			findViewById(R.id.classes_add_shoppingcart_container_id).setLayoutParams(unitButtonParams);

	}

	/**
	 * Opens the detail page for the selection rather than a search, and only when a class is
	 * selected. The flag passed in goes out under the html_text extra.
	 */
	private void openClassSearch(boolean isSuccessMsg)
	{
		if(enrollmentData.selectedClass != null)
		{
			Intent intent = new Intent();
			intent.putExtra("com.readyeducation.class.enroll", addSucceeded ? "SASC" : "SA");
			intent.putExtra("com.readyeducation.html_text", isSuccessMsg);

			Screen screen = getAnalyticsCurrentContext();
			openPage(new EnrollmentDetailPage(controller.getPageContainer(), new EnrollmentArgs(intent)));
			EventTracker.trackEventFull(controller.getActivity(), screen, AnalyticsAction.AUTOMATIC_PAGE_OPEN, Screen.ENROLLMENT_DETAILS, null);
		}
	}

	private void showAddingToCartDialog(@NonNull EnrollmentClass ec)
	{
		// The progress text is the localized prefix, then the class title, then the fixed English
		// suffix.
		String text = getStringRes(R.string.enrollment_adding_shoppingcart_msg) + " " + ec.classTitle + " to Shopping Cart";

		progressDialog = createProgressDialog(context, getStringRes(R.string.please_wait), text);
		progressDialog.show();
	}

	/**
	 * A null status means the request failed and shows a network toast. Code "0" means success.
	 * Any other code shows an error dialog, whose OK button also clears the selection.
	 */
	private void onShoppingCartAddResult(@NonNull EnrollmentClass ec, @Nullable EnrollStatus status)
	{
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();

		progressDialog = null;

		if(status == null)
		{
			Toast.makeText(context, getAppResources().getString(R.string.msg_network), Toast.LENGTH_SHORT).show();
		}
		else
		{
			String classNbr = status.responseCode;
			String responseMsg = status.responseMessage;
			if("0".equals(classNbr))
			{
				addSucceeded = true;
				openClassSearch(false);
			}
			else
			{
				//Corequisite validation
				String corequisiteMsg = null;
				// Server messages that name either related-class field are shown as the
				// corequisite restriction message instead of the raw server text.
				if(responseMsg != null && (responseMsg.contains("RELATE_CLASS_NBR") || responseMsg.contains("CLASS_NBR2")))
				{
					corequisiteMsg = getStringRes(R.string.two_coreq_restriction_msg);
					showErrorDialog(corequisiteMsg);
				}
				else
				{
					corequisiteMsg = getStringRes(R.string.add_error_msg) + " " + ec.classTitle + " : " + responseMsg;
					showErrorDialog(corequisiteMsg);
				}
			}
		}
	}

	/**
	 * Sends the drop request only when a class is selected and the shopping cart is enabled. Its
	 * result is ignored, so a failed drop goes unreported.
	 */
	private void dropFromShoppingCart()
	{
		if(enrollmentData.selectedClass != null && enrollmentData.integrationConfig.shoppingCart)
		{
			String acadCareer = enrollmentData.selectedClass.acadCareer;
			if(CommonUtils.isBlank(acadCareer) && enrollmentData.selectedTerm != null)
				acadCareer = enrollmentData.selectedTerm.AcadCareer;

			new ResourceTask<EnrollStatus>(
					MWAPIEnrollment.callShoppingCartDrop(enrollmentData.userId, enrollmentData.selectedClass.institution, enrollmentData.selectedClass.termNo, enrollmentData.selectedClass.classNo, acadCareer),
					new LoadCallback<EnrollStatus>()
			{
				@Override
				public void onResult(EnrollStatus status)
				{
					//Nothing to do.
				}

				@Override
				public void onBegin()
				{
					//Nothing to do.
				}
			}).executeOnExecutor(ThreadPool.getExecutor());
		}
	}

	/**
	 * Decides between sending the user to the corequisite page and enrolling directly. It unchecks
	 * the selected row first. For example, relatedClassNo "5" with autoEnrollEnabled "Y" sets
	 * hasAutoEnroll and opens the corequisite page. A blank relatedClassNo with a "course" record
	 * sets hasCozzes instead.
	 */
	private void enrollInClass()
	{
		if(enrollmentData.selectedClass == null) return;
		uncheckClass(classListView, enrollmentData.selectedClass.classNo);

		boolean isWaitList = EnrollmentBasePage.isWaitListOnly(enrollmentData.selectedClass);

		boolean hasCozzes    = false;
		boolean hasAutoEnroll = false;
		boolean hasRelatedCo  = false;
		boolean hasClassCo    = false;
		String enrollEnabled = enrollmentData.selectedClass.autoEnrollEnabled;

		String enrollParam = enrollmentData.selectedClass.hasRelatedEnrollClasses;

		// When a related class number exists and either the auto-enroll flag is present or the
		// related flag is blank, only the flags decide. When enrollEnabled is blank and
		// enrollParam is blank too, this branch is taken and neither flag is set.
		if(!CommonUtils.isBlank(enrollmentData.selectedClass.relatedClassNo) && (!CommonUtils.isBlank(enrollEnabled) || CommonUtils.isBlank(enrollParam)))
		{
			if(enrollEnabled != null && enrollEnabled.contains("Y"))
				hasAutoEnroll = true;
			else if(enrollParam != null && enrollParam.contains("Y"))
				hasRelatedCo = true;
		}
		else
		{
			List<ClassAutoEnrollList> list = enrollmentData.selectedClass.classAutoEnrollList;

			if(list != null)
			{
				for(ClassAutoEnrollList enroll : list)
				{
					String enrolltype = enroll.recordType;
					// Records with a blank type are skipped. Type matching ignores case, and
					// unknown types set no flag.
					if(CommonUtils.isBlank(enrolltype)) continue;

					if(enrolltype.equalsIgnoreCase("AUTO"))
						hasAutoEnroll = true;
					else if(enrolltype.equalsIgnoreCase("COURSE"))
						hasCozzes = true;
					else if(enrolltype.equalsIgnoreCase("CLASS"))
						hasClassCo = true;
					else if(enrolltype.equalsIgnoreCase("RELATED"))
						hasRelatedCo = true;
				}
			}
		}

		// Any one flag routes the user to the corequisite page in add mode; with none set, the
		// class is enrolled directly.
		if(hasCozzes || hasClassCo || hasRelatedCo || hasAutoEnroll)
		{
			Intent intent = new Intent();
			intent.putExtra("com.readyeducation.class.enroll", "A");
			// Course or class corequisites alone get the all-corequisites banners. Any related or
			// auto-enroll flag gets the component banners.
			if(!hasRelatedCo && !hasAutoEnroll)
			{
				intent.putExtra("com.readyeducation.banner_title", getStringRes(R.string.enrollment_add_course));
				intent.putExtra("com.readyeducation.banner_secondtitle", getStringRes(R.string.enroll_top_msg_all_corequisites));
				intent.putExtra("com.readyeducation.banner_thirdtitle", getStringRes(R.string.coreq_search_result_statement));
			}
			else
			{
				intent.putExtra("com.readyeducation.banner_title", getStringRes(R.string.enrollment_add_course));
				intent.putExtra("com.readyeducation.banner_secondtitle", getStringRes(R.string.enroll_top_msg_course_mcomponents));
				intent.putExtra("com.readyeducation.banner_thirdtitle", getStringRes(R.string.enroll_low_msg_course_mcomponents));
			}

			Screen screen = getAnalyticsCurrentContext();
			openPage(new EnrollmentCoreqPage(controller.getPageContainer(), new EnrollmentArgs(intent)));
			EventTracker.trackEventFull(controller.getActivity(), screen, AnalyticsAction.AUTOMATIC_PAGE_OPEN, Screen.ENROLLMENT_COREQ_CLASSES, null);
		}
		else
		{
			// A direct enroll passes the waitlist-only flag computed above. Its progress dialog
			// and result are handled by showEnrollingDialog and onEnrollResult.
			enrollClassNoSwap(enrollmentData.selectedClass, isWaitList, new LoadCallback<EnrollStatus>()
			{
				@Override
				public void onResult(EnrollStatus status)
				{
					onEnrollResult(enrollmentData.selectedClass, status);
				}

				@Override
				public void onBegin()
				{
					showEnrollingDialog(enrollmentData.selectedClass);
				}
			});
		}
	}

	/**
	 * Does the same corequisite check as enrollInClass, but stores the selection as swapTarget
	 * first. It then opens the corequisite page in mode "SW", or the swap detail page when no flag
	 * is set.
	 */
	private void swapClass()
	{
		if(enrollmentData.selectedClass == null) return;
		uncheckClass(classListView, enrollmentData.selectedClass.classNo);

		enrollmentData.swapTarget = enrollmentData.selectedClass;

		boolean hasCozzes    = false;
		boolean hasAutoEnroll = false;
		boolean hasRelatedCo  = false;
		boolean hasClassCo    = false;
		String enrollEnabled = enrollmentData.selectedClass.autoEnrollEnabled;
		String enrollParam   = enrollmentData.selectedClass.hasRelatedEnrollClasses;

		if(!CommonUtils.isBlank(enrollmentData.selectedClass.relatedClassNo) && (!CommonUtils.isBlank(enrollEnabled) || CommonUtils.isBlank(enrollParam)))
		{
			if(enrollEnabled != null && enrollEnabled.contains("Y"))
				hasAutoEnroll = true;
			else if(enrollParam != null && enrollParam.contains("Y"))
				hasRelatedCo = true;
		}
		else
		{
			List<ClassAutoEnrollList> list = enrollmentData.selectedClass.classAutoEnrollList;

			if(list != null)
			{
				for(ClassAutoEnrollList enroll : list)
				{
					String enrolltype = enroll.recordType;
					if(CommonUtils.isBlank(enrolltype)) continue;

					if(enrolltype.equalsIgnoreCase("AUTO"))
						hasAutoEnroll = true;
					else if(enrolltype.equalsIgnoreCase("COURSE"))
						hasCozzes = true;
					else if(enrolltype.equalsIgnoreCase("CLASS"))
						hasClassCo = true;
					else if(enrolltype.equalsIgnoreCase("RELATED"))
						hasRelatedCo = true;
				}
			}
		}

		// Records which page was opened so the analytics event below names the right destination
		// screen.
		boolean isEventPageLoaded = false;

		Screen screen = getAnalyticsCurrentContext();

		if(hasCozzes || hasClassCo || hasRelatedCo || hasAutoEnroll)
		{
			Intent intent = new Intent();
			intent.putExtra("com.readyeducation.class.enroll", "SW");

			if(!hasRelatedCo && !hasAutoEnroll)
			{
				intent.putExtra("com.readyeducation.banner_title", getStringRes(R.string.enrollment_add_course));
				intent.putExtra("com.readyeducation.banner_secondtitle", getStringRes(R.string.enroll_top_msg_all_corequisites));
				intent.putExtra("com.readyeducation.banner_thirdtitle", getStringRes(R.string.coreq_search_result_statement));
			}
			else
			{
				intent.putExtra("com.readyeducation.banner_title", getStringRes(R.string.enrollment_add_course));
				intent.putExtra("com.readyeducation.banner_secondtitle", getStringRes(R.string.enroll_top_msg_course_mcomponents));
				intent.putExtra("com.readyeducation.banner_thirdtitle", getStringRes(R.string.enroll_low_msg_course_mcomponents));
			}

			openPage(new EnrollmentCoreqPage(controller.getPageContainer(), new EnrollmentArgs(intent)));

			isEventPageLoaded = true;
		}
		else
		{
			openPage(new EnrollmentSwapDetailPage(controller.getPageContainer(), new EnrollmentArgs(new Intent())));

			isEventPageLoaded = false;
		}

		if(isEventPageLoaded)
		{
			EventTracker.trackEventFull(controller.getActivity(), screen, AnalyticsAction.AUTOMATIC_PAGE_OPEN, Screen.ENROLLMENT_COREQ_CLASSES, null);
		}
		else
		{
			EventTracker.trackEventFull(controller.getActivity(), screen, AnalyticsAction.AUTOMATIC_PAGE_OPEN, Screen.ENROLLMENT_SWAP, null);

		}
	}

	/**
	 * Requires a non-null selection because relatedCount is read directly. A count above 1 blocks
	 * the enroll. A waitlist-only class that is full with its waitlist open asks yes/no first.
	 * Every other case enrolls at once.
	 */
	private void enrollWithConfirm()
	{
		boolean isWaitList  = EnrollmentBasePage.isWaitListOnly(enrollmentData.selectedClass);
		boolean isTooMany = false;
		String multiResultText = enrollmentData.selectedClass.relatedCount;
		if(!CommonUtils.isBlank(multiResultText))
		{
			try
			{
				int numResults = Integer.parseInt(multiResultText);
				isTooMany = (numResults > 1);
			}
			catch(NumberFormatException ignored)
			{
			}
		}

		if(isTooMany)
		{
			showErrorDialog(getStringRes(R.string.two_coreq_restriction_msg));
		}
		else if(isWaitList && EnrollmentBasePage.isFullWithWaitOpen(enrollmentData.selectedClass))
		{
			String message = enrollmentData.selectedClass.classTitle + " " + getStringRes(R.string.waiting_confirmation_msg) + "?";

			UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
					.setMessage(message)
					.setCancelOnTouchOutside(false)
					.setOkTextRes(R.string.yes)
					.setCancelTextRes(R.string.no)
					.setOkAction(new Runnable()
					{
						@Override
						public void run()
						{
							// The OK action checks the mode again, so in either swap mode this
							// dialog leads to swapClass instead.
							if(addMode)
								enrollInClass();
							else if(swapShoppingCartMode || swapMode)
								swapClass();
						}
					}));
		}
		else
		{
			enrollInClass();
		}
	}

	/**
	 * Matches enrollWithConfirm step by step, except that the unconfirmed default swaps the class
	 * instead of enrolling in it.
	 */
	private void swapWithConfirm()
	{
		boolean isWaitList  = EnrollmentBasePage.isWaitListOnly(enrollmentData.selectedClass);

		/**If enrollmentClass has any corequisite restriction show message that corequisite are defined*/
		boolean isTooMany = false;
		String multiResultText = enrollmentData.selectedClass.relatedCount;
		if(!CommonUtils.isBlank(multiResultText))
		{
			try
			{
				int numResults = Integer.parseInt(multiResultText);
				isTooMany = (numResults > 1);
			}
			catch(NumberFormatException ignored)
			{
			}
		}

		if(isTooMany)
		{
			showErrorDialog(getStringRes(R.string.two_coreq_restriction_msg));
		}
		else if(isWaitList && EnrollmentBasePage.isFullWithWaitOpen(enrollmentData.selectedClass))
		{
			String message = enrollmentData.selectedClass.classTitle + " " + getStringRes(R.string.waiting_confirmation_msg) + "?";

			UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
					.setMessage(message)
					.setCancelOnTouchOutside(false)
					.setOkTextRes(R.string.yes)
					.setCancelTextRes(R.string.no)
					.setOkAction(new Runnable()
					{
						@Override
						public void run()
						{
							if(addMode)
								enrollInClass();
							else if(swapShoppingCartMode || swapMode)
								swapClass();
						}
					}));
		}
		else
		{
			swapClass();
		}
	}

	/**
	 * Every error dialog shown by this page clears the selection when OK is pressed, and then
	 * redraws the list.
	 */
	private void showErrorDialog(String message)
	{
		UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
				.setMessage(message)
				.setCancelOnTouchOutside(false)
				.setOkTextRes(R.string.ok)
				.setOkAction(new Runnable()
				{
					@Override
					public void run()
					{
						enrollmentData.selectedClass = null;
						classAdapter.notifyDataSetChanged();
					}
				}));
	}

	/**
	 * Waitlist-only classes get the waitlist wording, with the class title followed by the word
	 * "waitlist".
	 */
	private void showEnrollingDialog(@NonNull EnrollmentClass ec)
	{
		String text = getStringRes(R.string.enrollment_adding_msg) + " " + ec.classTitle;

		if(EnrollmentBasePage.isWaitListOnly(ec))
		{
			text = getStringRes(R.string.waiting_adding_msg) + " " + ec.classTitle + " waitlist";
		}

		progressDialog = createProgressDialog(context, getStringRes(R.string.please_wait), text);
		progressDialog.show();
	}

	/**
	 * Codes "0" and "201" both count as success; only "201" sets the flag passed on to the detail
	 * page. On success the term is marked enrolled and the class is dropped from the cart. These
	 * steps must run before openClassSearch, while the selection is still set, because
	 * dropFromShoppingCart and openClassSearch both read enrollmentData.selectedClass.
	 */
	private void onEnrollResult(@NonNull EnrollmentClass ec, @Nullable EnrollStatus status)
	{
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();

		progressDialog = null;

		if(status == null)
		{
			Toast.makeText(context, getAppResources().getString(R.string.msg_network), Toast.LENGTH_SHORT).show();
		}
		else
		{
			String classNbr = status.responseCode;
			String responseMsg = status.responseMessage;
			boolean isSuccMsg = "201".equals(classNbr);
			if("0".equals(classNbr) || isSuccMsg)
			{
				enrollmentData.markEnrolled(ec.termNo);

				dropFromShoppingCart();

				openClassSearch(isSuccMsg);
			}
			else
			{
				// Any other code shows the class title with the server's message, and the dialog's
				// OK button clears the selection.
				showErrorDialog(getStringRes(R.string.add_error_msg) + " " + ec.classTitle + " : " + responseMsg);
			}
		}
	}

}
