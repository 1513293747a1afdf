package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;

import app.branding.BrandingColorStore;

/**
 * Header icon button: a flat scaled icon that can spin while content refreshes. An icon whose
 * paint color is 0 in XML is painted with the branding color.
 */
public class REIconButton extends ViewWithRotatableFlatScaledBackground {

	/**
	 * Set when no paint color was given, so that a theme refresh re-reads the branding color.
	 */
	private boolean autoColor;

	public REIconButton(Context context) {
		super(context);
		init();
	}

	public REIconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public REIconButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Decided once at creation. A color set later in code does not clear the flag.
		autoColor = (getPaintColor() == 0);
		applyBranding();
	}

	/**
	 * Call after the branding color changes. Icons given a nonzero color keep it.
	 */
	public void applyBranding() {
		if (autoColor) {
			setAllPaintColors(BrandingColorStore.getUiBrandingColor(getContext()));
		}
	}
}
