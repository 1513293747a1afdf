package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import app.branding.BrandingColorStore;
import app.ui.dialog.ColorResIds;
import app.ui.dialog.UiHelper;

/**
 * RE implementation of native <code>AppCompatRadioButton</code>
 */

public class RERadioButton extends AppCompatRadioButton {

	/*
	 * The ripple helper is not set as background of the button; its state is updated when the
	 * checked state changes and it is drawn after the button itself in draw()
	 */
	@Nullable
	private RadioButtonRippleHelper helper;

	public RERadioButton(final Context context) {
		super(context);
		init();
	}

	public RERadioButton(final Context context, @Nullable final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RERadioButton(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// The helper is created here, before any tint, so setChecked and draw only skip it during
		// super-constructor calls made before init runs.
		helper = new RadioButtonRippleHelper();		
		UiHelper.tintRadioButton(this, UiHelper.resolveColor(getContext(), ColorResIds.radioButtonUnchecked), BrandingColorStore.getUiBrandingColor(getContext()));		
	}

	@Override
	public void draw(final Canvas canvas) {
		// The ripple is drawn after the button, so it appears on top.
		super.draw(canvas);
		if (helper != null) {
			helper.drawRipple(this);
		}
	}

	@Override
	public void setChecked(final boolean checked) {
		// The ripple state is refreshed after the checked state changes, so the helper sees the
		// new value.
		super.setChecked(checked);
		if (helper != null) {
			helper.updateState(this);
		}
	}
}
