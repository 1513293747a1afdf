/*
 * Shows the class planner entries for the chosen enrollment term and lets the user pick a row to
 * search for classes. setupViews starts the first load through MWAPIEnrollment.callPlanner, and
 * each load runs startLoading on begin and showPlanners on result, which swap the planners list
 * that PlannerAdapter reads. The term spinner's listener is attached only after the first result,
 * and each later term change starts a new load. Tapping a row stores it in selectedPlanner, and
 * openEnrollmentClasses turns it into search parameters on the shared enrollmentData before
 * opening the class list page.
 */
package com.jalladex.view.page.enrollment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.ItemSelectedListener;
import com.jalladex.androidutils.view.uicomponents.SpinnerWithTextViewAttributes;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.ClassPlanner;
import com.jalladex.view.MainView;

import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.tracking.EventTracker;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONObject;

class EnrollmentPlannerPage extends EnrollmentBasePage
{
	/**
	 * Reads the planners field directly, so it must be notified after every replacement of that
	 * list.
	 */
	private BaseAdapter adapter;     

	private String acadCareer;
	/**
	 * Set from the tapped row's tag just before openEnrollmentClasses runs, and that method reads
	 * it without a null check.
	 */
	private ClassPlanner selectedPlanner;
	
	private LinearLayout emptyLayout;
	private TextView emptyDetailsView;
	
	private TextView emptyView;
	/**
	 * Stays null until the first load begins, and PlannerAdapter counts a null list as zero rows.
	 */
	private List<ClassPlanner> planners;

	EnrollmentPlannerPage(MainView mainView, EnrollmentArgs pageArgs)
	{
		super(mainView, pageArgs);
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext()
	{
		return Screen.ENROLLMENT_PLANNER;
	}

	@Override
	protected int getLayoutID()
	{
		return R.layout.subpage_enrollment_planner;
	}

	@Override
	protected void setupViews(View view)
	{
		super.setupViews(view);
		
		// May be null or blank; it is still passed to the planner request, but it only goes into
		// the search parameters when it is not blank.
		acadCareer = getIntent().getStringExtra("com.readyeducation.class.acadCareer");
		
		setHeaderTitle(getStringRes(R.string.enrollment_planner_title), new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON)
		{
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback callbacks)
			{
				// Closes the page first, then runs the analytics callback.
				closeSubPage();
				callbacks.execute();
			}
		});	

		emptyView = (TextView) findViewById(R.id.planner_empty);
		emptyView.setText(getStringRes(R.string.msg_no_planner));
		emptyView.setVisibility(View.GONE);
		
		final SpinnerWithTextViewAttributes spinner = (SpinnerWithTextViewAttributes) findViewById(R.id.planner_spinner_id);
		spinner.setPrompt(getStringRes(R.string.select_enrollment_term));
		spinner.setSelectorDrawable(R.drawable.spinner_holo_light);
		spinner.setAdapter(enrollmentData.termsAdapter);
		spinner.setSelection(enrollmentData.termsAdapter.getPosition(enrollmentData.selectedTerm));
        
		ListView listView = (ListView) findViewById(R.id.enrollment_planner_list);        
        adapter = new PlannerAdapter();
        listView.setAdapter(adapter);	
        
        emptyLayout = (LinearLayout) findViewById(R.id.enrollment_planner_empty_id);    
        emptyLayout.setVisibility(View.GONE);
        emptyDetailsView = (TextView) findViewById(R.id.empty_section_details_id);
        
