/*
 * Shows a row of five star images whose filled or empty look follows an integer rating percentage.
 * initAttributes reads the filled and empty drawables from the theme, falling back to
 * DefaultStyleIds. It then builds the stars and gives each a click handler that stores that star's
 * percentage, notifies the listener and redraws. Touches reach the stars only after
 * setEnabled(true), so until then the bar only displays a value. setRatingPercent changes the
 * value from code without notifying the listener.
 */
package com.jalladex.androidutils.view.uicomponents.ratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.RatingBarChangeListener;

import java.util.ArrayList;
import java.util.List;

import app.ui.dialog.DefaultStyleIds;
import app.ui.dialog.DrawableAttrs;
import app.ui.dialog.DrawableUtils;

public class RETintableRatingBar extends LinearLayout {
	
	private static final int defaultFilledRes  = DefaultStyleIds.filledStar;
	private static final int defaultEmptyRes   = DefaultStyleIds.emptyStar;
	
	private int filledResId;
	private int emptyResId;
	
	private boolean interactive;
	@Nullable private RatingBarChangeListener ratingChangeListener = null;
	/**
	 * This initializer runs before the constructor body, so the first updateStars call in
	 * initAttributes shows one filled star.
	 */
	private int ratingPercent = 20;
	
	private final List<ImageView> starViews = new ArrayList<ImageView>();

	public RETintableRatingBar(Context context) {
		super(context);
		initAttributes(null);
	}
	public RETintableRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);
	}
	public RETintableRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(attrs);
	}

	private void initAttributes(@Nullable AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		
		TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(attrs, DrawableAttrs.ratingBar, 0, 0);
		
		// The defaults are stored before the try, so if reading the attributes throws, the bar
		// still has usable drawables.
		this.filledResId = this.defaultFilledRes;
		this.emptyResId  = this.defaultEmptyRes;
		try {
			filledResId = styledAttributes.getResourceId(DrawableAttrs.ratingBarFilled, this.defaultFilledRes);
			emptyResId  = styledAttributes.getResourceId(DrawableAttrs.ratingBarEmpty, this.defaultEmptyRes);
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			// The TypedArray must be recycled even when reading fails.
			styledAttributes.recycle();
		}
		
		int numStars = 5;
		for (int starPosition = 0; starPosition < numStars; starPosition ++) {
			ImageView starView = new ImageView(getContext());
			
			// Integer math gives 20, 40, 60, 80 and 100 for positions 0 to 4, the same thresholds
			// updateStars uses, so clicking star n fills stars 1 to n.
			final int percent = 100 * (starPosition + 1) / numStars;
			starView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The value is stored before the listener runs, so getRatingPercent called
					// inside the callback already returns the new value.
					setRatingPercent(percent);
					if (ratingChangeListener != null) {
						ratingChangeListener.onRatingChanged(RETintableRatingBar.this, percent);
					}
					updateStars();
				}
				
			});
			
			starView.setScaleType(ImageView.ScaleType.CENTER);
			
			LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			addView(starView, params);
			starViews.add(starView);
		}
		
		updateStars();
	}
	
	/**
	 * Gives each star a threshold of 100 * position / count (20, 40, ... 100 for five stars) and
	 * shows it filled when that threshold is at or below ratingPercent.
	 */
	private void updateStars() {
		int starPosition = 0;
		for (ImageView starImageView : starViews) {
			starPosition++;
			// For example, with ratingPercent 50 the thresholds 20 and 40 are at or below it and
			// fill, while 60, 80 and 100 stay empty; a value under 20 leaves every star empty.
			int resId = (100 * starPosition / starViews.size() <= ratingPercent ? filledResId : emptyResId);
			DrawableUtils.setIcon(getContext(), starImageView, resId);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false without dispatching means no child sees the touch, so star clicks cannot
		// fire while interactive is false.
		boolean forward = (interactive ? super.dispatchTouchEvent(ev) : false);
		return forward;
	}
	
	public int getRatingPercent() {
		return ratingPercent;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// interactive is set only here, which is what makes disabling also block touches in
		// dispatchTouchEvent.
		this.interactive = enabled;
	}
	
	public void setOnRatingBarChangeListener(@Nullable RatingBarChangeListener ratingChangeListener) {
		this.ratingChangeListener = ratingChangeListener;
	}
	
	public void setRatingPercent(int ratingPercent) {
		// Any int is accepted; values of 100 or more fill every star, and no listener is called on
		// this path.
		this.ratingPercent = ratingPercent;
		updateStars();
	}

}
