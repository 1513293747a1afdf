/*
 * Builds a search form from the integration's scoping fields and turns it into the shared search
 * parameters for the class list. setupViews creates one view per field; a list-type field opens a
 * SearchableListSubPage, and viewDisplayed copies that page's pick back when this page shows
 * again. search reads every view and writes the selected term and the non-empty values into
 * enrollmentData.searchParameters. It then opens EnrollmentClassListPage, in swap mode when this
 * page was opened with "SW".
 */
package com.jalladex.view.page.enrollment;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.view.MainView;

import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Class search of the selected term: one row per visible scoping field of the integration (text,
 * a value picked from its list, or a switch); Search opens the class list with the filled fields.
 * Opened with "SW" it searches the class to swap in.
 */
class EnrollmentSearchSubPage extends EnrollmentBasePage {

	/**
	 * fields and fieldViews are parallel lists: index i of one matches index i of the other, which
	 * search relies on.
	 */
	private final List<ScopingFieldItem> fields = new ArrayList<>();
	private final List<View> fieldViews = new ArrayList<>();
	/**
	 * The list page of a populated field while it is open; it leaves the pick in its intent.
	 */
	private SearchableListSubPage openList;
	/**
	 * The value view of the field whose list page is open; it receives the pick.
	 */
	private TextView openListValue;

	EnrollmentSearchSubPage(MainView mainView, EnrollmentArgs args) {
		super(mainView, args);
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.ENROLLMENT_SEARCH;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_enrollment_search;
	}

	@Override
	protected void setupViews(View rootView) {
		super.setupViews(rootView);

		String title = getIntent().getStringExtra("com.readyeducation.banner_title");
		setHeaderTitle(title == null ? getStringRes(R.string.enrollment_search_title) : title, new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				closeSubPage();
				callback.complete();
			}
		});

		TextView termView = findViewById(R.id.enrollment_search_term);
		termView.setText(enrollmentData.selectedTerm == null ? "" : enrollmentData.selectedTerm.TermDescr);

		LinearLayout container = findViewById(R.id.enrollment_search_fields);
		List<ScopingFieldItem> items = ScopingFieldItem.buildFields(enrollmentData.integrationConfig);
		if (items != null) {
			for (final ScopingFieldItem item : items) {
				View fieldView;
				// Display type 3 is a value picked from the field's list, starting at the "all"
				// text; type 5 is a check box; any other type is a single-line text box.
				if (item.displayType == 3) {
					final TextView valueView = new TextView(context);
					valueView.setHint(item.scopingFields.label);
					valueView.setText(getStringRes(R.string.all));
					valueView.setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(View v, @NonNull ActionCallback callback) {
							Intent intent = new Intent();
							intent.putExtra("com.readyeducation.banner_title", item.scopingFields.label);
							// The list page gets the field's current text, so it knows what is
							// selected now.
							intent.putExtra("com.readyeducation.selectedvalue", valueView.getText().toString());
							if (item.scopingFields.values != null) {
								intent.putExtra("com.readyeducation.searchablelist", item.scopingFields.values.toString());
							}
							// Both are kept so viewDisplayed knows which view to update when this
							// page shows again.
							openListValue = valueView;
							openList = new SearchableListSubPage(controller.getPageContainer(), new EnrollmentArgs(intent));
							openPage(openList);
							callback.complete();
						}
					});
					fieldView = valueView;
				} else if (item.displayType == 5) {
					CheckBox checkBox = new CheckBox(context);
					checkBox.setText(item.scopingFields.label);
					fieldView = checkBox;
				} else {
					EditText editText = new EditText(context);
					editText.setHint(item.scopingFields.label);
					editText.setSingleLine(true);
					fieldView = editText;
				}
				fields.add(item);
				fieldViews.add(fieldView);
				container.addView(fieldView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}

		findViewById(R.id.enrollment_search_button).setOnClickListener(new ClickListener(AnalyticsAction.ENROLLMENT_SEARCH_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				search();
				callback.complete();
			}
		});
	}

	@Override
	public void viewDisplayed(boolean firstTimeDisplayed) {
		super.viewDisplayed(firstTimeDisplayed);

		// Back from a value list: its pick ("all" included) becomes the field's value.
		if (openList != null) {
			// A null "newSelection" extra keeps the field's old value; openList is cleared either
			// way, so a later display does not apply the pick again.
			String selection = openList.getIntent().getStringExtra("newSelection");
			if (selection != null) {
				openListValue.setText(selection);
			}
			openList = null;
		}
	}

	/**
	 * The search holds the selected term and every field that has a value; a populated field left
	 * at "all" and an unchecked switch are left out.
	 */
	private void search() {
		hideKeyboard();
		JSONObject searchFields = new JSONObject();
		if (enrollmentData.selectedTerm != null) {
			searchFields.put("termNo", enrollmentData.selectedTerm.TermNo);
			searchFields.put("acadCareer", enrollmentData.selectedTerm.AcadCareer);
		}
		for (int i = 0; i < fields.size(); i++) {
			View fieldView = fieldViews.get(i);
			String value;
			if (fieldView instanceof CheckBox) {
				// An unchecked box gives null and is skipped; a checked one sends the string
				// "true".
				value = ((CheckBox) fieldView).isChecked() ? "true" : null;
			} else {
				value = ((TextView) fieldView).getText().toString().trim();
				// Any text field, typed or picked, whose trimmed text equals the "all" string is
				// treated as empty.
				if (getStringRes(R.string.all).equals(value)) {
					value = null;
				}
			}
			if (!CommonUtils.isBlank(value)) {
				// The key is the scoping field's name; a field named "subject" filled with "MATH"
				// adds subject: MATH next to termNo and acadCareer.
				searchFields.put(fields.get(i).scopingFields.name, value);
			}
		}
		// A fresh object replaces any earlier search each time Search is tapped.
		enrollmentData.searchParameters = new JSONObject();
		enrollmentData.searchParameters.put("searchparameters", searchFields);

		Intent intent = new Intent();
		String mode = getIntent().getStringExtra("com.readyeducation.class.enroll");
		// The class list opens in mode "SWS" when this page was opened with "SW" in any case,
		// otherwise in add mode "A".
		intent.putExtra("com.readyeducation.class.enroll", "SW".equalsIgnoreCase(mode) ? "SWS" : "A");
		openPage(new EnrollmentClassListPage(controller.getPageContainer(), new EnrollmentArgs(intent)));
	}
}
