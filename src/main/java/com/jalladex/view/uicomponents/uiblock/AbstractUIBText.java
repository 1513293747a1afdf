/*
 * A base block that shows one text view, whose id a subclass supplies. Params can carry a plain
 * string, a string resource or spanned text, plus optional gravity, color, size in sp, padding and
 * link analytics. applyParams applies only the values that are set, so unset ones keep the view's
 * current state. initView must run first so the text view exists.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannedString;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.view.uicomponents.RETextView;

import app.ui.PaddingInsets;
import identity.ItemRef;

public abstract class AbstractUIBText<P extends AbstractUIBText.Params> extends AbstractUIB<P> {
	
	private TextView textContentTextView;
	
	AbstractUIBText(@NonNull Context context) {
		super(context);
	}
	
	/*****************************************************************
	 * VIEW + PARAMS LOGIC
	 *****************************************************************/
	
	@Override
	protected void initView(View rootView) {
		// getContentTextViewId is read here, so it must return an id present in the inflated
		// layout.
		textContentTextView = rootView.findViewById(getContentTextViewId());
	}
	
	protected abstract int getContentTextViewId();
	
	@Override
	protected void applyParams(@NonNull P params) {
		super.applyParams(params);
		
		// Only the first non-null source is used: a string wins over a resource id, which wins
		// over spanned text. If all three are null, the text and visibility stay as they were.
		if (params.text != null) {
			setText(params.text);
		} else if (params.textResId != null) {
			setText(params.textResId.intValue());
		} else if (params.spannedText != null){
			setText(params.spannedText);
		}
		if (params.textGravity != null) {
			textContentTextView.setGravity(params.textGravity);
		}
		
		if (params.textColor != null) {
			textContentTextView.setTextColor(params.textColor);
		}
		
		if (params.textSizeSP != null) {
			// The size is given in scaled pixels, so it follows the user's font scale.
			textContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.textSizeSP);
		}
		
		PaddingInsets.applyToIfPresent(params.paddingValues, textContentTextView);
		
		// This runs even when the value is null, so a missing value clears any earlier link
		// analytics params on an RETextView.
		setLinkClickAnalyticsActionParams(params.linkClickAnalyticsActionParams);
	}
	
	/**
	 * Null hides the whole block; non-null text makes the block visible again before setting the
	 * text.
	 */
	private void setText(@Nullable Spanned spannedText) {
		if (spannedText == null) {
			this.setVisible(false);
		} else {
			this.setVisible(true);
			textContentTextView.setText(spannedText);
		}
	}
	
	/**
	 * Public entry for plain text. Null hides the block; a non-null string is wrapped in a
	 * SpannedString and takes the spanned path, which also makes the block visible.
	 */
	public void setText(@Nullable String text) {
		if (text == null) {
			this.setVisible(false);
		} else {
			setText(new SpannedString(text));
		}
	}
	
	/**
	 * This path leaves visibility alone, so a block hidden by an earlier null text stays hidden.
	 */
	private void setText(int textStringResId) {
		textContentTextView.setText(textStringResId);
	}
	
	/**
	 * Only an RETextView takes link analytics params; any other TextView ignores them.
	 */
	public void setLinkClickAnalyticsActionParams(@Nullable ItemRef linkClickAnalyticsActionParams) {
		if (textContentTextView instanceof RETextView) {
			((RETextView) textContentTextView).setLinkClickAnalyticsActionParams(linkClickAnalyticsActionParams);
		}
	}
	
	/*****************************************************************
	 * PARAMS
	 *****************************************************************/
	
	public static abstract class Params<T extends AbstractUIBText> extends AbstractUIBParams<T> {
		
		/**
		 * Every field is optional; null means applyParams leaves that property of the view as it
		 * is.
		 */
		@Nullable protected String text;
		@Nullable protected Spanned spannedText;
		@Nullable @StringRes protected Integer textResId;
		@Nullable protected Integer textGravity;
		@ColorInt @Nullable protected Integer textColor;
		@Nullable protected Integer textSizeSP;
		@Nullable protected PaddingInsets paddingValues;
		@Nullable protected ItemRef linkClickAnalyticsActionParams;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setText(@Nullable String text) {
			this.text = text;
			return this;
		}
		
		public Params setText(@Nullable Spanned spannedText) {
			this.spannedText = spannedText;
			return this;
		}
		
		public Params setTextResId(@Nullable Integer textResId) {
			this.textResId = textResId;
			return this;
		}
		
		public Params setTextGravity(@Nullable Integer textGravity) {
			this.textGravity = textGravity;
			return this;
		}
		
		public Params setTextColor(@Nullable Integer textColor) {
			this.textColor = textColor;
			return this;
		}
		
		public Params setTextSizeSP(@Nullable Integer textSizeSP) {
			this.textSizeSP = textSizeSP;
			return this;
		}
		
		public Params setPaddingValues(@Nullable PaddingInsets values) {
			this.paddingValues = values;
			return this;
		}
		
		public Params setLinkClickAnalyticsActionParams(@Nullable ItemRef linkClickAnalyticsActionParams) {
			this.linkClickAnalyticsActionParams = linkClickAnalyticsActionParams;
			return this;
		}
	}
}
