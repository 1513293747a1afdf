/*
 * Linear layout that applies ripple touch-feedback attributes from its XML or default styling in
 * every constructor and reports itself to accessibility services as a button.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

public class RERippleLinearLayout extends LinearLayout {

	public RERippleLinearLayout(final Context context) {
		super(context);
		applyRippleAttrs(context, null);
	}

	public RERippleLinearLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		applyRippleAttrs(context, attrs);
	}

	/**
	 * The three-argument LinearLayout constructor exists from API level 11, which this annotation
	 * marks.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public RERippleLinearLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyRippleAttrs(context, attrs);
	}

	private void applyRippleAttrs(final Context context, final AttributeSet attrs) {
		final RERippleTouchFeedbackView.Attrs rippleAttrs = new RERippleTouchFeedbackView.Attrs(context, attrs, 1);
		rippleAttrs.apply(getContext(), this);
	}

	/**
	 * Reporting the Button class name makes accessibility services announce the layout as a
	 * button.
	 */
	@Override
	public CharSequence getAccessibilityClassName() {
		return Button.class.getName();
	}
}
