/*
 * Fills an empty-state footer with an optional picture, title, body text and button, hiding each
 * part the params leave unset. A body string takes priority over a body resource id. With a parent
 * list view, the footer's minimum height is set to that list's height after the list lays out.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ClickListener;

import app.branding.BrandingColorStore;

/**
 * What an empty list shows, as its footer: a picture, a title, a hint text and an action button,
 * each hidden when not set. With a parent list view the footer is at least as tall as that list,
 * so its content sits in the middle of the empty list.
 */
public class UIBEmptyStateListFooter extends AbstractUIB<UIBEmptyStateListFooter.Params> {
	
	private ImageView iconImageView;
	private TextView titleTextView;
	private TextView bodyTextView;
	private TextView actionButton;
	
	UIBEmptyStateListFooter(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_empty_state_list_footer;
	}
	
	@Override
	protected void initView(View rootView) {
		iconImageView = rootView.findViewById(R.id.component_ui_block_empty_state_list_footer_icon_imageview);
		titleTextView = rootView.findViewById(R.id.component_ui_block_empty_state_list_footer_title_text);
		bodyTextView = rootView.findViewById(R.id.component_ui_block_empty_state_list_footer_body_text);
		actionButton = rootView.findViewById(R.id.component_ui_block_empty_state_list_footer_action_button);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// 0 means no picture was set.
		if (params.iconImageResId == 0) {
			iconImageView.setVisibility(View.GONE);
		} else {
			iconImageView.setVisibility(View.VISIBLE);
			iconImageView.setImageResource(params.iconImageResId);
		}
		setTextWithVisibility(titleTextView, params.hintTitleTextResId);
		// The setters clear each other, so normally only one of string and resource id is set.
		if (params.hintBodyString != null) {
			bodyTextView.setVisibility(View.VISIBLE);
			bodyTextView.setText(params.hintBodyString);
		} else {
			setTextWithVisibility(bodyTextView, params.hintBodyTextResId);
		}
		// The button shows only with both a text and an action.
		setTextWithVisibility(actionButton, params.onButtonClickAction == null ? null : params.buttonTextResId);
		// The branding color is applied even when the button is hidden.
		actionButton.setTextColor(BrandingColorStore.getUiBrandingColor(context));
		// Set even when null, which removes the listener from an earlier apply.
		actionButton.setOnClickListener(params.onButtonClickAction);
		
		final ListView parentListView = params.parentListView;
		if (parentListView != null) {
			// Read once the list has been laid out; before that its height is 0.
			parentListView.post(new Runnable() {
				@Override
				public void run() {
					// Makes the footer at least as tall as the list, so its content can be
					// centered within the empty list.
					getInflatedView().setMinimumHeight(parentListView.getHeight());
				}
			});
		}
	}
	
	/**
	 * A null id hides the view; otherwise the text comes from the resource.
	 */
	private static void setTextWithVisibility(@NonNull TextView textView, @Nullable Integer textResId) {
		if (textResId == null) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(textResId);
		}
	}
	
	public static final class Params extends AbstractUIBParams<UIBEmptyStateListFooter> {
		
		/**
		 * 0 leaves the picture hidden.
		 */
		@DrawableRes int iconImageResId;
		/**
		 * Null fields here hide the matching view.
		 */
		@Nullable @StringRes Integer hintTitleTextResId;
		@Nullable @StringRes Integer hintBodyTextResId;
		@Nullable String hintBodyString;
		@Nullable ListView parentListView;
		@Nullable @StringRes Integer buttonTextResId;
		@Nullable ClickListener onButtonClickAction;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setIconImageResId(@DrawableRes int iconImageResId) {
			this.iconImageResId = iconImageResId;
			return this;
		}
		
		public Params setHintTitleText(@Nullable @StringRes Integer hintTitleTextResId) {
			this.hintTitleTextResId = hintTitleTextResId;
			return this;
		}
		
		public Params setHintBodyText(@Nullable @StringRes Integer hintBodyTextResId) {
			this.hintBodyTextResId = hintBodyTextResId;
			this.hintBodyString = null;
			return this;
		}
		
		/** A text already formatted, in place of the resource. */
		public Params setHintBodyText(@Nullable String hintBodyText) {
			this.hintBodyString = hintBodyText;
			this.hintBodyTextResId = null;
			return this;
		}
		
		/**
		 * Has no effect on its own; the button shows only once an action is set too.
		 */
		public Params setButtonText(@Nullable @StringRes Integer buttonTextResId) {
			this.buttonTextResId = buttonTextResId;
			return this;
		}
		
		public Params setOnButtonClickAction(@Nullable ClickListener onButtonClickAction) {
			this.onButtonClickAction = onButtonClickAction;
			return this;
		}
		
		/**
		 * The footer does not own the list; it only reads the list's height.
		 */
		public Params setParentListView(@Nullable ListView parentListView) {
			this.parentListView = parentListView;
			return this;
		}
	}
}
