/*
 * Drives the enrollment home screen: it picks a term, loads that term's classes into a list, and
 * opens the related enrollment pages. setupViews fills in the middleware credentials, starts the
 * scheduler URL request, wires the views and fetches terms. The terms result selects a term,
 * stores it in enrollmentData.selectedTerm and calls loadClasses. loadClasses either shows a
 * future appointment message or fetches classes, and onClassesLoaded builds the rows.
 * loadingDialog and the header loading flag are shared by these callbacks, and every result path
 * dismisses the dialog. viewDisplayed keeps the spinner in line with enrollmentData, and kill
 * releases that data and clears the shared credentials.
 */
package com.jalladex.view.page.enrollment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.ItemSelectedListener;
import com.jalladex.androidutils.view.uicomponents.SpinnerWithTextViewAttributes;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.UserSessionManager;
import com.jalladex.middlewareapi.MWAPIBridge;
import com.jalladex.middlewareapi.MWAPICredentials;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.resource.AbstractMWResource;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.middlewareapi.resource.subresource.Appointment;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.subresource.DynamicFields;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.UIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEnrollmentClassListItem;
import app.branding.BrandingColorStore;
import app.screens.AnalyticsAction;
import app.screens.Screen;

import java.util.List;
import java.util.concurrent.Future;

public class EnrollmentHomePage extends EnrollmentBasePage {
	
	private SpinnerWithTextViewAttributes termSpinner;
	private UIBlockListAdapter classAdapter;
	private LinearLayout emptySection;
	private TextView emptyMessage;
	private PullToRefreshListViewContainer classListContainer;
	/**
	 * Never waited on: getSchedulerUrl checks isDone first and gives null until the result is
	 * there.
	 */
	private Future<String> schedulerUrlFuture;
	
	private EnrollmentActionsDrawer actionsDrawer;
	private View actionsButton;
	
	/**
	 * Created lazily by showClassLoading and reused; each result path dismisses it and sets it
	 * back to null.
	 */
	private Dialog loadingDialog;
	
	public EnrollmentHomePage(MainView mainView) {
		super(mainView, new EnrollmentArgs());
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_enrollment_home;
	}
	
