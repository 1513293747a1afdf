/*
 * Shows a pick-one list of strings that arrives as a JSON array in the page's intent, with a
 * search box that narrows the list as the user types. setupViews reads the extras and wires the
 * header, the search field and the cancel button. It attaches a FilterableStringAdapter only when
 * the list is non-empty. Typing stores lowercased text in the shared filterText field and asks the
 * adapter to refresh, which rebuilds its visible rows from that field. Tapping a row records the
 * choice on the intent under "newSelection" and closes the page.
 */
package com.jalladex.view.page.enrollment;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.view.MainView;
import com.jalladex.view.page.enrollment.widgets.ThresholdEditText;

import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

class SearchableListSubPage extends EnrollmentBasePage implements AdapterView.OnItemClickListener 
{
	private ThresholdEditText searchEditText;
	
	private FilterableStringAdapter adapter;
	/**
	 * Value shown with a check mark; it starts from the intent extra and is replaced by the tapped
	 * row's text.
	 */
	private String selectedValue;
	private ListView listView;
	/**
	 * Lowercased search text that the adapter reads on each refresh; null or blank means no
	 * filtering.
	 */
	private String filterText;

	SearchableListSubPage(MainView mainView, EnrollmentArgs args) 
	{
		super(mainView, args);
	}
	
	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.ENROLLMENT_SELECTOR;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_enrollment_selector;
	}

	/**
	 * Holds the full item array and a derived filtered array; filteredItems starts null, so
	 * getCount returns 0 until notifyDataSetChanged has run once.
	 */
	private class FilterableStringAdapter extends BaseAdapter 
	{
		private final String[] allItems;
		private String[] filteredItems;
		
		FilterableStringAdapter(String[] items) {
			allItems = items;
		}

		@Override
		public int getCount() {
			return (filteredItems == null) ? 0 : filteredItems.length;
		}

		@Override
		public Object getItem(int position) {
			return (filteredItems == null) ? null : filteredItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if(convertView == null)
				convertView = getInflater().inflate(R.layout.component_enrollment_toggle_item, null);

			ImageView checkIcon = (ImageView) convertView.findViewById(R.id.list_item_check_img_id);
			// The icon uses INVISIBLE rather than GONE, so checked and unchecked rows keep the
			// same layout; the comparison ignores case.
			checkIcon.setVisibility((!CommonUtils.isBlank(selectedValue) && 
									 selectedValue.equalsIgnoreCase(filteredItems[position]))
									? View.VISIBLE : View.INVISIBLE);
			
			TextView tv = (TextView) convertView.findViewById(R.id.list_item_text1_id);
			DisplayMetrics metrics = convertView.getContext().getResources().getDisplayMetrics();
			// Text width is the screen width minus a fixed margin, which is larger on high-density
			// screens.
			tv.setWidth(metrics.widthPixels - ((metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) ? 105 : 85));
			tv.setTextSize(15f);
			tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
			tv.setText(filteredItems[position]);
			
			// The row's text is kept as its tag; onItemClick reads the selection from the tag
			// rather than from the position.
			convertView.setTag(filteredItems[position]);
			return convertView;
		}
		
        // Rebuilds the visible items from the current filter text before notifying the list
        @Override
        public void notifyDataSetChanged() 
        {
        	if(allItems != null)
        	{
        		List<String> filtered = new ArrayList<>();

        		if(!CommonUtils.isBlank(filterText))
        		{
        			// Builds a case-insensitive, match-anywhere pattern; Pattern.quote makes
        			// characters such as . or ( in the search text literal. Example: filter "bio"
        			// keeps "Microbiology" and "BIOL 200" but drops "Chemistry".
        			String regexString = "(?i).*" + Pattern.quote(filterText.toLowerCase(Locale.getDefault())) + ".*";
            		
            		for(String s : allItems)
            			if(!CommonUtils.isBlank(s) && s.toLowerCase(Locale.getDefault()).matches(regexString))
            				filtered.add(s);
            		
            		if(!filtered.isEmpty())
            			Collections.sort(filtered);
            		
            		// With a filter the result holds only the sorted matches, possibly none, and
            		// no All row is added.
            		filteredItems = filtered.toArray(new String[0]);
        		}
        		else
        		{
        			filtered.addAll(Arrays.asList(allItems));
            		Collections.sort(filtered);
            		
            		// With no filter every item is shown sorted, and the localized All entry is
            		// inserted at index 0 after sorting so it always stays first.
            		filtered.add(0, getStringRes(R.string.all));
            		
            		filteredItems = filtered.toArray(new String[0]);
        		}
        	}
        	
        	super.notifyDataSetChanged();
        }
	}
	
	@Override
	protected void setupViews(View pageView)
	{
		super.setupViews(pageView);
		
		Intent intent = getIntent();
		
		List<String> list = null;
		String listJson = intent.getStringExtra("com.readyeducation.searchablelist");
		if(listJson == null) {
			list = new ArrayList<>();
		}
		else
		{
			list = new ArrayList<>();
			// On a parse error the page keeps any items added before the failure and carries on,
			// so malformed JSON leaves a partial or empty list.
			try 
			{
				JSONArray array = new JSONArray(listJson);
				for(int i = 0; i < array.length(); i++)
				{
					String item = array.optString(i);
					if(item != null)
						list.add(item);
				}
			}catch(JSONException ex)
			{
				ex.printStackTrace();
			}
		}
		
		String bannerTitle = intent.getStringExtra("com.readyeducation.banner_title");
		selectedValue = intent.getStringExtra("com.readyeducation.selectedvalue");

		setHeaderTitle(bannerTitle, new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON)
		{
			public void onClickImpl(View v, @NonNull ActionCallback callback)
			{
				closeSubPage();
				callback.complete();
			}
		});
		
		listView = (ListView) findViewById(android.R.id.list);
		listView.setEmptyView(findViewById(R.id.importantnos_empty));
		listView.setOnItemClickListener(this);
		// The empty view is registered with the list but starts hidden.
		findViewById(R.id.importantnos_empty).setVisibility(View.GONE);

        searchEditText = (ThresholdEditText) findViewById(R.id.importantnos_search_id);
        searchEditText.setThresholdMillis(500);
        searchEditText.setOnThresholdTextChanged(new ThresholdEditText.OnThresholdTextChangedListener() {
			@Override
			public void onTextChanged(Editable s)
			{
				String rawText = s.toString();
				// No adapter exists when the incoming list was empty, so text changes are ignored
				// in that case.
				if(listView.getAdapter() != null)
				{
					filterText = rawText.toLowerCase(Locale.getDefault());
					((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
				}
			}
		});
        
        findViewById(R.id.impnos_cancel_search_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				Editable s = searchEditText.getText();
				if(s != null)
					s.clear();
			}
		});
		
        if(!list.isEmpty())
        {
        	String[] sarray = list.toArray(new String[0]);
        	adapter = new FilterableStringAdapter(sarray);
        	listView.setAdapter(adapter);
        	// This first refresh fills filteredItems; without it the list would show no rows until
        	// the user typed.
        	adapter.notifyDataSetChanged();
        }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) 
	{
		// The tag set in getView holds the row's text, so tapping the All row selects the All
		// string itself.
		selectedValue = (String) v.getTag();
		// Redraws the rows so the check mark moves before the page closes.
		if(listView.getAdapter() != null)
			adapter.notifyDataSetChanged();
		
		// The result is written onto the same intent this page was opened with, not a new one.
		Intent resultIntent = getIntent();
		resultIntent.putExtra("newSelection", selectedValue);
		hideKeyboard();
		closeSubPage();
	}
}