        // Requires enrollmentData.selectedTerm to be non-null here, because TermNo is read
        // straight from it.
        Future<List<ClassPlanner>> task = MWAPIEnrollment.callPlanner(context,enrollmentData.getInstitution(),acadCareer, enrollmentData.selectedTerm.TermNo);
        new ListResourceTask<ClassPlanner>(task, new LoadCallback<List<ClassPlanner>>()
        {
        	@Override
			public void onResult(final List<ClassPlanner> result)
			{ 
				showPlanners(result);
				
				// Until this listener is set, no spinner selection can start a load, so a term
				// change cannot overlap the first request.
				spinner.setOnItemSelectedListener(new ItemSelectedListener(AnalyticsAction.TOGGLE_ENROLLMENT_TERMS) {
					@Override protected void onItemSelectedImpl(AdapterView<?> parent, View view, int position, long id, ActionCallback callbacks)
					{
						enrollmentData.selectedTerm = enrollmentData.termsAdapter.getItem(position);

						// A null term item starts no load and skips the analytics callback.
						if (enrollmentData.selectedTerm != null) {
							
							Future<List<ClassPlanner>> task = MWAPIEnrollment.callPlanner(context,enrollmentData.getInstitution(),acadCareer, enrollmentData.selectedTerm.TermNo);
							new ListResourceTask<ClassPlanner>(task, new LoadCallback<List<ClassPlanner>>()
							{
								@Override
								public void onResult(final List<ClassPlanner> result)
								{ 
									showPlanners(result);
								} 
									
								@Override
								public void onBegin()
								{
									startLoading();
								}
							}).executeOnExecutor(ThreadPool.getExecutor());
							
							
							// Records the chosen spinner position as the analytics extra.
							callbacks.executeWithExtra((long) position);
						}
					}
				});
			}				
				
			@Override
			public void onBegin()
			{
				startLoading();
			}

        }	).executeOnExecutor(ThreadPool.getExecutor());
        
	}
	
	/**
	 * Each load replaces the list with a fresh empty one before the request runs, and showPlanners
	 * replaces it again with the result, so rows from the previous term never mix with the new ones.
	 */
	private void startLoading() {
		planners = new ArrayList<>();
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(View.GONE);

		header.setLoading(true);
	}
	
	/**
	 * A null result is handled the same as an empty one and shows the empty layout. The list is
	 * replaced first, so a response never adds to another load's rows.
	 */
	private void showPlanners(@Nullable List<ClassPlanner> result) {
		// Turns off the loading state that startLoading turned on, one call for each load.
		header.setLoading(false);
		planners = new ArrayList<>();

		if (result == null || result.isEmpty()) {
			
			// The details text is only set when that view exists in the layout.
			if(emptyDetailsView != null)
				emptyDetailsView.setText(getStringRes(R.string.enrollment_no_planner_msg));
			emptyLayout.setVisibility(View.VISIBLE); 
			adapter.notifyDataSetChanged();
		} else {
			emptyLayout.setVisibility(View.GONE);
			planners.addAll(result);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void openEnrollmentClasses()
	{
		// The result has the shape {"searchparameters": {institution, acadCareer?, termNo,
		// courseId?, catalogNo?, subject?, classType}}, and the optional keys are left out when
		// their values are blank.
		JSONObject postParameters = new JSONObject();
		try {
			postParameters.put("institution", enrollmentData.getInstitution());
			if (!CommonUtils.isBlank(acadCareer))
				postParameters.put("acadCareer", acadCareer);
			String termNo = selectedPlanner.termNo;
			
			// A planner with a blank termNo falls back to the spinner's term; for example, a
			// termNo of "" together with a selected term whose TermNo is "X" sends "X".
			postParameters.put("termNo", CommonUtils.isBlank(termNo)?enrollmentData.selectedTerm.TermNo:termNo);
			
			String courseId = selectedPlanner.courseId;
			if (!CommonUtils.isBlank(courseId))
				postParameters.put("courseId", courseId);
			
			String catalogNo = selectedPlanner.catalogNo;
			if (!CommonUtils.isBlank(catalogNo))
				postParameters.put("catalogNo", catalogNo);

			String subject = selectedPlanner.subject;
			if (!CommonUtils.isBlank(subject))
				postParameters.put("subject", subject);

			// classType is always sent with the same fixed value.
			postParameters.put("classType", "Y");
			
			// If any put before this point throws, searchParameters keeps whatever value it had
			// before, and the page still opens.
			enrollmentData.searchParameters = new JSONObject();
			enrollmentData.searchParameters.put("searchparameters", postParameters);
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		Intent intent = new Intent();
		intent.putExtra("com.readyeducation.class.enroll", "A");
		
		// The search parameters are stored on the shared enrollmentData before the class list page
		// is created.
		openPage(new EnrollmentClassListPage(controller.getPageContainer(), new EnrollmentArgs(intent)));	
		EventTracker.trackEventFull(controller.getMainActivity(), getAnalyticsCurrentContext(), AnalyticsAction.AUTOMATIC_PAGE_OPEN, Screen.ENROLLMENT_CLASSES, null);
	}
	
	/**
	 * Builds one row per planner. Each row's tag holds its planner so that the click handler can
	 * find it.
	 */
	private class PlannerAdapter extends BaseAdapter{
		
    	@Override
    	public int getCount() {
    		return planners == null ? 0 : planners.size();
    	}
    	@Override
    	public Object getItem(int position) {
    		return planners == null ? null : planners.get(position);

    	}
    	@Override
    	public long getItemId(int position) {
    		return position;
    	}
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent)
    	{
     		if (convertView == null)
             {
     			// Inflates with no parent, so the rows are recycled through convertView.
     			convertView = getInflater().inflate(R.layout.component_enrollment_item, null);
             }

            // Returns the row unfilled when the list is empty. getView is not expected to run
            // then, because getCount returns 0.
            if (planners.size() == 0) {
            	return convertView;
            }
     		
     		View itemView = convertView.findViewById(R.id.courses_list_item_id);
     		
     		// The listener is set again on every bind and reads the planner from the view's tag,
     		// so a recycled row opens the entry it now shows rather than the one it showed before.
     		itemView.setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {

				@Override
				public void onClickImpl(View v, @NonNull ActionCallback callbacks)
                {
					callbacks.execute();

					//set selected planner
					selectedPlanner = ((ClassPlanner) v.getTag());
	                if(selectedPlanner != null)
	                {
	                	openEnrollmentClasses();
	                }                
                }
    		});
  
    		ClassPlanner first = planners.get(position);
    		  
    		// For example, subject "MATH" and title "Calculus" give "MATH - Calculus".
    		String textLine1 = first.subject + " - " + first.courseTitle;
     		
    		String catalogNo = first.catalogNo;
    		String textLine2;
    		// The second line shows the catalog number when there is one, and the subject
    		// description otherwise.
    		if (!CommonUtils.isBlank(catalogNo)) {
    				textLine2 = getStringRes(R.string.catalogNo) + " : " + catalogNo;
    		} else {
    			textLine2 = first.subjectDescr;
    		}

    		String textLine3 = first.termShortDesc;
     		
     		((TextView) itemView.findViewById(R.id.courses_list_item_text1_id)).setText(textLine1);
     		// Only text2a and text2b are used in planner rows; the others are hidden because the
     		// layout is shared.
     		itemView.findViewById(R.id.courses_list_item_text2_id).setVisibility(View.GONE);
     		itemView.findViewById(R.id.courses_list_item_text2a_id).setVisibility(View.VISIBLE);
     		itemView.findViewById(R.id.courses_list_item_text2b_id).setVisibility(View.VISIBLE);
     		itemView.findViewById(R.id.courses_list_item_text3a_id).setVisibility(View.GONE);
     		itemView.findViewById(R.id.courses_list_item_text3b_id).setVisibility(View.GONE);
     		
    		
 			// INVISIBLE keeps the space of the blank second line so that the third line stays in
 			// place.
 			if(!CommonUtils.isBlank(textLine2))
 				((TextView) itemView.findViewById(R.id.courses_list_item_text2a_id)).setText(textLine2);
 			else
 				itemView.findViewById(R.id.courses_list_item_text2a_id).setVisibility(View.INVISIBLE);
 		
     		((TextView) itemView.findViewById(R.id.courses_list_item_text2b_id)).setText(textLine3);

 			// When both lines are blank, both views collapse and the row shrinks to a single line.
 			if(CommonUtils.isBlank(textLine2) && CommonUtils.isBlank(textLine3)){
 				itemView.findViewById(R.id.courses_list_item_text2a_id).setVisibility(View.GONE);
 				itemView.findViewById(R.id.courses_list_item_text2b_id).setVisibility(View.GONE);
 			}     		

    		// The tag is set after the row is filled, and the click handler reads it from here.
    		itemView.setTag(first);

    		return convertView;
    	}
    }
}
