/*
 * Spinner that takes gravity and text colour from its own XML attributes and applies them to the
 * selected-item view, so adapters need not style it. Every constructor calls readAttributes to
 * load those values; setAdapter then wraps the caller's adapter in a delegating one whose getView
 * restyles TextView results and whose getDropDownView adds a ripple background. getView reads the
 * fields at bind time.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import app.branding.BrandingColorStore;
import app.ui.dialog.UiHelper;
import drawable.RippleBackgroundDrawable;

/**
 * This extension of spinner allows the following xml addition to elements to directly modify the context view (e.g. the Text View),
 * instead of handling that in the adapter for each item :
 * <ul>
 * <li>android:gravity</li>
 * <li>android:textColor</li>
 * </ul> 
 */
public class SpinnerWithTextViewAttributes extends Spinner {

	/**
	 * Defaults kept when XML sets no gravity or no resource textColor.
	 */
	private int gravity = Gravity.CENTER;
	private int textColor = Color.BLACK;
	
	public SpinnerWithTextViewAttributes(Context context) {
		super(context);
		readAttributes(null);
	}

	public SpinnerWithTextViewAttributes(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public SpinnerWithTextViewAttributes(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	private void readAttributes(AttributeSet attrs) {
		int[] labels = { android.R.attr.gravity, android.R.attr.textColor }; // use of android. allows to extend default xml elements with such attributes.
		TypedArray arr = getContext().obtainStyledAttributes(attrs, labels);
		
		// Index 0 is gravity because it comes first in labels.
		gravity = arr.getInt(0, gravity);

		// Loading text color :
		if (attrs != null) {
			// Text colour is taken only as a resource reference such as a color resource; a
			// literal colour value returns 0 here and leaves black in place.
			int textColorResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", 0);
			if (textColorResId != 0) {
				textColor = UiHelper.resolveColor(getContext(), textColorResId);
			}
		}
		
		arr.recycle();

		// Gives the spinner itself a ripple background at construction.
		RippleBackgroundDrawable.createCenteredDefault(this);
	}

	public void setSelectorDrawable(@DrawableRes int drawableToSet) {
		// Tints the drawable with the branding colour and installs it as the background.
		Drawable drawable = UiHelper.getTintedDrawable(getContext(), drawableToSet, BrandingColorStore.getUiBrandingColor(getContext()));
		setBackgroundDrawable(drawable);
	}

	@Override
	public void setAdapter(final SpinnerAdapter adapter) {
		// Each call wraps the given adapter anew; every method delegates to it, and only the two
		// view methods add styling.
		super.setAdapter(new SpinnerAdapter() {
			@Override
            public int getCount() {
	            return adapter.getCount();
            }

			@Override
            public Object getItem(int position) {
	            return adapter.getItem(position);
            }

			@Override
            public long getItemId(int position) {
	            return adapter.getItemId(position);
            }

			@Override
            public int getItemViewType(int position) {
	            return adapter.getItemViewType(position);
            }

			@Override
            public int getViewTypeCount() {
	            return adapter.getViewTypeCount();
            }

			@Override
            public boolean hasStableIds() {
	            return adapter.hasStableIds();
            }

			@Override
            public boolean isEmpty() {
	            return adapter.isEmpty();
            }

			@Override
            public void registerDataSetObserver(DataSetObserver observer) {
	            // Observers go straight to the caller's adapter, so its change notifications reach
	            // the spinner.
	            adapter.registerDataSetObserver(observer);
            }

			@Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
	            adapter.unregisterDataSetObserver(observer);
            }

			@Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View dropDownView = adapter.getDropDownView(position, convertView, parent);
				// Applied on every call, including when a recycled convertView is returned.
				RippleBackgroundDrawable.createCenteredDefault(dropDownView);
				return dropDownView;
            }

			@Override
            public View getView(int position, View convertView, ViewGroup parent) {
				View view = adapter.getView(position, convertView, parent);
				// Only the closed spinner's item view is restyled, and only when it is a TextView;
				// other views pass through unchanged.
				if (view instanceof TextView) {
					TextView textView = (TextView) view;
					textView.setGravity(gravity);
					textView.setTextColor(textColor);
					// Background and padding are cleared so the spinner's own background and
					// spacing frame the text.
					textView.setBackgroundColor(Color.TRANSPARENT);
					textView.setPadding(0, 0, 0, 0);
				}
				return view;
            }
		});
	}
}
