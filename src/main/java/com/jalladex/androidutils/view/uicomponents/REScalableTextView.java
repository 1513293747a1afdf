/*
 * Text view that picks its text size from a list of candidate sizes whenever its size changes.
 * initAttributes parses the list from a styled attribute, either as an inclusive range or as
 * comma-separated values, and stores it largest first; fitTextToBounds then sets each size in
 * turn, measures with its own TextPaint against the padded area and sets the line limit to what
 * fits in the height.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import app.ui.dialog.DrawableAttrs;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class REScalableTextView extends TextView {

		/**
		 * Candidate sizes in sp, largest first after initAttributes; it never ends up empty.
		 */
		private List<Integer> sizes = new ArrayList<>();
		private TextPaint textPaint;

		public REScalableTextView(final Context context) {
			super(context);
			initAttributes(null);
		}

		public REScalableTextView(final Context context, final AttributeSet attrs) {
			super(context, attrs);
			initAttributes(attrs);
		}

		public REScalableTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
			super(context, attrs, defStyleAttr);
			initAttributes(attrs);
		}

		private void initAttributes(AttributeSet attrs) {
			setEllipsize(TextUtils.TruncateAt.END);
			textPaint = new TextPaint();	    
			textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

			final TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, DrawableAttrs.scalableTextView, 0, 0);
			try {
				final String value = ta.getNonResourceString(DrawableAttrs.scalableTextViewSizes);
				if (!CommonUtils.isEmpty(value)) {
					// "16:12" becomes 12 to 16 in either order and is stored as 16, 15, 14, 13,
					// 12; "18,12,14" is stored as 18, 14, 12. Only the first two parts of a range
					// are read.
					if (value.contains(":")) {
						final String[] numbers = value.split(":");
						int number1 = Integer.parseInt(numbers[0]);
						int number2 = Integer.parseInt(numbers[1]);
						int first = Math.min(number1, number2);
						int last = Math.max(number1, number2);
						
						for (int i =first; i <= last; i++) {
							sizes.add(i);
						}
					} else {
						String[] fontSizes = value.split(",");
						for (String fontSize : fontSizes) {
							this.sizes.add(Integer.parseInt(fontSize));
						}
					}
				}
			} catch (final Throwable t) {
				// A number that fails to parse stops reading there; values added before it are
				// kept.
				t.printStackTrace();
			} finally {
				ta.recycle();
			}

			if (sizes.isEmpty()) {
				// With no usable value the single size 14 sp is used.
				sizes.add(14);
			} else {
				Collections.sort(sizes);
				Collections.reverse(sizes);
			}
		}

		private void fitTextToBounds() {
			textPaint.setTypeface(getTypeface());
			String toBeShrinked = getText().toString();
			int horPadding = getPaddingLeft();
			int vertPadding = getPaddingTop();
			// Width and height are the right and bottom limits inside the padding; left and top
			// padding are passed separately.
			int width = getMeasuredWidth()-getPaddingRight();
			int height = getMeasuredHeight()-getPaddingBottom(); 

			boolean textFitsInHeight;
			int sizeIndex = 0;

			// sizes are sorted from largest to smallest; try the next one while the check asks for it
			do {
				// The loop ends at the first size the check rejects or after the last size, and
				// that size stays applied.
				setTextSize(TypedValue.COMPLEX_UNIT_SP, sizes.get(sizeIndex));
				float textSize = getTextSize();
				// A non-positive size counts as fitting and skips measuring and the line limit.
				if (textSize <= 0) {
					textFitsInHeight = true;
				} else {
					textPaint.setTextSize(textSize);		
					textFitsInHeight = UiHelper.textFitsInHeight(textPaint, horPadding, vertPadding, width, height, toBeShrinked);
					// The padded height divided by the line height, rounded down and at least 1:
					// 100 px with 24 px lines allows 4 lines.
					setMaxLines((int) Math.max(1.0,
							Math.floor((height - vertPadding) / (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top))));
				}
				sizeIndex++;
			} while (textFitsInHeight && sizeIndex < sizes.size());
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Sizing runs only here, so text changed later without a size change keeps the size
			// chosen last.
			fitTextToBounds();
		}
	}
