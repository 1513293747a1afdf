/*
 * Round image view with a fixed corner radius taken from a dimension resource instead of half the
 * shorter side.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;

import app.ui.dialog.DimenResIds;

public class RoundedImageView extends RoundImageView {

	public RoundedImageView(final Context context) {
		super(context);
		initTargetRadius();
	}

	public RoundedImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initTargetRadius();
	}

	public RoundedImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initTargetRadius();
	}
	
	private void initTargetRadius() {
		// Runs after the parent constructor, so this radius replaces the null default that would
		// give a circle.
		setTargetRadius(getResources().getDimension(DimenResIds.roundedImageRadius));
	}
	
}
