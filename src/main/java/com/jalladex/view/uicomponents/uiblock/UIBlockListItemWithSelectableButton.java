/*
 * A list item built around one button view. applyParams picks text and background colours from the
 * selected flag, draws a rounded GradientDrawable under a light-gray ripple, and tints the icon
 * with the text colour. getOnClickListenerTargetView returns the inner button as the click target
 * rather than the root. Params default to white on dark gray when selected and dark gray on white
 * when not.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;

import app.ui.dialog.UiHelper;

/**
 * List item that is one wide rounded button with an icon and a text; its text and background
 * colours follow its selected state.
 */
public class UIBlockListItemWithSelectableButton extends AbstractUIB<UIBlockListItemWithSelectableButton.Params> {
	
	/**
	 * Converted to pixels with UiHelper.dpToPx on every apply.
	 */
	private static final int CORNER_RADIUS_DIP = 24;
	
	private View button;
	private ImageView iconImageView;
	private TextView textView;
	
	UIBlockListItemWithSelectableButton(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_item_with_selectable_button;
	}
	
	@Override
	protected void initView(View rootView) {
		button = rootView.findViewById(R.id.component_ui_block_list_item_selectable_button);
		iconImageView = rootView.findViewById(R.id.component_ui_block_list_item_selectable_button_icon);
		textView = rootView.findViewById(R.id.component_ui_block_list_item_selectable_button_text);
	}
	
	@NonNull
	@Override
	View getOnClickListenerTargetView() {
		return button;
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// One colour serves both text and icon tint, so they always match; e.g. selected with the
		// defaults gives white text and a white icon on dark gray.
		final int textColor = params.selected ? params.selectedTextColor : params.unselectedTextColor;
		// A new drawable on each apply, so a reused block never keeps the colour of its previous
		// state.
		final GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(UiHelper.dpToPx(context, CORNER_RADIUS_DIP));
		background.setColor(params.selected ? params.selectedBGColor : params.unselectedBGColor);
		// Set after super.applyParams, so it replaces the default click background; the ripple keeps
		// the touch feedback.
		button.setBackground(new RippleDrawable(ColorStateList.valueOf(Color.LTGRAY), background, null));
		button.setSelected(params.selected);
		
		textView.setText(params.buttonText);
		textView.setTextColor(textColor);
		
		// 0 means no icon, and the icon view is set to GONE so it takes no space.
		if (params.iconResId == 0) {
			iconImageView.setVisibility(View.GONE);
		} else {
			iconImageView.setVisibility(View.VISIBLE);
			iconImageView.setImageResource(params.iconResId);
			// SRC_IN keeps the icon's shape but paints it entirely in the text colour.
			iconImageView.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
		}
	}
	
	public static final class Params extends AbstractUIBParams<UIBlockListItemWithSelectableButton> {
		
		/**
		 * 0, the default, means no icon.
		 */
		@DrawableRes int iconResId;
		@Nullable String buttonText;
		boolean selected;
		/**
		 * Defaults invert between states: white text on dark gray when selected, dark gray text on
		 * white when not.
		 */
		@ColorInt int selectedTextColor = Color.WHITE;
		@ColorInt int unselectedTextColor = Color.DKGRAY;
		@ColorInt int selectedBGColor = Color.DKGRAY;
		@ColorInt int unselectedBGColor = Color.WHITE;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setIconResId(@DrawableRes int iconResId) {
			this.iconResId = iconResId;
			return this;
		}
		
		public Params setButtonText(@Nullable String buttonText) {
			this.buttonText = buttonText;
			return this;
		}
		
		/**
		 * Only stored; the look changes when the params are applied again.
		 */
		public Params setSelected(boolean selected) {
			this.selected = selected;
			return this;
		}
		
		public Params setSelectedTextColor(@ColorInt int selectedTextColor) {
			this.selectedTextColor = selectedTextColor;
			return this;
		}
		
		public Params setUnselectedTextColor(@ColorInt int unselectedTextColor) {
			this.unselectedTextColor = unselectedTextColor;
			return this;
		}
		
		public Params setSelectedBGColor(@ColorInt int selectedBGColor) {
			this.selectedBGColor = selectedBGColor;
			return this;
		}
		
		public Params setUnselectedBGColor(@ColorInt int unselectedBGColor) {
			this.unselectedBGColor = unselectedBGColor;
			return this;
		}
	}
}
