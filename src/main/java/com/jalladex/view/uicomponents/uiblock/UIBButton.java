/*
 * Wraps an REButton whose text, color, ripple style, enabled state and margins come from params. A
 * click listener in the params goes to the button and not to the block's root view. Margins are
 * stored in dip and turned into pixels only when the params are applied.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView;

import app.ui.dialog.UiHelper;

/**
 * A full-width button with margins around it; the params' click listener goes to the button.
 */
public class UIBButton extends AbstractUIB<UIBButton.Params> {
	
	/**
	 * Both the view that shows the params and the target of the click listener.
	 */
	private REButton button;
	
	UIBButton(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_button;
	}
	
	@Override
	protected void initView(View rootView) {
		button = rootView.findViewById(R.id.component_ui_block_button_button);
	}
	
	/**
	 * Points the base class's click handling at the button, not at the root view.
	 */
	@NonNull
	@Override
	View getOnClickListenerTargetView() {
		return button;
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// The style is set after super.applyParams, which gives the click target a default
		// background.
		if (params.reStyle != null) {
			button.setREStyle(params.reStyle);
		}
		// The text can only come from a string resource; the string argument is always null here.
		setTextViewText(button, params.textResId, null);
		// Without a color in the params, the button keeps the color it already has.
		if (params.textColor != null) {
			button.setTextColor(params.textColor);
		}
		// Enabled unless the params turned it off.
		button.setEnabled(params.buttonEnabled);
		
		// The cast needs the button's parent layout to give margin layout params; any other kind
		// throws ClassCastException.
		final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
		// Each dip value is converted to pixels and rounded to the nearest whole pixel, so 12.4 px
		// becomes 12 and 12.5 becomes 13.
		lp.leftMargin = Math.round(UiHelper.dpToPx(context, params.marginLeftDip));
		lp.topMargin = Math.round(UiHelper.dpToPx(context, params.marginTopDip));
		lp.rightMargin = Math.round(UiHelper.dpToPx(context, params.marginRightDip));
		lp.bottomMargin = Math.round(UiHelper.dpToPx(context, params.marginBottomDip));
		// Setting the params again makes the button pick up the new margins.
		button.setLayoutParams(lp);
	}
	
	/*****************************************************************
	 * PARAMS
	 *****************************************************************/
	
	public static final class Params extends AbstractUIBParams<UIBButton> {
		
		@Nullable @StringRes Integer textResId;
		@Nullable @ColorInt Integer textColor;
		@Nullable RERippleTouchFeedbackView.Attrs reStyle;
		boolean buttonEnabled = true;
		/**
		 * All four margins are 0 unless set.
		 */
		int marginLeftDip, marginTopDip, marginRightDip, marginBottomDip;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setText(@StringRes int textResId) {
			this.textResId = textResId;
			return this;
		}
		
		public Params setTextColor(@ColorInt int textColor) {
			this.textColor = textColor;
			return this;
		}
		
		public Params setREStyle(@NonNull RERippleTouchFeedbackView.Attrs reStyle) {
			this.reStyle = reStyle;
			return this;
		}
		
		public Params setButtonEnabled(boolean buttonEnabled) {
			this.buttonEnabled = buttonEnabled;
			return this;
		}
		
		/**
		 * The same margin on all four sides.
		 */
		public Params setButtonMarginDIP(int marginDip) {
			// Sets left and right, then top and bottom; the vertical setter returns this for the
			// chain.
			setButtonMarginDIPH(marginDip);
			return setButtonMarginDIPV(marginDip);
		}
		
		/**
		 * Left and right margins.
		 */
		public Params setButtonMarginDIPH(int marginDip) {
			this.marginLeftDip = this.marginRightDip = marginDip;
			return this;
		}
		
		/**
		 * Top and bottom margins.
		 */
		public Params setButtonMarginDIPV(int marginDip) {
			this.marginTopDip = this.marginBottomDip = marginDip;
			return this;
		}
		
		public Params setButtonMarginTopDIP(int marginDip) {
			this.marginTopDip = marginDip;
			return this;
		}
		
		public Params setButtonMarginBottomDIP(int marginDip) {
			this.marginBottomDip = marginDip;
			return this;
		}
		
		@Override
		public Params setOnClickListener(@Nullable ClickListener onClickListener) {
			// Narrows the return type so a chain keeps the Params setters after this call.
			return (Params) super.setOnClickListener(onClickListener);
		}
	}
}
