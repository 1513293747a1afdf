/*
 * Shows a bitmap scaled to fit the view with its aspect ratio kept, and lets the user drag a
 * square crop region over it, then cuts that region out of the full-size bitmap. The crop is
 * stored as four edge points: left and right carry x edges, top and bottom carry y edges. The
 * touch listener only records the finger position and which point was grabbed. Draw recomputes
 * everything in turn: the image bounds, then the dragged edge or the moved square, then the
 * overlay and handles. getCroppedBitmap reads the bounds and edges left by the last draw.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.branding.BrandingColorStore;
import app.ui.dialog.ColorResIds;
import app.ui.dialog.UiHelper;

public class ImageCroppingView extends View {
	
	/**
	 * Set on any touch event and cleared only when draw sees a new measured size; while false,
	 * each draw resets the crop to the largest centred square of the image.
	 */
	private boolean touching = false;
	
	/**
	 * Each handle is drawn this far inside its crop edge, and hit tests shift the touch by the
	 * same amount so they match the drawn circle.
	 */
	private float handleOffset = 0;
	/**
	 * Half-width of the square hit box around a handle; at twice the drawn radius, touches count a
	 * little outside the circle.
	 */
	private float handleSize = 0;
	private float handleRadius = 0;
	/**
	 * Used in draw as the smallest crop side an edge drag allows, itself capped by the image's
	 * shorter side.
	 */
	private float maxCropSize = 0;
	private int overlayColor = 0;
	private float imageLeft = 0;
	private float imageRight = 0;
	private float imageTop = 0;
	private float imageBottom = 0;
	/**
	 * Returned by getHandleAt for a touch inside the crop; only its identity is compared, its
	 * coordinates are never read.
	 */
	private final PointF centerPoint = new PointF(0, 0);
	/**
	 * Only leftHandle.x, rightHandle.x, topHandle.y and bottomHandle.y are crop edges; the other
	 * coordinate of each is the midpoint of the opposite axis, used for drawing.
	 */
	private final PointF leftHandle = new PointF(0, 0);
	private final PointF rightHandle = new PointF(0, 0);
	private final PointF topHandle = new PointF(0, 0);
	private final PointF bottomHandle = new PointF(0, 0);
	/**
	 * Starts at -1 so the first draw counts as a size change.
	 */
	private int lastWidth = -1;
	private int lastHeight = -1;
	
	private PointF activeHandle = null;
	
	private float touchX;
	private float touchY;
	private Paint paint;
	
	@Nullable private Bitmap bitmap = null;

	public ImageCroppingView(Context context) {
		super(context);		
		initView();
	}

	public ImageCroppingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ImageCroppingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	// makes the crop area square using the horizontal size, keeping it inside [minY, maxY]
	private void fitVerticalRange(float minY, float maxY) {
		// Grows or shrinks top and bottom equally to match the width, then shifts both into range
		// without changing the height. Example: left 100, right 300, top 50, bottom 150 gives 50
		// missing on each side, so top 0 and bottom 200; with minY 20 the pair shifts to 20 and
		// 220.
		float xDiff = rightHandle.x - leftHandle.x;
		float yDiffMissing = xDiff - (bottomHandle.y - topHandle.y);
		yDiffMissing /= 2;
		topHandle.y -= yDiffMissing;
		bottomHandle.y += yDiffMissing;
		
		float centerX = xDiff / 2;
		topHandle.x = leftHandle.x + centerX;
		bottomHandle.x = leftHandle.x + centerX;
		
		if (topHandle.y < minY) {
			float diff = topHandle.y - minY;
			bottomHandle.y -= diff;
			topHandle.y = minY;
		}
		
		if (bottomHandle.y > maxY) {
			float diff = bottomHandle.y - maxY;
			topHandle.y -= diff;
			bottomHandle.y = maxY;
		}
		
		float y = topHandle.y;
		float yDiff = (bottomHandle.y - topHandle.y) / 2;
		y += yDiff;
		leftHandle.y = y;
		rightHandle.y = y;
	}
	
	// makes the crop area square using the vertical size, keeping it inside [minX, maxX]
	private void fitHorizontalRange(float minX, float maxX) {
		// Same steps as fitVerticalRange with the axes swapped: the width is set to the height and
		// shifted into [minX, maxX].
		float yDiff = bottomHandle.y - topHandle.y;
		float xDiffMissing = yDiff - (rightHandle.x - leftHandle.x);
		xDiffMissing /= 2;
		leftHandle.x -= xDiffMissing;
		rightHandle.x += xDiffMissing;
		
		float centerY = yDiff / 2;
		leftHandle.y = topHandle.y + centerY;
		rightHandle.y = topHandle.y + centerY;
		
		if (leftHandle.x < minX) {
			float diff = leftHandle.x - minX;
			rightHandle.x -= diff;
			leftHandle.x = minX;
		}
		
		if (rightHandle.x > maxX) {
			float diff = rightHandle.x - maxX;
			leftHandle.x -= diff;
			rightHandle.x = maxX;
		}
		
		float x = leftHandle.x;
		float xDiff = (rightHandle.x - leftHandle.x) / 2;
		x += xDiff;
		topHandle.x = x;
		bottomHandle.x = x;
	}
	
	private void drawHandle(Canvas canvas, float x, float y) {
		paint.setColor(BrandingColorStore.getUiBrandingColor(getContext()));		
        canvas.drawCircle(x, y, handleRadius, paint);   
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, handleRadius / 4, paint);
	}
	
	private PointF getHandleAt(float x, float y) {
		// Hit tests run in this order, so where boxes overlap the earlier handle wins; the inside
		// of the crop is tested last and anything else yields null.
		if (isInsideHandle(leftHandle, x - handleOffset, y))
			return leftHandle;
		
		if (isInsideHandle(rightHandle, x + handleOffset, y))
			return rightHandle;
		
		if (isInsideHandle(topHandle, x, y - handleOffset))
			return topHandle;
		
		if (isInsideHandle(bottomHandle, x, y + handleOffset))
			return bottomHandle;
		
		if ((x >= leftHandle.x && x <= rightHandle.x) && (y >= topHandle.y && y <= bottomHandle.y)) {
			return centerPoint;
		}
			
		return null;
	}
	
	private void initView() {
		paint = new Paint();
		handleOffset = UiHelper.dpToPx(getContext(), 24);
		handleSize = UiHelper.dpToPx(getContext(), 24);
		handleRadius = handleSize / 2;
		maxCropSize = UiHelper.dpToPx(getContext(), 144);
		overlayColor = UiHelper.resolveColor(getContext(), ColorResIds.imageCroppingOverlay);

		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every event triggers a redraw, and the redraw is what applies the finger's
				// movement to the crop.
				touching = true;
				
				touchX = event.getX();
				touchY = event.getY();
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The handle is chosen only on ACTION_DOWN. MOVE events just update the touch
					// position, and it is released on ACTION_UP or ACTION_CANCEL.
					if (activeHandle == null)
						activeHandle = getHandleAt(touchX, touchY);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					activeHandle = null;
				}
				
				postInvalidate();
				return true;
			}
		});
	}
	
	private boolean isInsideHandle(PointF p, float x, float y) {
		if (p == null) {
			return false;
		}
				
		// Square box of side 2 * handleSize centred on the point; callers pre-shift the touch by
		// handleOffset.
		return x >= p.x - handleSize && x <= p.x + handleSize &&
				y >= p.y - handleSize && y <= p.y + handleSize;
	}
	
	@SuppressWarnings("null")
	@Override
	public void draw(Canvas canvas) {
		int mWidth = getMeasuredWidth();
		int mHeight = getMeasuredHeight();
		
		// A size change drops the touch state so the crop is rebuilt for the new layout.
		if (lastWidth != mWidth || lastHeight != mHeight) {
			lastWidth = mWidth;
		    lastHeight = mHeight;
		    touching = false;
		}
		
		if (bitmap == null) {
			imageLeft = 0;
			imageRight = mWidth;
			imageTop = 0;
			imageBottom = mHeight;
		} else {
			float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
			
			Rect src = null;
			RectF dst = null;
			
			// Fits the bitmap inside the view. Example: view 1000x500 and a 400x400 bitmap give
			// ratio 1 < 2, so the image fills the height and is centred with left 250 and right
			// 750.
			if (ratio < (float) mWidth / mHeight) {
				imageTop = 0;
				imageBottom = mHeight;			
				imageLeft = (mWidth - (imageBottom - imageTop) * ratio) / 2;
				imageRight = mWidth - imageLeft;	
			} else {
				imageLeft = 0;
				imageRight = mWidth;
				imageTop = (mHeight - (imageRight - imageLeft) / ratio) / 2;
				imageBottom = mHeight - imageTop;
			}
					
			src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			dst = new RectF(imageLeft, imageTop, imageRight, imageBottom);
			
			canvas.drawBitmap(bitmap, src, dst, null);
		}
		
		float minSize = Math.min(imageRight - imageLeft, imageBottom - imageTop);
		// Edge drags keep the crop side between maxSize and minSize, so the square fits the
		// image's shorter side.
		float maxSize = Math.min(maxCropSize, minSize);
		
		if (touching) {
			if (activeHandle == leftHandle) {
				// The left edge follows the finger shifted by handleOffset and stops maxSize
				// before the image's right edge; the right edge is then moved so the width stays
				// in range, and the height is made to match.
				leftHandle.x = Math.min(imageRight - maxSize, Math.max(imageLeft, touchX - handleOffset));
				
				if (leftHandle.x + maxSize > rightHandle.x) {		
					rightHandle.x = leftHandle.x + maxSize;
				}
				
				if (rightHandle.x - leftHandle.x > minSize) {
					rightHandle.x = leftHandle.x + minSize;
				}
				
				fitVerticalRange(imageTop, imageBottom);
			} else if (activeHandle == rightHandle) {
				// Mirror of the left case; the top and bottom cases repeat the pattern on the y
				// axis and square up with fitHorizontalRange.
				rightHandle.x = Math.min(imageRight, Math.max(imageLeft + maxSize, touchX + handleOffset));
				
				if (rightHandle.x - maxSize < leftHandle.x) {							
					leftHandle.x = rightHandle.x - maxSize;
				}
				
				if (rightHandle.x - leftHandle.x > minSize) {
					leftHandle.x = rightHandle.x - minSize;
				}
				
				fitVerticalRange(imageTop, imageBottom);
			} else if (activeHandle == topHandle) {
				topHandle.y = Math.min(imageBottom - maxSize, Math.max(imageTop, touchY - handleOffset));
				
				if (topHandle.y + maxSize > bottomHandle.y) {
					bottomHandle.y = topHandle.y + maxSize;
				}
				
				if (bottomHandle.y - topHandle.y > minSize) {
					bottomHandle.y = topHandle.y + minSize;
				}
				
				fitHorizontalRange(imageLeft, imageRight);
			} else if (activeHandle == bottomHandle) {
				bottomHandle.y = Math.min(imageBottom, Math.max(imageTop + maxSize, touchY + handleOffset));
				
				if (bottomHandle.y - maxSize < topHandle.y) {
					topHandle.y = bottomHandle.y - maxSize;
				}
				
				if (bottomHandle.y - topHandle.y > minSize) {
					topHandle.y = bottomHandle.y - minSize;
				}
				
				fitHorizontalRange(imageLeft, imageRight);
			} else if (activeHandle == centerPoint) {
				// The square keeps its size and is centred on the finger, clamped so all four
				// edges stay inside the image.
				float sizeHalf = (rightHandle.x - leftHandle.x) / 2;
				float right = imageRight - sizeHalf;
				float bottom = imageBottom - sizeHalf;
				float centerX = Math.min(right, Math.max(imageLeft + sizeHalf, touchX));
				float centerY = Math.min(bottom, Math.max(imageTop + sizeHalf, touchY));
				leftHandle.x = centerX - sizeHalf;
				leftHandle.y = centerY;
				rightHandle.x = centerX + sizeHalf;
				rightHandle.y = centerY;
				topHandle.x = centerX;
				topHandle.y = centerY - sizeHalf;
				bottomHandle.x = centerX;
				bottomHandle.y = centerY + sizeHalf;
			}					
		} else {
			// No touch yet: start from the whole image and shrink the longer axis to the shorter
			// one. Example: a 500x300 image gives width 300, with the left edge 100 px in.
			leftHandle.x = imageLeft;
			rightHandle.x = imageRight;
			topHandle.y = imageTop;
			bottomHandle.y = imageBottom;
			
			if (rightHandle.x - leftHandle.x < bottomHandle.y - topHandle.y) {
				fitVerticalRange(imageTop, imageBottom);
			} else {
				fitHorizontalRange(imageLeft, imageRight);
			}
		}
		
        paint.setColor(overlayColor);
        // Full-height strips left and right, plus top and bottom strips spanning only the crop
        // width, dim everything outside the crop.
        canvas.drawRect(new RectF(0, 0, leftHandle.x, mHeight), paint);
        canvas.drawRect(new RectF(rightHandle.x, 0, mWidth, mHeight), paint);
        canvas.drawRect(new RectF(leftHandle.x, 0, rightHandle.x, topHandle.y), paint);
        canvas.drawRect(new RectF(leftHandle.x, bottomHandle.y, rightHandle.x, mHeight), paint);
             
        drawHandle(canvas, leftHandle.x + handleOffset, leftHandle.y);
        drawHandle(canvas, rightHandle.x - handleOffset, rightHandle.y);
        drawHandle(canvas, topHandle.x, topHandle.y + handleOffset);
        drawHandle(canvas, bottomHandle.x, bottomHandle.y - handleOffset);
		
		paint.setColor(BrandingColorStore.getUiBrandingColor(getContext()));
        canvas.drawLine(leftHandle.x, topHandle.y, rightHandle.x, topHandle.y, paint);
        canvas.drawLine(leftHandle.x, bottomHandle.y, rightHandle.x, bottomHandle.y, paint);
        canvas.drawLine(leftHandle.x, topHandle.y, leftHandle.x, bottomHandle.y, paint);
        canvas.drawLine(rightHandle.x, topHandle.y, rightHandle.x, bottomHandle.y, paint);	
	}	
	
	/**
	 * Maps each edge to a fraction of the displayed image and scales it to bitmap pixels. Example:
	 * image shown from 250 to 750 and 400 px wide, left edge 350 gives 0.2 and x 80. Returns null
	 * with no bitmap or when any step throws.
	 */
	@Nullable
	public Bitmap getCroppedBitmap() {
		if (bitmap == null) {
			return null;
		}
		
		try {
			float leftRatio = (leftHandle.x - imageLeft) / (imageRight - imageLeft);
			float topRatio = (topHandle.y - imageTop) / (imageBottom - imageTop);
			float rightRatio = (rightHandle.x - imageLeft) / (imageRight - imageLeft);
			float bottomRatio = (bottomHandle.y - imageTop) / (imageBottom - imageTop);
			float width = rightRatio - leftRatio;
			float height = bottomRatio - topRatio;
			
			int xPx = (int) (leftRatio * bitmap.getWidth());
			int yPx = (int) (topRatio * bitmap.getHeight());
			int widthPx = (int) (width * bitmap.getWidth());
			int heightPx = (int) (height * bitmap.getHeight());
			
			return Bitmap.createBitmap(bitmap, xPx, yPx, widthPx, heightPx);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Only stores the bitmap; fit and crop are recomputed on the next draw.
	 */
	public void setBitmap(@Nullable Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
