/*
 * Turns a view's XML ripple attributes, or defaults set in code, into a RippleBackgroundDrawable
 * on that view. An Attrs is built from the view's AttributeSet, and then apply or applyFeedback
 * picks a factory by feedbackType. Types 0 and 8 pass the branding color, and types 11 to 16 pass
 * the optional color pair.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.branding.BrandingColorStore;
import app.ui.dialog.DrawableAttrs;
import drawable.RippleBackgroundDrawable;

/**
 * Holds the ripple touch feedback settings that ripple views and buttons apply to themselves.
 */
public class RERippleTouchFeedbackView {

	public static class Attrs {

		public final int feedbackType;

		/**
		 * Null when the attribute is absent; only types 11 to 16 pass it on, and a caller may set
		 * it after construction.
		 */
		public Integer color;

		public Integer altColor;
		
		/**
		 * Built in code with no XML attributes: type 11 (ripple with colors), whose color and
		 * altColor the caller then sets.
		 */
		public Attrs(@NonNull final Context context) {
			this(context, null, 11);
		}

		public Attrs(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defaultFeedbackType) {
			// Without XML, the default type is kept, both colors stay null and the theme is not
			// queried.
			if(attrs == null) {
				feedbackType = defaultFeedbackType;
				color = null;
				altColor = null;
				return;
			}
			
			final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, DrawableAttrs.rippleFeedback, 0, 0);
			try {
				feedbackType = ta.getInteger                   (DrawableAttrs.rippleFeedbackType, defaultFeedbackType);
				
				// getColor is read twice to tell a missing attribute from an explicit 0. Missing
				// gives 0, then -1, so color becomes null; an explicit transparent 0 gives 0 both
				// times and stays 0; a nonzero value such as white (-1) is kept from the first
				// read.
				int paramColor = ta.getColor                   (DrawableAttrs.rippleFeedbackColor, 0);
				color = (paramColor == 0 ? ta.getColor         (DrawableAttrs.rippleFeedbackColor, -1) : paramColor);
				if (paramColor == 0 && color == -1) {
					color = null;
				}
				
				// Same two-read rule for the alternate color.
				paramColor = ta.getColor                       (DrawableAttrs.rippleFeedbackAltColor, 0);
				altColor =  (paramColor == 0 ? ta.getColor     (DrawableAttrs.rippleFeedbackAltColor, -1) : paramColor);
				if (paramColor == 0 && altColor == -1) {
					altColor = null;
				}
			} finally {
				// Recycled in finally, so the TypedArray is released even when a read throws.
				ta.recycle();
			}
		}

		/**
		 * Treats the view as rectangular.
		 */
		public void apply(@NonNull final Context context, @NonNull final View view) {
			applyFeedback(context, view, true);
		}

		/**
		 * A type with no branch here, such as 10 or any value above 16, leaves the view's current
		 * background untouched.
		 */
		public void applyFeedback(@NonNull final Context context, @NonNull final View view, final boolean isRectangular) {
			if (feedbackType == 1) {
				RippleBackgroundDrawable.createCenteredDefault(view);
			} else if (feedbackType == 0) {
				RippleBackgroundDrawable.createWithBackground(view, isRectangular, BrandingColorStore.getUiBrandingColor(context));
			} else if (feedbackType == 2) {
				RippleBackgroundDrawable.createEmpty(view);
			} else if (feedbackType == 3) {
				RippleBackgroundDrawable.createCentered(view);
			} else if (feedbackType == 4) {
				RippleBackgroundDrawable.createNoFill(view);
			} else if (feedbackType == 5) {
				RippleBackgroundDrawable.createDefault(view);
			} else if (feedbackType == 8) {
				RippleBackgroundDrawable.createFilled(view, BrandingColorStore.getUiBrandingColor(context));
			} else if (feedbackType == 6) {
				RippleBackgroundDrawable.createAccent(view);
			} else if (feedbackType == 7) {
				RippleBackgroundDrawable.createRounded(view);
			} else if (feedbackType == 9) {
				RippleBackgroundDrawable.createAccentStroke(view);		
			} else if (feedbackType == 11) {
				RippleBackgroundDrawable.createRippleWithColors(view, isRectangular, color, altColor);
			} else if (feedbackType == 12) {
				RippleBackgroundDrawable.createStrokeOnly(view, isRectangular, color, altColor);
			} else if (feedbackType == 13) {
				RippleBackgroundDrawable.createSquare(view, isRectangular, color, altColor);
			} else if (feedbackType == 14) {
				RippleBackgroundDrawable.createStrokeSquare(view, isRectangular, color, altColor);
			} else if (feedbackType == 15) {
				RippleBackgroundDrawable.createRoundedWithColors(view, isRectangular, color, altColor);
			} else if (feedbackType == 16) {
				RippleBackgroundDrawable.createStrokeRounded(view, isRectangular, color, altColor);
			}		
		}
	}
}
