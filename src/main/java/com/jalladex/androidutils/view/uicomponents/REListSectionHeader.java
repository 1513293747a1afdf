/*
 * Section header built from an inflated layout with an optional top separator, a text line and an
 * optional bottom separator. Every constructor inflates the layout into this view, finds the three
 * children and applies the styled attributes through the public setters, which callers can also
 * use afterwards.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.dialog.DrawableAttrs;
import app.ui.dialog.LayoutIds;
import app.ui.dialog.UiHelper;
import app.ui.dialog.ViewIds;

/**
 * RE implementation of list section header
 */
public class REListSectionHeader extends LinearLayout {

	private View topSeparator;
	private TextView textView;
	private View bottomSeparator;

	public REListSectionHeader(final Context context) {
		super(context);
		initAttributes(null);
	}

	public REListSectionHeader(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);

	}

	public REListSectionHeader(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(attrs);
	}

	/**
	 * Runs from each constructor; the children must be found before the setters are called, since
	 * the setters work on those fields.
	 */
	private void initAttributes(@Nullable final AttributeSet attrs) {
		final LayoutInflater inflater = UiHelper.getLayoutInflater2(getContext());
		inflater.inflate(LayoutIds.listSectionHeader, this);

		topSeparator = findViewById(ViewIds.topSeparator);
		textView = (TextView)findViewById(ViewIds.sectionHeaderText);
		bottomSeparator = findViewById(ViewIds.bottomSeparator);

		boolean hasTopSeparator = false;
		boolean hasBottomSeparator = false;
		boolean textAllCaps = false;
		CharSequence text = null;

		// With no attributes, as in the one-argument constructor, the defaults below apply: no
		// separators, no caps and empty text.
		final TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, DrawableAttrs.listSectionHeader, 0, 0);
		try {
			text = ta.getText(DrawableAttrs.listSectionHeaderText);
			textAllCaps = ta.getBoolean(DrawableAttrs.listSectionHeaderAllCaps, false);
			hasTopSeparator = ta.getBoolean(DrawableAttrs.listSectionHeaderTopSeparator, false);
			hasBottomSeparator = ta.getBoolean(DrawableAttrs.listSectionHeaderBottomSeparator, false);
		} catch (final Throwable t) {
			t.printStackTrace();
		} finally {
			ta.recycle();
		}

		final CharSequence finalText = text != null ? text : "";
		setTopSeparatorVisible(hasTopSeparator);
		setText(finalText);
		setTextAllCaps(textAllCaps);
		setBottomSeparatorVisible(hasBottomSeparator);
	}

	/**
	 * Unlike the text setters this has no null check, so it relies on the inflated layout
	 * containing the separator; GONE also frees its space.
	 */
	public void setBottomSeparatorVisible(final boolean visible) {
		bottomSeparator.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Null text is shown as an empty string.
	 */
	public void setText(@Nullable final CharSequence text) {
		if (textView == null) {
			return;
		}
		textView.setText(text != null ? text : "");
	}

	public void setTextAllCaps(final boolean textAllCaps) {
		if (textView == null) {
			return;
		}
		textView.setAllCaps(textAllCaps);
	}

	public void setTopSeparatorVisible(final boolean visible) {
		topSeparator.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
