/*
 * Text view that takes the branding color for links, and for its text when no text color is set,
 * reports touches that end with a selection to the event tracker, and announces new text to
 * accessibility services while it has accessibility focus.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import accessibility.AccessibilityUtils;
import app.branding.BrandingColorStore;
import app.tracking.EventTracker;
import identity.IdSource;
import identity.ItemRef;

public class RETextView extends AppCompatTextView {

	/**
	 * When true, onTouchEvent reports link touches itself; linkClickAnalyticsParams goes along
	 * with each report and may stay null.
	 */
	private boolean handleLinkClickAnalytics = true;
	@Nullable
	private ItemRef linkClickAnalyticsParams;

	public RETextView(final Context context) {
		super(context);
		initView();
	}

	public RETextView(final Context context, @Nullable final AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RETextView(final Context context, @Nullable final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		applyThemeColors();
	}

	@Nullable
	private String getCurrentlySelectedText() {
		final int startSelection = getSelectionStart();
		final int stopSelection = getSelectionEnd();

		// -1 at both ends means no selection; otherwise start is raised to 0 and a missing or too
		// large end becomes the text length, so selection 3 to 7 yields the characters at 3 to 6.
		if (startSelection == -1 && stopSelection == -1) {
			return null;
		}
		final CharSequence text = getText();
		final String selectedText = text.subSequence(Math.max(0, startSelection), stopSelection == -1 || stopSelection > text.length() ? text.length() : stopSelection).toString();
		return selectedText;
	}


	public void applyThemeColors() {
		final int defaultTextColor = getTextColors().getDefaultColor();
		final int uiBrandingColor = BrandingColorStore.getUiBrandingColor(getContext());

		// A default text color of 0 is treated as unset and replaced; the link color is always
		// replaced.
		if (defaultTextColor == 0) {
			setTextColor(uiBrandingColor);
		}
		setLinkTextColor(uiBrandingColor);

	}

	@Override
	public boolean onTouchEvent(@NonNull final MotionEvent event) {
		if (!handleLinkClickAnalytics) {
			return super.onTouchEvent(event);
		}

		// The tracking reference and the selection are read before super.onTouchEvent so they
		// reflect the state at the moment of the touch.
		final IdSource refSource = EventTracker.getRefForView(this);
		final String selectedText = getCurrentlySelectedText();
		// Only the finger-up event with a selection is reported, so at most once per gesture.
		final boolean trackLinkClick = event.getAction() == MotionEvent.ACTION_UP && selectedText != null;

		final boolean res = super.onTouchEvent(event);

		if (trackLinkClick) {
			EventTracker.applyViewAction(this, refSource, selectedText, linkClickAnalyticsParams);
		}
		return res;
	}

	/**
	 * Set to false if you want to avoid handling analytics here (for example app is handling analytics itself)
	 */
	public void setHandleLinkClickAnalytics(final boolean handleLinkClickAnalytics) {
		this.handleLinkClickAnalytics = handleLinkClickAnalytics;
	}

	public void setLinkClickAnalyticsActionParams(final ItemRef linkClickAnalyticsParams) {
		this.linkClickAnalyticsParams = linkClickAnalyticsParams;
	}

	@Override
	public void setText(final CharSequence text, final BufferType type) {
		super.setText(text, type);

		// Null text is not announced.
		if (text != null && isAccessibilityFocused()) {
			AccessibilityUtils.announce(getContext(), text.toString());
		}
	}
}