	@Override
	protected void setupViews(View view) {
		super.setupViews(view);

		EnrollmentData.setIntegrationData(controller.getServiceHolder().getExtraConfig(1));
		UserSessionManager sessionManager = controller.getUserService();
		User user = sessionManager.getCurrentUser();
		Session session = sessionManager.getSession();
		
		// Credentials are set only when both a user and a session exist; otherwise the singleton
		// keeps whatever it held.
		if(user != null && session != null) {
			MWAPICredentials credentials = MWAPICredentials.getInstance();
			credentials.setUser(user.email);
			credentials.setSessionId(session.id);
		}
		// Started early so the URL is likely ready when the scheduler action is tapped;
		// getSchedulerUrl returns null until it completes.
		schedulerUrlFuture = MWAPIEnrollment.callCollegeSchedulerUrl(enrollmentData.collegeSchedulerData);
		
		setHeaderTitle(getTitleString(), new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {@Override public void onClickImpl(final View v, @NonNull ActionCallback actionCallback) { 
			closeSubPage();
			actionCallback.execute();
		}});
		
		termSpinner = (SpinnerWithTextViewAttributes) findViewById(R.id.enrollment_spinner_id);
		termSpinner.setPrompt(getStringRes(R.string.select_enrollment_term));
		termSpinner.setSelectorDrawable(R.drawable.spinner_holo_light);
		termSpinner.setAdapter(enrollmentData.termsAdapter);
		
		emptySection = (LinearLayout) findViewById(R.id.enrollment_empty_section_details_id);
		emptySection.setVisibility(View.GONE);
		
		emptyMessage = (TextView) findViewById(R.id.empty_section_details_id);
		emptyMessage.setOnClickListener(null);
		
		classAdapter = new UIBlockListAdapter(controller.getMainActivity(), UIBEnrollmentClassListItem.Params.class);
		classListContainer = (PullToRefreshListViewContainer) findViewById(R.id.enrollment_list);
		classListContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				reloadClasses(true);
			}
		});
		// Pull-to-refresh stays off until a non-empty class list has loaded (onClassesLoaded turns
		// it on), so an empty or still-loading page can't be refreshed by gesture.
		classListContainer.setPullToRefreshMotionEnabled(false);
		classListContainer.setAdapter(classAdapter);
		ListView listView = classListContainer.getListView();
		listView.setDivider(null);
		listView.setDividerHeight(0);
		
		View fabButton = findViewById(R.id.enrollment_search_fab_button);
		View fabImage = fabButton.findViewById(R.id.enrollment_search_fab_button_icon);
		
		DrawableCompat.setTintMode(fabImage.getBackground(), PorterDuff.Mode.SRC_ATOP);
		DrawableCompat.setTint(fabImage.getBackground(), BrandingColorStore.getUiBrandingColor(context));
		fabButton.setId(R.id.enrollment_search_container_id);
		fabButton.setOnClickListener(new ClickListener(AnalyticsAction.ENROLLMENT_SEARCH_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
				Intent intent = new Intent();
				intent.putExtra("com.readyeducation.banner_title", getStringRes(R.string.enrollment_search_title));
				openPage(new EnrollmentSearchSubPage(controller.getPageContainer(), 
						new EnrollmentArgs(intent)));
				actionCallback.execute();
			}
		});
		
		actionsDrawer = (EnrollmentActionsDrawer) findViewById(R.id.actionsView);
		actionsDrawer.setDelegate(actionListener);
		
		actionsButton = findViewById(R.id.actions_icon_button);
		actionsButton.setOnClickListener(new ClickListener(AnalyticsAction.MORE_OPTIONS_TOP) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback actionCallback)  {
				actionsDrawer.show();
				actionCallback.execute();
			}
		});
		header.reset();
		// onBegin empties the terms adapter before onTermsLoaded calls addAll, so repeated fetches
		// don't stack duplicate terms.
		enrollmentData.fetchTerms(new LoadCallback<List<Terms>>() {
			@Override
			public void onResult(List<Terms> result) {
				onTermsLoaded(result);
			}

			@Override
			public void onBegin() {
				clearTerms();
			}
		}, true);
		
		// Attached after the fetch has started; onTermsLoaded stores selectedTerm right after
		// setSelection, so a selection event caused by that call matches the stored term and
		// doesn't load the classes a second time.
		termSpinner.setOnItemSelectedListener(new ItemSelectedListener(AnalyticsAction.TOGGLE_ENROLLMENT_TERMS) {
			@Override
			protected void onItemSelectedImpl(AdapterView<?> parent, View view, int position, long id, @NonNull ActionCallback actionCallback) {
				Terms selectedTerm = enrollmentData.termsAdapter.getItem(position);
				
				// Only a real change of term reloads; choosing the current term again does nothing
				// and records no analytics.
				if ((selectedTerm != null) && (!selectedTerm.equals(enrollmentData.selectedTerm))) {
					enrollmentData.selectedTerm = selectedTerm;
					reloadClasses(false);
					actionCallback.executeWithExtra((long)position);
				}
				
			}
		});
	}
	
	/**
	 * Only pull-to-refresh passes true and invalidates the cached classes; term changes and
	 * redisplays skip invalidateClasses.
	 */
	private void reloadClasses(boolean fromUser) {
		if (fromUser) {
			enrollmentData.invalidateClasses();
		}
		
		emptySection.setVisibility(View.GONE);
		Terms selectedTerm = (Terms)termSpinner.getSelectedItem();
		
		if (selectedTerm != null) {
			loadClasses();
		}
	}
	
	/**
	 * Runs on every class result, including empty ones; in the empty case updateActionsVisibility
	 * clears these actions again right afterwards.
	 */
	private void showActions() {
		actionsDrawer.addDropAction();
		actionsDrawer.addSwapAction();
		actionsButton.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Ends all loading state first (refresh spinner, header flag, dialog), then shows either the
	 * empty message or one row per class.
	 */
	private void onClassesLoaded(@Nullable List<EnrollmentClass> classes) {
		classListContainer.stopRefreshing();
		header.setLoading(false);
		
		if ((loadingDialog != null) && (loadingDialog.isShowing())) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
		
		showActions();
		
		if((classes == null) || (classes.isEmpty())) {
			if (emptyMessage != null) {
				String noTermLabel = getStringRes(R.string.msg_no_enrollment_term);
				Terms selectedTerm = (Terms)termSpinner.getSelectedItem();
				
				if (selectedTerm != null) {
					noTermLabel = selectedTerm.TermDescr;
				}
				// For example, a selected term described as "Fall" gives the no-classes text
				// followed by " Fall"; with no selected term, the no-term string is used instead.
				String msg = getStringRes(R.string.msg_no_enrollment_classes) + " " + noTermLabel;
				emptyMessage.setText(msg);
			}
			
			emptySection.setVisibility(View.VISIBLE);
			updateActionsVisibility();
		} else {
			MainActivity activity = controller.getMainActivity();
			
			// Dynamic fields come from the integration config's default list and are null when
			// there is no config.
			final List<DynamicFields> dynamicFields = enrollmentData.integrationConfig == null ? null : enrollmentData.integrationConfig.DefaultList;
			// Captured once per load, so every row refers to the term that was shown when the rows
			// were built, not a later spinner choice.
			final Terms selectedTerm = (Terms)termSpinner.getSelectedItem();
			
			classAdapter.clear();
			
			for (final EnrollmentClass enrollment: classes) {
				UIBEnrollmentClassListItem.Params params = new UIBEnrollmentClassListItem.Params(activity)
						.setEnrollment(enrollment)
						.setDynamicFields(dynamicFields)
						.setOnClickAction(new ClickListener(AnalyticsAction.ROW_SELECTION) {
				
							@Override
							public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
								enrollmentData.selectedClass = enrollment;
								
								Intent intent = new Intent();
								
								intent.putExtra("com.readyeducation.class.enroll", "D"); 
								// The related class is added to the intent as its toString() form,
								// and only when one is found; otherwise the detail page gets just
								// the enroll extra.
								AbstractMWResource resource = findRelatedClassInTerm(selectedTerm, enrollmentData.selectedClass);
								if (resource != null) {
									intent.putExtra("com.readyeducation.class.object", resource.toString());
								}
								openPage(new EnrollmentDetailPage(controller.getPageContainer(), 
										new EnrollmentArgs(intent)));
								actionCallback.execute();
							}
						});

				classAdapter.add(params);
			}
			
			classAdapter.notifyDataSetChanged();
			classListContainer.setPullToRefreshMotionEnabled(true);
		}
	}
	
	
	/**
	 * Takes the same dismissal steps as onClassesLoaded, because a term result can end a loading
	 * phase too.
	 */
	private void onTermsLoaded(@Nullable List<Terms> terms) {
		header.setLoading(false);
		
		if ((loadingDialog != null) && (loadingDialog.isShowing())) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
		
		
		if ((terms == null) || (terms.isEmpty())) {
			if (emptyMessage != null) {
				emptyMessage.setText(getStringRes(R.string.enrollment_no_term_msg));
			}
			
			emptySection.setVisibility(View.VISIBLE);
		} else {
			enrollmentData.termsAdapter.addAll(terms);
			int index = findCurrentTermIndex();
			// findCurrentTermIndex returns -1 when no term contains the current time, so the first
			// term is selected instead.
			termSpinner.setSelection(Math.max(index, 0));
			
			enrollmentData.selectedTerm = (Terms)termSpinner.getSelectedItem();
			
			loadClasses();
		}
	}
	
	/**
	 * Returns null while the URL future has not completed; any failure, including
	 * interruption, yields null.
	 */
	@Nullable
	private String getSchedulerUrl() {
		
		// Future.get() blocks until the task ends; checking isDone first means get() returns at
		// once and the UI thread never waits.
		if (schedulerUrlFuture == null || !schedulerUrlFuture.isDone()) {
			return null;
		}
		
		try {
			return schedulerUrlFuture.get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	private void openDropPage() {
		Terms selectedTerm = (Terms)termSpinner.getSelectedItem();
		// Does nothing when the selected term has no enrolled classes, so the drop page never
		// opens empty.
		if(enrollmentData.getEnrolledClasses(selectedTerm).isEmpty()) {
			return;
		}
		
		Intent intent = new Intent();

		intent.putExtra("com.readyeducation.class.enroll", "D"); 
		// The title is the drop title, " - ", then the term description, for example "<drop title>
		// - Fall"; with no term, the text ends in " - ".
		intent.putExtra("com.readyeducation.banner_title", getStringRes(R.string.drop_enrollment_title) + " - " + (selectedTerm == null ? "" : selectedTerm.TermDescr));
		openPage(new EnrollmentClassesPage(controller.getPageContainer(), 
				new EnrollmentArgs(intent)));
	}
	
	/**
	 * Routes a term with an appointment through handleAppointment, fetches directly otherwise, and
	 * with no term shows the empty section using the no-term label.
	 */
	private void loadClasses() {

		final Terms selectedTerm = (Terms)termSpinner.getSelectedItem();
		if (selectedTerm != null) {
			String termNo = selectedTerm.TermNo;
			Appointment appt = selectedTerm.appointment;
			if (appt != null) {
				handleAppointment(termNo, appt);
			} else {
				enrollmentData.fetchClasses(termNo, new LoadCallback<List<EnrollmentClass>>() {
					@Override
					public void onResult(List<EnrollmentClass> result) {
						onClassesLoaded(result);
					}

					@Override
					public void onBegin() {
						showClassLoading();
					}
				});
			}
		} else {
			if ((loadingDialog != null) && (loadingDialog.isShowing())) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
			
			if (emptyMessage != null) {
				String noTermLabel = getStringRes(R.string.msg_no_enrollment_term);
				String msg = getStringRes(R.string.msg_no_enrollment_classes) + " " + noTermLabel;
				emptyMessage.setText(msg);
			}
			
			emptySection.setVisibility(View.VISIBLE);
		}
	}
	
	private void handleAppointment(@NonNull String termNumber, @NonNull Appointment appointment) {
		long appointmentTimestamp = appointment.start;
		
		// The strict comparison means that when the current time equals the appointment start
		// exactly, the appointment still counts as not yet open.
		if (System.currentTimeMillis() > appointmentTimestamp) {
			enrollmentData.fetchClasses(termNumber, new LoadCallback<List<EnrollmentClass>>() {
				@Override
				public void onResult(List<EnrollmentClass> result) {
					onClassesLoaded(result);
				}

				@Override
				public void onBegin() {
					showClassLoading();
				}
			});
		} else {
			// Both the date and the time of day come from the same appointment start timestamp,
			// and both are put into the message shown in place of the list.
			String date = RETimeFormatter.dateToString(context, appointmentTimestamp);
			String timeOfDay = RETimeFormatter.timeOfDayToString(context, appointmentTimestamp);
			
			// Old rows are cleared so the list doesn't show another term's classes behind the
			// appointment message.
			classAdapter.clear();
			classAdapter.notifyDataSetChanged();
			emptyMessage.setText(controller.getMainActivity().getString(R.string.msg_enrollment_date, date, timeOfDay));
			emptySection.setVisibility(View.VISIBLE);
			updateActionsVisibility();

			if ((loadingDialog != null) && (loadingDialog.isShowing())) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}
	
	@Override
	public boolean interceptBackButtonAction() {
		// The back button closes an open actions drawer first and returns true so that the page
		// stays open; it only falls through to the base behavior when the drawer is closed.
		if (actionsDrawer.isShowing()) {
			actionsDrawer.dismiss();
			
			return true;
		}
		
		return super.interceptBackButtonAction();
	}
	
	private void showClassLoading() {
		emptySection.setVisibility(View.GONE);
		header.setLoading(true);
		// The list is cleared while loading, so stale rows from the previous term aren't shown
		// under the progress dialog.
		classAdapter.clear();
		classAdapter.notifyDataSetChanged();
		
		// Safe to call more than once during overlapping loads: it creates at most one dialog and
		// shows it only when it isn't already showing.
		if ((loadingDialog == null) || (!loadingDialog.isShowing())) {
			
			if (loadingDialog == null) {
				loadingDialog = createProgressDialog(context, getStringRes(R.string.please_wait), getStringRes(R.string.loading));
			}
			
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}
	
	/**
	 * Dismisses and empties the drawer, then hides the actions button if no actions remain; used
	 * when the page has no classes or is waiting for an appointment.
	 */
	private void updateActionsVisibility() {
		actionsDrawer.dismiss();
		actionsDrawer.clearActions();
		
		if (actionsDrawer.getActionsCount() == 0) {
			actionsButton.setVisibility(View.GONE);
		}
	}
	
	private void clearTerms() {
		header.setLoading(true);
		enrollmentData.termsAdapter.clear();
	}
	
	/**
	 * Returns the first term with begin < now < end, comparing both against
	 * System.currentTimeMillis(); bounds are exclusive. For example, with Fall (Sep–Dec) and
	 * Winter (Jan–Apr) and now in February, it returns 1. With no match it returns -1.
	 */
	private int findCurrentTermIndex() {
		int count = enrollmentData.termsAdapter.getCount();
		long now = System.currentTimeMillis();
		
		for (int index = 0; index < count; index++) {
			Terms term = enrollmentData.termsAdapter.getItem(index);
			
			if ((term != null) && (term.TermBeginDate < now) && (term.TermEndDate > now)) {
				return index;
			}
		}
		
		return -1;
	}
	
	@Override
	public void viewDisplayed(boolean firstTimeDisplayed) {
		super.viewDisplayed(firstTimeDisplayed);
		
		Terms term = (Terms)termSpinner.getSelectedItem();
		
		// When the spinner already matches enrollmentData.selectedTerm, or has no selection, it
		// reloads only if reloadRequired is set, and clears that flag so the reload happens once.
		if (term == null || term.equals(enrollmentData.selectedTerm)) {
			if (!enrollmentData.reloadRequired) {
				return;
			}
			
			enrollmentData.reloadRequired = false;
		} else {
			// Otherwise the spinner is moved to the stored term before reloading, so the two stay
			// in line.
			termSpinner.setSelection(enrollmentData.termsAdapter.getPosition(enrollmentData.selectedTerm));
		}
		
		reloadClasses(false);
	}
	
	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.ENROLLMENT_HOME;
	}
	
	@Override
	public synchronized void kill() {
		// Cleanup runs before super.kill(): the dialog is dismissed, the enrollment data is
		// released, and the credentials singleton and bridge are cleared.
		if ((loadingDialog != null) && (loadingDialog.isShowing())) {
			loadingDialog.dismiss();
		}
		
		enrollmentData.release();
		MWAPICredentials.getInstance().clear();
		MWAPIBridge.clear();
		
		super.kill();
	}
	/**
	 * A single listener serves every drawer entry and picks the action by view id; popup list
	 * items are told apart by their tag text, matched against the localized drop and swap strings.
	 */
	private ClickListener actionListener = new ClickListener(AnalyticsAction.UNDEFINED) {
		@Override
		public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
			
			AnalyticsAction action = null;
			
			if (v.getId() == R.id.enrollment_planner_container_id) {
				Intent intent = new Intent();
				
				intent.putExtra("com.readyeducation.class.acadCareer", ((Terms)termSpinner.getSelectedItem()).AcadCareer);
				openPage(new EnrollmentPlannerPage(controller.getPageContainer(), 
						new EnrollmentArgs(intent)));
				action = AnalyticsAction.DIALOG_OPTION_MY_PLANNER;
			} else if (v.getId() == R.id.enrollment_cscheduler_container_id) {
				// Returns without opening the page or recording analytics while the scheduler URL
				// isn't ready.
				if (getSchedulerUrl() == null) {
					return;
				}
				
				Intent intent = new Intent();
				
				intent.putExtra("com.readyeducation.banner_title", getStringRes(R.string.enrollment_college_scheduler));
				intent.putExtra("com.readyeducation.web_url", getSchedulerUrl());
				
				openPage(new CollegeSchedulerPage(controller.getPageContainer(), 
						new EnrollmentArgs(intent)));
				action = AnalyticsAction.DIALOG_OPTION_COLLEGE_SCHEDULER;
			} else if (v.getId() == R.id.enrollment_drop_container_id) {
				openDropPage();
				action = AnalyticsAction.DIALOG_OPTION_DROP_CLASS;
			} else if (v.getId() == R.id.enrollment_shoppingcart_container_id) {
				// The shopping cart is ignored while the header shows loading.
				if(header.isLoading()) {
					return;
				}
				
				Intent intent = new Intent();

				intent.putExtra("com.readyeducation.class.enroll", "SC"); 
				intent.putExtra("com.readyeducation.banner_title", getStringRes(R.string.shopping_car_enrollment_title));
				
				openPage(new EnrollmentClassesPage(controller.getPageContainer(), 
						new EnrollmentArgs(intent)));
				action = AnalyticsAction.DIALOG_OPTION_SHOPPING_CART;
			} else if (v.getId() == R.id.popup_list_item_id) {
				if (actionsDrawer.isShowing()) {
					actionsDrawer.dismiss();
				}
				
				String tag = (String)v.getTag();
				
				if (getStringRes(R.string.drop_class_enrollment).equals(tag)) {
					openDropPage();
					action = AnalyticsAction.DROP_HEADER_BUTTON;
				} else if (getStringRes(R.string.swap_class_enrollment).equals(tag)) {
					Intent intent = new Intent();
		
					intent.putExtra("com.readyeducation.class.enroll", "S"); 
					intent.putExtra("com.readyeducation.banner_title", getStringRes(R.string.swap_enrollment_title));
					openPage(new SwapClassesSubPage(controller.getPageContainer(), 
							new EnrollmentArgs(intent)));
					action = AnalyticsAction.DIALOG_OPTION_SWAP_CLASS;
				}
			}
			
			// Analytics are recorded only when a branch opened something; early returns and
			// unmatched tags record nothing.
			if (action != null) {
				actionCallback.executeAction(action);
			}
		}
	};
	
}
