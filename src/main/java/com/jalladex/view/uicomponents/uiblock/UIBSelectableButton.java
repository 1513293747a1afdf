/*
 * Builds one selectable option from stacked views. A background button paints the fill and stroke,
 * a checkbox or radio shows the check state and the label, and an overlay takes every click and
 * all accessibility focus. initView makes the background, checkbox and radio non-clickable,
 * non-focusable and hidden from accessibility, which leaves the overlay as the only input target.
 * applyParams styles all views from the Params' style and selected flag. It then wires the overlay
 * click to toggle the visible control, call the caller's listener and announce the state.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.RECheckBox;
import com.jalladex.androidutils.view.uicomponents.RERadioButton;

import app.ui.dialog.UiHelper;

import app.branding.BrandingColorStore;

import drawable.RippleBackgroundDrawable;

import app.ui.PaddingInsets;

import accessibility.AccessibilityUtils;

public class UIBSelectableButton extends AbstractUIB<UIBSelectableButton.Params> {
	
	//components
	private REButton background, overlay;
	private RECheckBox checkbox;
	private RERadioButton radio;
	
	public UIBSelectableButton(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// The background never shows a label; the text goes on the checkbox or radio instead.
		background.setText("");
		
		// The no-background style also takes the checkbox branch below. Its difference is a
		// transparent fill and stroke, plus a checkbox tinted in the branding color when selected.
		boolean noBackground = params.selectableButtonStyle == UIBSelectableButtonStyle.CHECKBOX_NO_BACKGROUND;
		
		int selectionTintColorSelected = BrandingColorStore.getUiBrandingColor(context);
		// White when selected, light gray otherwise. It tints the radio and the plain checkbox, so
		// a selected control stays visible on the branding-colored fill.
		int selectionTintColorSelected2 = (params.selected ? Color.WHITE : UiHelper.resolveColor(context, R.color.light_gray));
		
		Drawable backgroundDrawable = background.getBackground();
		// Fill and stroke are recolored only when the background is a RippleBackgroundDrawable;
		// any other drawable keeps its layout colors.
		if (backgroundDrawable instanceof RippleBackgroundDrawable) {
			RippleBackgroundDrawable rd = (RippleBackgroundDrawable) backgroundDrawable;
			// Example: unselected gives a white fill with a light gray stroke, or a transparent
			// stroke without background. Selected gives the branding fill, or a transparent fill
			// without background, and no stroke.
			rd.setBackgroundColor(!params.selected ? Color.WHITE : (noBackground ? Color.TRANSPARENT : selectionTintColorSelected));
			rd.setStrokeColor(!params.selected ? (noBackground ? Color.TRANSPARENT : UiHelper.resolveColor(context, R.color.light_gray)) : Color.TRANSPARENT);
		}
		
		Drawable overlayDrawable = overlay.getBackground();
		if (overlayDrawable instanceof RippleBackgroundDrawable) {
			RippleBackgroundDrawable rd = (RippleBackgroundDrawable) overlayDrawable;
			// White ripple only over a colored selected fill. Dark gray otherwise, including a
			// selected no-background button whose fill is transparent.
			rd.setRippleColor(params.selected && !noBackground ? Color.WHITE : Color.DKGRAY);
		}
		
		
		CompoundButton cb = null;
		if (params.selectableButtonStyle == UIBSelectableButtonStyle.CHECKBOX || noBackground) {
			
			checkbox.setChecked(params.selected);
			// Example: a selected no-background checkbox gets the branding color. A selected
			// CHECKBOX gets white, and any unselected checkbox gets light gray.
			int checkboxTint = (params.selected && noBackground) ? selectionTintColorSelected : selectionTintColorSelected2;
			UiHelper.tintCheckBox(checkbox, checkboxTint, checkboxTint);
			checkbox.setVisibility(View.VISIBLE);
			radio.setVisibility(View.GONE);
			cb = checkbox;
			
		}else if (params.selectableButtonStyle == UIBSelectableButtonStyle.RADIOBUTTON) {
			
			checkbox.setVisibility(View.GONE);
			radio.setChecked(params.selected);
			UiHelper.tintRadioButton(radio, selectionTintColorSelected2, selectionTintColorSelected2);
			radio.setVisibility(View.VISIBLE);
			cb = radio;
			
		}else {
			
			checkbox.setVisibility(View.GONE);
			radio.setVisibility(View.GONE);
			
		}
		
		
		if (cb != null) {
			// text takes priority over textResId, and the label is empty when both are null. Each
			// setText overload clears the other field, so normally at most one is set.
			if (params.text == null)
				if (params.textResId == null)
					cb.setText("");
				else
					cb.setText(params.textResId);
			else 
				cb.setText(params.text);
			
			cb.setGravity(params.textGravity);
			
			// White text only when it sits on a colored selected fill; in every other case the
			// text is dark_gray3.
			boolean mustForceTextColorToWhite = params.selected && !noBackground;
			cb.setTextColor(mustForceTextColorToWhite ? Color.WHITE : UiHelper.resolveColor(context, R.color.dark_gray3)); 
		}
		
		
		
		// The label is read from the visible checkbox or radio, when there is one, and is
		// followed by the state.
		String contentDescription = "" + (cb != null ? cb.getText() : background.getText()).toString() + ", " + context.getString(params.selected ? R.string.accessibility_hint_selected : R.string.accessibility_hint_unselected);
		
		AccessibilityUtils.setAccessibilityHint(overlay, contentDescription);
		
		overlay.setAccessibilityClassName(TextView.class.getName());
		
		// Final copy so the anonymous listener can capture the control chosen above; it is null
		// when neither control is visible.
		final CompoundButton viewToClick = cb;
		overlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// performClick on a CompoundButton toggles its checked state even though initView
				// made it non-clickable, so the check mark flips at once.
				if (viewToClick != null)
					viewToClick.performClick();
				
				if (params.onClickListener != null)
					params.onClickListener.onClick(v);
				
				// params.selected is read after the caller's listener has run. If that listener
				// updates this same Params object, the new state is the one announced.
				String isSelected = context.getString(params.selected ? R.string.accessibility_hint_selected : R.string.accessibility_hint_unselected);
				AccessibilityUtils.announce(context, isSelected);
			}
		});

		// Padding is applied last and only when paddingValues was set; otherwise the layout's
		// padding stays.
		PaddingInsets.applyToIfPresent(params.paddingValues, getInflatedView());
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_selectable_button;
	}
	
	@Override
	protected void initView(View inflatedView) {
		background = inflatedView.findViewById(R.id.ui_block_selectable_button_background);
		background.setClickable(false);
		background.setFocusable(false);
		AccessibilityUtils.setAccessibilityMode(background, AccessibilityUtils.AccessibilityMode.NO);
		
		//fix up/down padding
		int padding_vertical = Math.round(UiHelper.dpToPx(context, 12));
		background.setPadding(background.getPaddingLeft(), padding_vertical, background.getPaddingRight(), padding_vertical);
		
		checkbox = inflatedView.findViewById(R.id.ui_block_selectable_button_check);
		checkbox.setFocusable(false);
		checkbox.setClickable(false);
		AccessibilityUtils.setAccessibilityMode(checkbox, AccessibilityUtils.AccessibilityMode.NO);

		radio = inflatedView.findViewById(R.id.ui_block_selectable_button_radio);
		radio.setFocusable(false);
		radio.setClickable(false);
		AccessibilityUtils.setAccessibilityMode(radio, AccessibilityUtils.AccessibilityMode.NO);

		// The overlay keeps its default clickability and focus; applyParams gives it the click
		// listener and the spoken description.
		overlay = inflatedView.findViewById(R.id.ui_block_selectable_button_overlay);
	}




	public enum UIBSelectableButtonStyle {
		CHECKBOX,
		CHECKBOX_NO_BACKGROUND,
		RADIOBUTTON
	}

	public static class Params extends AbstractUIBParams<UIBSelectableButton> {
		
		/**
		 * These fields are package-private so applyParams can read them directly instead of
		 * through getters.
		 */
		@NonNull UIBSelectableButtonStyle			selectableButtonStyle;
		boolean 									selected;
		@Nullable @StringRes Integer 				textResId;
		@Nullable String 							text;
		int 										textGravity;
		@Nullable private PaddingInsets 				paddingValues;
		
		public Params(@NonNull Context context) {
			super(context);

			//default values
			selectableButtonStyle = UIBSelectableButtonStyle.RADIOBUTTON;
			textGravity = Gravity.CENTER;
		}
		
		public Params setSelected(boolean selected) {
			this.selected = selected;
			return this;
		}
		
		/**
		 * A literal null matches both setText overloads, so it must be cast to Integer or String
		 * to compile.
		 */
		public Params setText(@Nullable @StringRes Integer textResId) {
			this.text = null;
			this.textResId = textResId;
			return this;
		}
		
		public Params setText(@Nullable String text) {
			this.text = text;
			this.textResId = null;
			return this;
		}
		
		public Params setTextGravity(int gravity) {
			this.textGravity = gravity;
			return this;
		}

		public Params setPaddingValues(@Nullable PaddingInsets paddingValues) {
			this.paddingValues = paddingValues;
			return this;
		}

		public Params setSelectableButtonStyle(@NonNull UIBSelectableButtonStyle selectableButtonStyle) {
			this.selectableButtonStyle = selectableButtonStyle;
			return this;
		}
	}
	
}
