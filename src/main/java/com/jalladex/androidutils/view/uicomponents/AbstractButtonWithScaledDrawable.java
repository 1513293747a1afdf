/*
 * A horizontal or vertical LinearLayout that holds a TextView next to a drawable view whose type
 * and drawable loading come from a subclass. The side the drawable goes on is chosen from four
 * drawable resource ids. Each constructor fills the ids, the drawable's outer box and its margins,
 * then calls layoutViews. layoutViews clears the children and adds both views again with fresh
 * layout params, and each setter that changes a value calls it again. createImageView and
 * applyDrawableResource are first called from inside this class's constructor, before a subclass's
 * constructor body or field initialisers have run.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.dialog.DrawableAttrs;

/**
 * Synonymous for button but with a scaleable drawable support.<br/>
 * The drawable view gets the specified size minus its margins.
 * @param <T> The type of the drawable view
 */
public abstract class AbstractButtonWithScaledDrawable <T extends View> extends LinearLayout {
	
	
	/**
	 * Kept so the TextView built in layoutViews gets the same XML attributes as this layout (text,
	 * text size and so on); it is null when the view is built in code.
	 */
	private final AttributeSet attributes;
	private T imageView;
	private TextView textView;
	
	/**
	 * A value of 0 means no drawable on that side. Left and right are checked before top and
	 * bottom, left before right, and top before bottom, so only one drawable is ever shown.
	 */
	private int drawableTopResId;
	private int drawableLeftResId;
	private int drawableBottomResId;
	private int drawableRightResId;
	
	/**
	 * The outer box the drawable occupies; the drawable view itself is this size minus the
	 * matching margins, worked out in layoutViews.
	 */
	private int drawableWidthWithMargins;
	private int drawableHeightWithMargins;
	private int drawableMarginTop;
	private int drawableMarginLeft;
	private int drawableMarginBottom;
	private int drawableMarginRight;
	
	
	//Constructor called in code
	public AbstractButtonWithScaledDrawable(final Context context) {
		super(context);
		attributes = null;
		drawableTopResId = 0;
		drawableLeftResId = 0;
		drawableBottomResId = 0;
		drawableRightResId = 0;
		drawableWidthWithMargins = 0;
		drawableHeightWithMargins = 0;
		drawableMarginTop = 0;
		drawableMarginLeft = 0;
		drawableMarginBottom = 0;
		drawableMarginRight = 0;
		layoutViews();
	}
	
