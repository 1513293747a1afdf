/*
 * The concrete button that uses a fit-centred ViewWithFlatScaledBackground as the drawable view
 * and loads icons through DrawableUtils.setIcon. The superclass constructor has already built the
 * layout and applied the drawable. applyAttributes then gives the drawable view the same
 * attributes and applies the ripple touch-feedback attributes to the whole button.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.ui.dialog.DrawableUtils;

public class ButtonWithScaledDrawable extends AbstractButtonWithScaledDrawable<ViewWithFlatScaledBackground> {

	public ButtonWithScaledDrawable(final Context context) {
		super(context);
		applyAttributes(context, null);
	}

	public ButtonWithScaledDrawable(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}

	private void applyAttributes(final Context context, final AttributeSet attrs) {
		// Runs after the super constructor, so getImageView() already returns the view made by
		// createImageView.
		getImageView().initAttributes(context, attrs);
		
		final RERippleTouchFeedbackView.Attrs rippleTouchFeedbackAttrs = new RERippleTouchFeedbackView.Attrs(context, attrs, 1);
		rippleTouchFeedbackAttrs.apply(context, this);
	}

	@Override
	protected ViewWithFlatScaledBackground createImageView(Context context) {
		final ViewWithFlatScaledBackground imageView = new ViewWithFlatScaledBackground(getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return imageView;
	}

	@Override
	protected void applyDrawableResource(ViewWithFlatScaledBackground imageView, int resId) {
		DrawableUtils.setIcon(getContext(), imageView, resId);
	}
}
