/*
 * Fills in the resources and analytics ids for an abstract floating-action-button menu overlay. It
 * supplies the "add" and "close" content descriptions, the add icon, and separate analytics
 * actions for opening, closing by button and closing by a tap outside. All three constructors only
 * delegate to the base overlay.
 */
package com.jalladex.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.fabmenuoverlay.AbstractFABMenuOverlay;

import app.screens.AnalyticsAction;
import identity.HasId;

public class REFABMenuOverlay extends AbstractFABMenuOverlay {
	
	public REFABMenuOverlay(final Context context) {
		super(context);
	}

	public REFABMenuOverlay(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public REFABMenuOverlay(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getContentDescriptionOpenTextResId() {
		return R.string.add;
	}

	@Override
	protected int getContentDescriptionCloseTextResId() {
		return R.string.close;
	}

	@Override
	protected HasId getAnalyticsAppActionOpenButton() {
		return AnalyticsAction.ADD_BUTTON;
	}

	@Override
	protected HasId getAnalyticsAppActionCloseButton() {
		return AnalyticsAction.BACK_CLOSE_BUTTON;
	}

	@Override
	protected HasId getAnalyticsAppActionCloseClickOutside() {
		return AnalyticsAction.CLICK_OUTSIDE_TO_CLOSE;
	}

	@Override
	protected int getOpenButtonDrawableResId() {
		return R.drawable.ic_add_simple;
	}
}
