/*
 * Image view that can draw itself shrunk to a fixed target size and rotated by a stored angle
 * about its centre. draw() rotates the canvas, has ScaledBackgroundPainter translate and scale it
 * to the target size read from XML, and draws the whole view, background included, inside that
 * transform. setPersistentRotationWithTransitionAnimation stores the new angle at once and plays a
 * short animation covering the difference.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import app.ui.dialog.DrawableAttrs;

/**
 * Note : insures that the background is not stretched,but if it is smaller than its allocated field in the to be drawn to view, it won't 'center' it automatically.
 */
public class ViewWithScaledBackground extends ImageView {

	private ScaledBackgroundPainter scaledBackgroundPainter;
	private float persistentRotation = 0;
	
	public ViewWithScaledBackground(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPainter(context, attrs);
	}

	public ViewWithScaledBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPainter(context, attrs);
	}

	public ViewWithScaledBackground(Context context) {
		super(context);
		initPainter(context, null);
	}
	
	/**
	 * Package-private hook overridden by ViewWithFlatScaledBackground; constructors call it, so an
	 * override runs before subclass field initialisers.
	 */
	void initPainter(Context context, AttributeSet attrs) {
		scaledBackgroundPainter = new ScaledBackgroundPainter(context, attrs);
	}
	
	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		// Rotation is applied before scaling, so both pivot on the view's centre.
		canvas.rotate(persistentRotation, getWidth() / 2f, getHeight() / 2f);

		scaledBackgroundPainter.drawScaled(this, canvas);
		super.draw(canvas);
		
		canvas.restore();
	}

	// ---------------------------------------------------------------
	// GETTERS / SETTERS
	// ---------------------------------------------------------------

	public ScaledBackgroundPainter getScaledBackgroundDrawer() {
		return scaledBackgroundPainter;
	}
	
	public void setPersistentRotationWithTransitionAnimation(float newPersistentRotation) {
		// Cancels a running transition; the new one starts from the stored target angle, so an
		// interrupted animation jumps to it.
		clearAnimation();
		float previousRotation = persistentRotation;
		this.persistentRotation = newPersistentRotation;
		
		// The animation covers only the difference between the two angles, on top of the new angle.
		// For example, going from 90 to 180 animates from -90 to 0 degrees.
		RotateAnimation animation = new RotateAnimation(previousRotation - newPersistentRotation, 0, getWidth() / 2f, getHeight() / 2f);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the finished animation and redrawing leaves only the stored angle
				// applied.
				clearAnimation();
				invalidate();
			}
		});
		animation.setDuration(300);
		animation.setRepeatCount(0);
		animation.setFillAfter(false);
		// Overshoot briefly swings past the new angle before settling.
		animation.setInterpolator(new OvershootInterpolator());
		setAnimation(animation);
		animation.start();
	}

	// ---------------------------------------------------------------

	public static final class ScaledBackgroundPainter {

		/**
		 * Target size in pixels; a zero in either, the default without XML, turns scaling off.
		 */
		public int targetWidth;
		public int targetHeight;

		public ScaledBackgroundPainter(Context context, AttributeSet attrs) {
			if (attrs == null) {
				this.targetWidth = 0;
				this.targetHeight = 0;
				return;
			}
			
			TypedArray a = context.getTheme().obtainStyledAttributes(attrs, DrawableAttrs.scaledBackground, 0, 0);
			try {
				targetWidth = a.getDimensionPixelSize(DrawableAttrs.scaledBackgroundWidth, 0);
				targetHeight = a.getDimensionPixelSize(DrawableAttrs.scaledBackgroundHeight, 0);
			} finally {
				a.recycle();
			}
		}

		public void drawScaled(View view, Canvas canvas) {
			if (0 < targetWidth && 0 < targetHeight) {
				// Centres the target box: a 200x100 view with target 100x50 translates by (50, 25)
				// and scales by 0.5 both ways, so the full drawing fills that box; integer
				// division drops odd half pixels.
				canvas.translate((view.getWidth() - targetWidth) / 2, (view.getHeight() - targetHeight) / 2);
				canvas.scale((targetWidth) / (float) view.getWidth(), (targetHeight) / (float) view.getHeight());
			}
		}
	}
}
