/*
 * A list placeholder with a text from a string resource and an optional action button styled in
 * the branding color. The button appears only when both its text and its action are set, and it is
 * reset on every apply so a reused view does not keep an old action.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ClickListener;

import app.branding.BrandingColorStore;

/**
 * Stands in a list section that has nothing to show: a short text, and a button to add something
 * (e.g. "Nothing scheduled" / "Add").
 */
public class UIBEmptyListPlaceHolder extends AbstractUIB<UIBEmptyListPlaceHolder.Params> {
	
	private TextView titleTextView;
	private TextView actionButton;
	
	UIBEmptyListPlaceHolder(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_empty_list_placeholder;
	}
	
	@Override
	protected void initView(View rootView) {
		titleTextView = rootView.findViewById(R.id.component_ui_block_empty_list_placeholder_title_text);
		actionButton = rootView.findViewById(R.id.component_ui_block_empty_list_placeholder_action_button);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		// Takes a resource id, so the params need a title resource set.
		titleTextView.setText(params.titleTextResId);
		
		// A text id of 0 means no button text was set.
		if (params.actionButtonTextResId == 0 || params.actionButtonAction == null) {
			actionButton.setVisibility(View.GONE);
			// Cleared as well as hidden, so an action from earlier params cannot fire.
			actionButton.setOnClickListener(null);
		} else {
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText(params.actionButtonTextResId);
			// Button text takes the branding color from the store, not a color from the params.
			actionButton.setTextColor(BrandingColorStore.getUiBrandingColor(context));
			actionButton.setOnClickListener(params.actionButtonAction);
		}
	}
	
	public static final class Params extends AbstractUIBParams<UIBEmptyListPlaceHolder> {
		
		@StringRes int titleTextResId;
		@StringRes int actionButtonTextResId;
		@Nullable ClickListener actionButtonAction;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setTitleTextResId(@StringRes int titleTextResId) {
			this.titleTextResId = titleTextResId;
			return this;
		}
		
		public Params setActionButtonText(@StringRes int actionButtonTextResId) {
			this.actionButtonTextResId = actionButtonTextResId;
			return this;
		}
		
		public Params setActionButtonAction(@Nullable ClickListener actionButtonAction) {
			this.actionButtonAction = actionButtonAction;
			return this;
		}
	}
}
