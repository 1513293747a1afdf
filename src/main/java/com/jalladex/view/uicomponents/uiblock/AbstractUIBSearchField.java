package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

/**
 * Base of the search headers: a back button, the search text field, a clear button and a progress
 * bar, found in the subclass's layout by the ids it supplies. The search itself is run by the page.
 */
public abstract class AbstractUIBSearchField<P extends AbstractUIBSearchField.Params> extends AbstractUIB<P> {
	
	/**
	 * Set in initView; null before it runs, or when the layout lacks the given id.
	 */
	public View backButton;
	public EditText editText;
	public View clearSearchButton;
	public View progressbar;
	
	AbstractUIBSearchField(@NonNull Context context) {
		super(context);
	}
	
	/**
	 * Each id must exist in this block's layout, or the matching field stays null.
	 */
	protected abstract int getBackButtonViewId();
	
	public abstract int getEditTextViewId();
	
	public abstract int getClearSearchButtonViewId();
	
	public abstract int getProgressbarViewId();
	
	@Override
	protected void initView(View inflatedView) {
		backButton = inflatedView.findViewById(getBackButtonViewId());
		editText = inflatedView.findViewById(getEditTextViewId());
		clearSearchButton = inflatedView.findViewById(getClearSearchButtonViewId());
		progressbar = inflatedView.findViewById(getProgressbarViewId());
	}
	
	public static abstract class Params<T extends AbstractUIBSearchField> extends AbstractUIBParams<T> {
		public Params(@NonNull Context context) {
			super(context);
		}
	}
}
