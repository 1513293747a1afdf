/*
 * Sets the section title's text, colour and caps from the params, and hides the count text and
 * fold icon that the shared section-title layout also holds. The action button appears only when
 * the params hold both a text resource and a click listener. It then gets the branding colour, the
 * optional content description and the listener; otherwise it is hidden and its listener is
 * removed.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ClickListener;

import app.branding.BrandingColorStore;

/**
 * Title above a section of a list, with an optional action button (e.g. "See all") on the right.
 */
public class UIBListSectionTitle extends AbstractUIB<UIBListSectionTitle.Params> {
	
	private TextView titleTextView;
	private TextView actionButton;
	
	UIBListSectionTitle(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_section_title;
	}
	
	@Override
	protected void initView(View rootView) {
		titleTextView = rootView.findViewById(R.id.component_ui_block_list_section_title_text);
		actionButton = rootView.findViewById(R.id.component_ui_block_list_section_title_action_button);
		// These views are hidden once at creation because this block never uses them; the
		// raw-count title block inflates the same layout.
		rootView.findViewById(R.id.component_ui_block_list_section_title_count_text).setVisibility(View.GONE);
		rootView.findViewById(R.id.component_ui_block_list_section_title_fold_imageview).setVisibility(View.GONE);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// Both the resource id and the plain string are passed, and the helper picks which one to
		// show.
		setTextViewText(titleTextView, params.titleTextResId, params.titleText);
		setTextViewTextColor(context, titleTextView, params.titleTextColor, R.color.default_text_color);
		titleTextView.setAllCaps(params.titleAllCaps);
		
		// The button shows only with both a text and an action.
		if (params.actionButtonTextResId == null || params.actionButtonAction == null) {
			actionButton.setVisibility(View.GONE);
			// Clearing the listener means that when the block is reapplied with params that drop
			// the action, the hidden button keeps no old handler.
			actionButton.setOnClickListener(null);
		} else {
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText(params.actionButtonTextResId);
			actionButton.setTextColor(BrandingColorStore.getUiBrandingColor(context));
			// Without a description resource, the content description is set to null, which drops
			// any earlier one.
			actionButton.setContentDescription(params.actionButtonContentDescriptionTextResId == null ? null : context.getString(params.actionButtonContentDescriptionTextResId));
			actionButton.setOnClickListener(params.actionButtonAction);
		}
	}
	
	/*****************************************************************
	 * PARAMS
	 *****************************************************************/
	
	public static final class Params extends AbstractUIBParams<UIBListSectionTitle> {
		
		@Nullable String titleText;
		@Nullable @StringRes Integer titleTextResId;
		@Nullable @ColorInt Integer titleTextColor;
		/**
		 * Off by default, so titles keep their own casing; applyParams always sets this flag, so a
		 * reused view follows the latest params.
		 */
		boolean titleAllCaps;
		@Nullable @StringRes Integer actionButtonTextResId;
		@Nullable @StringRes Integer actionButtonContentDescriptionTextResId;
		@Nullable ClickListener actionButtonAction;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setTitleText(@Nullable String titleText) {
			this.titleText = titleText;
			// Clearing the id means a string set after a resource id replaces it.
			// setTitleTextResId does not clear the string, so both stay set when the id comes
			// last.
			this.titleTextResId = null;
			return this;
		}
		
		public Params setTitleTextResId(@StringRes int titleTextResId) {
			this.titleTextResId = titleTextResId;
			return this;
		}
		
		public Params setTitleTextColor(@Nullable @ColorInt Integer titleTextColor) {
			this.titleTextColor = titleTextColor;
			return this;
		}
		
		public Params setTitleAllCaps(boolean titleAllCaps) {
			this.titleAllCaps = titleAllCaps;
			return this;
		}
		
		public Params setActionButtonText(@StringRes int actionButtonTextResId) {
			this.actionButtonTextResId = actionButtonTextResId;
			return this;
		}
		
		public Params setActionButtonContentDescriptionTextResId(@StringRes int actionButtonContentDescriptionTextResId) {
			this.actionButtonContentDescriptionTextResId = actionButtonContentDescriptionTextResId;
			return this;
		}
		
		public Params setActionButtonAction(@Nullable ClickListener actionButtonAction) {
			this.actionButtonAction = actionButtonAction;
			return this;
		}
	}
}