	//Constructor called from XML
	public AbstractButtonWithScaledDrawable(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		
		attributes = attrs;
		
		// Attributes missing from the XML default to 0. The TypedArray is recycled in finally so
		// it is returned even if a lookup throws.
		final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, DrawableAttrs.ATTRS, 0, 0);
		try {
			drawableTopResId = styledAttributes.getResourceId(DrawableAttrs.DRAWABLE_TOP, 0);
			drawableLeftResId = styledAttributes.getResourceId(DrawableAttrs.DRAWABLE_LEFT, 0);
			drawableBottomResId = styledAttributes.getResourceId(DrawableAttrs.DRAWABLE_BOTTOM, 0);
			drawableRightResId = styledAttributes.getResourceId(DrawableAttrs.DRAWABLE_RIGHT, 0);
			drawableWidthWithMargins = styledAttributes.getDimensionPixelSize(DrawableAttrs.DRAWABLE_WIDTH_WITH_MARGINS, 0);
			drawableHeightWithMargins = styledAttributes.getDimensionPixelSize(DrawableAttrs.DRAWABLE_HEIGHT_WITH_MARGINS, 0);
			drawableMarginTop = styledAttributes.getDimensionPixelSize(DrawableAttrs.DRAWABLE_MARGIN_TOP, 0);
			drawableMarginLeft = styledAttributes.getDimensionPixelSize(DrawableAttrs.DRAWABLE_MARGIN_LEFT, 0);
			drawableMarginBottom = styledAttributes.getDimensionPixelSize(DrawableAttrs.DRAWABLE_MARGIN_BOTTOM, 0);
			drawableMarginRight = styledAttributes.getDimensionPixelSize(DrawableAttrs.DRAWABLE_MARGIN_RIGHT, 0);
		}finally {
			styledAttributes.recycle();
		}
		layoutViews();
	}
	
	private void layoutViews() {
		// Clearing first lets every setter call this again without adding duplicate children.
		removeAllViews();
		// Both child views are created only on the first call and reused after that, so later
		// relayouts keep the text and state already set on them.
		if (textView == null) {
			textView = new TextView(getContext(), attributes);
			textView.setLinksClickable(false);
			textView.setAutoLinkMask(0);
			textView.setBackgroundDrawable(null);
			textView.setPadding(0, 0, 0, 0);					
			textView.setVisibility(View.VISIBLE);
			imageView = createImageView(getContext());
		}
		
		int drawableResId = 0;
		// If no id is set, the orientation is left as it was and drawableResId stays 0.
		if (drawableLeftResId != 0 || drawableRightResId != 0) {
			setOrientation(LinearLayout.HORIZONTAL);
			if (drawableLeftResId != 0) {
				drawableResId = drawableLeftResId;
			}
			else {
				drawableResId = drawableRightResId;
			}
		}else if (drawableTopResId != 0 || drawableBottomResId != 0) {
			setOrientation(LinearLayout.VERTICAL);
			if (drawableTopResId != 0) {
				drawableResId = drawableTopResId;
			}else {
				drawableResId = drawableBottomResId;
			}
		}
		
		// Index 0 puts the drawable before the text, and index 1 puts it after. Whenever a left or
		// top id is non-zero the drawable goes first, otherwise it goes after the text.
		int imageViewIndex = 1;
		if (drawableLeftResId != 0 || drawableTopResId != 0) {
			imageViewIndex = 0;
		}
		
		LinearLayout.LayoutParams textViewLayoutParams = null;
		// The text takes the rest of the main axis (size 0 with weight 1) and fills the cross axis
		// (-1, match parent).
		if (getOrientation() == LinearLayout.HORIZONTAL) {
			textViewLayoutParams = new LinearLayout.LayoutParams(0, -1);
		}else {
			textViewLayoutParams = new LinearLayout.LayoutParams(-1, 0);
		}
		textViewLayoutParams.weight = 1;
		textViewLayoutParams.topMargin = 0;
		textViewLayoutParams.leftMargin = 0;
		textViewLayoutParams.bottomMargin = 0;
		textViewLayoutParams.rightMargin = 0;
		
		addView(textView, textViewLayoutParams);

		
		// For example, a width with margins of 48 px and left and right margins of 4 px each give
		// a 40 px wide view, and the margins are then set on its layout params so the outer box
		// stays 48.
		final int width = drawableWidthWithMargins - drawableMarginLeft - drawableMarginRight;
		final int height = drawableHeightWithMargins - drawableMarginTop - drawableMarginBottom;
		final LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(width, height);
		imageViewLayoutParams.topMargin = drawableMarginTop;
		imageViewLayoutParams.leftMargin = drawableMarginLeft;
		imageViewLayoutParams.bottomMargin = drawableMarginBottom;
		imageViewLayoutParams.rightMargin = drawableMarginRight;
		// The drawable view is added even when no id is set, so it stays a child and takes up its
		// box even when empty.
		addView(imageView, imageViewIndex, imageViewLayoutParams);

		
		if (drawableResId != 0) {
			applyDrawableResource(imageView, drawableResId);
		}
	}
	
	protected abstract T createImageView(Context context);
	
	protected abstract void applyDrawableResource(T imageView, final int resId);

	public T getImageView() {
		return imageView;
	}

	/**
	 * Each setter returns early on an unchanged value, because layoutViews removes and re-adds
	 * both children. Any real change rebuilds the whole layout.
	 */
	public void setDrawableBottomResId(final int drawableBottomResId) {
		if (this.drawableBottomResId == drawableBottomResId) {
			return;
		}
		this.drawableBottomResId = drawableBottomResId;
		
		layoutViews();
	}

	public void setDrawableHeightWithMargins(final int drawableHeightWithMargins) {
		if (this.drawableHeightWithMargins == drawableHeightWithMargins) {
			return;
		}
		this.drawableHeightWithMargins = drawableHeightWithMargins;
		
		layoutViews();
	}

	public void setDrawableLeftResId(final int drawableLeftResId) {
		if (this.drawableLeftResId == drawableLeftResId) {
			return;
		}
		this.drawableLeftResId = drawableLeftResId;
		
		layoutViews();
	}

	public void setDrawableMarginBottom(final int drawableMarginBottom) {
		if (this.drawableMarginBottom == drawableMarginBottom) {
			return;
		}
		this.drawableMarginBottom = drawableMarginBottom;
		
		layoutViews();
	}

	public void setDrawableMarginLeft(final int drawableMarginLeft) {
		if (this.drawableMarginLeft == drawableMarginLeft) {
			return;
		}
		this.drawableMarginLeft = drawableMarginLeft;
		
		layoutViews();
	}

	public void setDrawableMarginRight(final int drawableMarginRight) {
		if (this.drawableMarginRight == drawableMarginRight) {
			return;
		}
		this.drawableMarginRight = drawableMarginRight;
		
		layoutViews();
	}

	public void setDrawableMarginTop(final int drawableMarginTop) {
		if (this.drawableMarginTop == drawableMarginTop) {
			return;
		}
		this.drawableMarginTop = drawableMarginTop;
		
		layoutViews();
	}

	public void setDrawableRightResId(final int drawableRightResId) {
		if (this.drawableRightResId == drawableRightResId) {
			return;
		}
		this.drawableRightResId = drawableRightResId;
		
		layoutViews();
	}

	public void setDrawableTopResId(final int drawableTopResId) {
		if (this.drawableTopResId == drawableTopResId) {
			return;
		}
		this.drawableTopResId = drawableTopResId;
		
		layoutViews();
	}

	public void setDrawableWidthWithMargins(final int drawableWidthWithMargins) {
		if (this.drawableWidthWithMargins == drawableWidthWithMargins) {
			return;
		}
		this.drawableWidthWithMargins = drawableWidthWithMargins;
		
		layoutViews();
	}

	
	/**
	 * -1 is treated as "no text" and leaves the current text as it is.
	 */
	public void setText(final int resId) {
		if (resId != -1 && textView != null) {
			textView.setText(resId);
		}
	}
	
	public void setText(final String text) {
		if (textView != null) {
			textView.setText(text);
		}
	}
	
	public void setTextColor(final int color) {
		if (textView != null) {
			textView.setTextColor(color);
		}
	}
	
	/**
	 * The new visibility is passed on to both children, so they match this layout even if they had
	 * been set separately.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		if (imageView != null) {
			imageView.setVisibility(visibility);
		}
		if (textView != null) {
			textView.setVisibility(visibility);
		}
	}
}
