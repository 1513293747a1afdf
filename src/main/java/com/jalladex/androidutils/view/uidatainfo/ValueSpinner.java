/*
 * Pairs a Spinner with a parallel array of values. Labels come from a string array resource and
 * values from createValuesArray, matched by position. User selections that change the position
 * update lastSelectedIndex, call the selectedValueChanged hook, and track an event. Selecting
 * through selectIndexForValue suppresses those callbacks. A surrounding LinearLayout turns
 * vertical when the font scale exceeds 1.0.
 */
package com.jalladex.androidutils.view.uidatainfo;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.ui.dialog.UiHelper;
import identity.HasId;
import accessibility.AccessibilityUtils;
import app.tracking.EventTracker;

public abstract class ValueSpinner<T> {
	
	private final Spinner spinner;
	private final T[] values;
	/**
	 * Starts at 0, so a selection event for position 0 does not count as a change until another
	 * position was selected.
	 */
	private int lastSelectedIndex = 0;
	private boolean ignoreItemSelectionEvents = false;
	
	/**
	 * Package-private, so only subclasses in this package can create spinners.
	 */
	ValueSpinner(final Context context, final View container, int layoutId, int spinnerId, int labelsArrayId, int valuesArrayId, final HasId trackingId) {
		/* spinner with dynamic layout for accessibility users */
		
		View spinnerContainer = container.findViewById(layoutId);
		if(spinnerContainer instanceof LinearLayout) {
			/* on larger fonts, a horizontal spinner is not so nice-looking */
			double accessibilityUIScale = AccessibilityUtils.getFontScale(context);
			((LinearLayout) spinnerContainer).setOrientation(accessibilityUIScale > 1.0 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		}
		
		spinner = (Spinner) container.findViewById(spinnerId);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				if(ignoreItemSelectionEvents){
					return;
				}
				
				if(position == lastSelectedIndex) {
					return;
				}
				
				lastSelectedIndex = position;
				
				selectedValueChanged();
				EventTracker.trackViewSimple(spinner, trackingId);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parentView) { }
		});
		
		String[] labelsArray = context.getResources().getStringArray(labelsArrayId);
		
		// This is called from the constructor, so subclass fields are not yet set. The array must
		// hold at least as many entries as there are labels, because getSelectedValue indexes it
		// by spinner position.
		values = createValuesArray(context.getResources(), valuesArrayId);
		spinner.setAdapter(UiHelper.createSpinnerAdapter(context, labelsArray));
	}
	
	
	protected abstract T[] createValuesArray(Resources resources, int resId);
	
	public T getSelectedValue() {
		// Needs a current selection. The spinner position is used directly as the array index.
		return values[spinner.getSelectedItemPosition()];
	}
	
	public Spinner getSpinner() {
		return spinner;
	}
	
	public void selectIndex(int position) {
		// -1 (value not found) or an out-of-range position leaves the selection as it was, but the
		// ignore flag is still reset.
		if(position != -1 && position < spinner.getCount()) {
			spinner.setSelection(position);
			// Recording the position here means the selection event for it is dropped by the
			// position check whenever it arrives, even after the flag is reset.
			lastSelectedIndex = position;
		}
		
		ignoreItemSelectionEvents = false;
	}
	
	public void selectIndexForValue(T value) {
		// The flag is set before the lookup so selection events delivered during it are ignored.
		// The value must be non-null because equals is called on it.
		ignoreItemSelectionEvents = true;
		
		int index = -1;
		for(int i = 0; i < values.length; i++) {
			if(value.equals(values[i])) {
				index = i;
				break;
			}
		}
		
		selectIndex(index);
	}
	
	public void setEnabled(boolean isEnabled){
		spinner.setEnabled(isEnabled);
	}


	protected void selectedValueChanged() {
		/* ok to override in derived classes (not all needed) */
	}

}
