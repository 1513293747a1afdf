/*
 * Checkbox tinted once while it is being built: each of the three constructors calls init after
 * the superclass is set up, and init passes UiHelper.tintCheckBox a color resolved from the
 * unchecked radio-button resource plus the UI branding color.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import app.branding.BrandingColorStore;
import app.ui.dialog.ColorResIds;
import app.ui.dialog.UiHelper;

/**
 * RE implementation of native <code>AppCompatCheckBox</code>: the box is tinted gray when
 * unchecked and with the branding color when checked.
 */
public class RECheckBox extends AppCompatCheckBox {

	public RECheckBox(final Context context) {
		super(context);
		init();
	}

	public RECheckBox(final Context context, @Nullable final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RECheckBox(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * The colors are read only here, so nothing in this class re-tints the box if the branding
	 * color changes later.
	 */
	private void init() {
		UiHelper.tintCheckBox(this, UiHelper.resolveColor(getContext(), ColorResIds.radioButtonUnchecked), BrandingColorStore.getUiBrandingColor(getContext()));
	}
}
