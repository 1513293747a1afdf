/*
 * Offers a spinner for picking a reminder time. The labels come from one string array and the
 * integer values from a parallel array. initView builds the IntValueSpinner over the container and
 * spinner views. Each value change from it runs the Runnable given through
 * setOnReminderValueChangedRunnable. Callers read the current choice with getSelectedValue.
 * applyParams changes nothing, so Params carries no settings.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.uidatainfo.IntValueSpinner;

import app.screens.AnalyticsAction;

public class UIBReminder extends AbstractUIB<UIBReminder.Params> {
	
	public View reminderContainer;
	public IntValueSpinner reminderInfo;
	
	private Runnable onReminderChangedRunnable = null;
	
	/* package */ UIBReminder(@NonNull Activity _fromActivity) {
		super(_fromActivity);
	}
	
	/***********************************************************************************************
	 * UI initialization
	 **********************************************************************************************/
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_reminder;
	}
	
	@Override
	protected void initView(View rootView) {
		reminderContainer = rootView.findViewById(R.id.component_ui_block_reminder_container);
		
		// The string and value arrays are passed as a pair, and a label's position matches the
		// value reported for it.
		reminderInfo = new IntValueSpinner(rootView.getContext(), rootView, R.id.component_ui_block_reminder_container,
				R.id.component_ui_block_reminder_spinner, R.array.eventReminderTimeStrings, R.array.eventReminderTimeValues, AnalyticsAction.REMINDER_VALUE_SELECTED) {
			
			@Override
			protected void selectedValueChanged() {
				// Changes made before any runnable is set notify no one.
				if (onReminderChangedRunnable != null) {
					onReminderChangedRunnable.run();
				}
			}
		};
	}
	
	@Override
	protected void applyParams(@NonNull UIBReminder.Params params) {
	
	}
	
	/**
	 * Delegates to the spinner and returns its Integer, which may be null.
	 */
	public Integer getSelectedValue() {
		return reminderInfo.getSelectedValue();
	}
	
	/**
	 * Replaces any earlier runnable; passing null stops notifications.
	 */
	public void setOnReminderValueChangedRunnable(Runnable onSelectedReminderChanged) {
		onReminderChangedRunnable = onSelectedReminderChanged;
		
	}
	
	public static final class Params extends AbstractUIBParams<UIBReminder> {
		public Params(@NonNull Context _fromContext) {
			super(_fromContext);
		}
	}
}
