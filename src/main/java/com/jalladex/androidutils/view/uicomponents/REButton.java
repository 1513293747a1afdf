package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import app.branding.BrandingColorStore;

/**
 * Button with ripple touch feedback, by default type 1 (centered default) unless the XML
 * attributes give another. A button whose text color is 0 takes the branding color.
 */
public class REButton extends AppCompatButton {

	/**
	 * Set when the text color given at creation was 0, so that a theme refresh re-reads the
	 * branding color.
	 */
	private boolean autoTextColor;

	/** The class name accessibility services announce; null keeps the button's own. */
	@Nullable private CharSequence accessibilityClassName;

	public REButton(final Context context) {
		super(context);
		initView(context, null);
	}

	public REButton(final Context context, @Nullable final AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public REButton(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	private void initView(final Context context, @Nullable final AttributeSet attrs) {
		// The ripple style is set first, with type 1 unless the XML attributes give another, and
		// it replaces the background.
		setREStyle(new RERippleTouchFeedbackView.Attrs(context, attrs, 1));
		// Decided once, after the superclass has applied the XML text color. A later setTextColor
		// does not clear the flag.
		autoTextColor = (getTextColors().getDefaultColor() == 0);
		applyTextColor();
	}

	/**
	 * Replaces the ripple background with the given style; the background is then a
	 * RippleBackgroundDrawable.
	 */
	public void setREStyle(@NonNull final RERippleTouchFeedbackView.Attrs attrs) {
		attrs.apply(getContext(), this);
	}

	public void setAccessibilityClassName(@Nullable final CharSequence className) {
		accessibilityClassName = className;
	}

	@Override
	public CharSequence getAccessibilityClassName() {
		return accessibilityClassName != null ? accessibilityClassName : super.getAccessibilityClassName();
	}

	/**
	 * Call after the branding color changes. A button created with a nonzero text color is left as
	 * it is.
	 */
	public void applyTextColor() {
		if (autoTextColor) {
			setTextColor(BrandingColorStore.getUiBrandingColor(getContext()));
		}
	}
}
