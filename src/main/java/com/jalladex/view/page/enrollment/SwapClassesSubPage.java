/*
 * Lets the user pick one of the current enrollment classes to swap, then continue either to a
 * class search or to the shopping cart list. setupViews fills a UIBlockListAdapter with one
 * radio-button row per class from enrollmentData. A row's radio click unchecks the previous
 * choice, stores the new one in selectedClass and reveals the swap navigation bar. The two action
 * containers copy selectedClass into enrollmentData.swapClass and open the next page with an
 * enroll mode extra of "SW" or "SWSC". Each time the page is displayed, the shared swap fields in
 * enrollmentData are reset.
 */
package com.jalladex.view.page.enrollment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.studentlifemobileapi.resource.subresource.DynamicFields;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.UIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEnrollmentClassListItem;

import app.screens.AnalyticsAction;
import app.screens.Screen;

import java.util.List;

class SwapClassesSubPage extends EnrollmentBasePage 
{
	private LinearLayout emptyDetailsSection;
	
	private UIBlockListAdapter listAdapter;
	
	/**
	 * Class chosen by the radio buttons; it stays null until a row is clicked, and both action
	 * buttons do nothing while it is null.
	 */
	private EnrollmentClass selectedClass;
	private TextView titleView;
	
	SwapClassesSubPage(MainView mainView, EnrollmentArgs args) 
	{
		super(mainView, args);
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.ENROLLMENT_SWAP_CLASSES;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_enrollment_swap_classes;
	}

	/**
	 * Gives the search and cart containers one shared LayoutParams with zero width and weight 0.5
	 * each, so their parent LinearLayout divides the width between them by weight.
	 */
	private void setRightButtonLayoutParams()
	{
	    LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.50f);
	    findViewById(R.id.classes_shoppingcart_container_id).setLayoutParams(rightParams);
	    findViewById(R.id.search_action_container_id).setLayoutParams(rightParams);
	}
	
	@Override
	protected void setupViews(View pageView)
	{
		super.setupViews(pageView);
		
		String bannerTitle = getIntent().getStringExtra("com.readyeducation.banner_title");
		// Falls back to the generic enrollment title when the caller supplied none.
		if(bannerTitle == null)
			bannerTitle = getStringRes(R.string.enrollment_title);
		
		setHeaderTitle(bannerTitle, new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON)
		{
			public void onClickImpl(View v, @NonNull ActionCallback callback)
			{
				closeSubPage();
				callback.complete();
			}
		});
		
		findViewById(R.id.empty_search).setVisibility(View.GONE);
		
		// The title text view is looked up inside the search_title_id container rather than across
		// the whole page.
		titleView = (TextView) findViewById(R.id.search_title_id).findViewById(R.id.detail_header_text_id);
		titleView.setText(getStringRes(R.string.swap_top_msg));
		titleView.setVisibility(View.VISIBLE);
		
		listAdapter = new UIBlockListAdapter(controller.getMainActivity(), UIBEnrollmentClassListItem.Params.class);
		
		REAListView listView = (REAListView) findViewById(R.id.enrollment_swap_list);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setAdapter(listAdapter);
		
		findViewById(R.id.search_action_container_id).setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION)
		{
			public void onClickImpl(View v, @NonNull ActionCallback callback)
			{
				// Ignored while the header reports loading or before any class is picked; the
				// choice is published to enrollmentData just before the search page opens in "SW"
				// mode.
				if(!header.isLoading() && (selectedClass != null))
				{
					enrollmentData.swapClass = selectedClass;
					
					Intent intent = new Intent();
					intent.putExtra("com.readyeducation.banner_title", getStringRes(R.string.enrollment_search_title));
					intent.putExtra("com.readyeducation.class.enroll", "SW");
					openPage(new EnrollmentSearchSubPage(controller.getPageContainer(), new EnrollmentArgs(intent)));
					callback.complete();
				}
			}
		});
		
		findViewById(R.id.classes_shoppingcart_container_id).setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION)
		{
			public void onClickImpl(View v, @NonNull ActionCallback callback)
			{
				// Same guard as the search button; here the cart list page opens in "SWSC" mode.
				if(!header.isLoading() && (selectedClass != null))
				{
					enrollmentData.swapClass = selectedClass;
					
					Intent intent = new Intent();
					
					intent.putExtra("com.readyeducation.class.enroll", "SWSC");
					intent.putExtra("com.readyeducation.banner_title", getStringRes(R.string.shopping_car_enrollment_title));
					
					openPage(new EnrollmentClassListPage(controller.getPageContainer(), new EnrollmentArgs(intent)));
					callback.complete();
				}
			}
		});
		
	    emptyDetailsSection = (LinearLayout) findViewById(R.id.enrollment_empty_section_details_id);
	    emptyDetailsSection.setVisibility(View.GONE);
	    
	    setRightButtonLayoutParams();
	    
	    List<EnrollmentClass> classes = enrollmentData.getClasses();
	    MainActivity activity = controller.getMainActivity();
	    List<DynamicFields> dynamicFieldsList = null;
	    // Dynamic fields come from the integration config when one is present; otherwise every row
	    // gets null.
	    if(enrollmentData.integrationConfig != null)
	    	dynamicFieldsList = enrollmentData.integrationConfig.DefaultList;
		
		for(final EnrollmentClass enrollmentClass : classes)
		{
			listAdapter.add(new UIBEnrollmentClassListItem.Params(activity).setEnrollment(enrollmentClass)
					 									.setDynamicFields(dynamicFieldsList)
					 									.setRadioButtonVisible(true)
					 									.setRadioButtonOnClickAction(new ClickListener(AnalyticsAction.SELECT_CLASS)
					 									{
					 										public void onClickImpl(View v, @NonNull ActionCallback callback)
					 										{
					 											// Keeps a single radio checked: the earlier choice
					 											// is unchecked by its classNo before the new class
					 											// is stored.
					 											if(selectedClass != null)
					 												uncheckClass(listView, selectedClass.classNo);
					 											
					 											selectedClass = enrollmentClass;
					 											// Redraws the rows so they show the new selection.
					 											listAdapter.notifyDataSetChanged();
					 											
					 											View swapClasseBar = findViewById(R.id.swap_classes_navigator_id);
					 											// The navigation bar stays hidden until the first
					 											// selection; the lookup is null-checked before it is
					 											// shown.
					 											if(swapClasseBar != null)
					 												swapClasseBar.setVisibility(View.VISIBLE);
					 											
					 											callback.complete();
					 										}
					 									}));
		}
		
		// A single refresh once all rows have been added.
		listAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void viewDisplayed(boolean firstTime) 
	{
		super.viewDisplayed(firstTime);
		
		// Clearing swapClass and swapTarget on every display means that coming back from the next
		// page discards any swap in progress. selectedClass is kept, so pressing a button again
		// publishes it anew.
		enrollmentData.swapClass = null;
		enrollmentData.swapTarget = null;
		
		// The empty-details section and the title are restored on every display, not only in
		// setupViews.
		emptyDetailsSection.setVisibility(View.GONE);
		
		titleView.setVisibility(View.VISIBLE);
	}
}
