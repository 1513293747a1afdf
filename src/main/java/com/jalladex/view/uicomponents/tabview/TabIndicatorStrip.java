package com.jalladex.view.uicomponents.tabview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.dialog.UiHelper;

/**
 * Row of tab views under which the selected tab is underlined. While the pager scrolls, the
 * underline slides from the selected tab towards the next one, and its color blends between
 * theirs. Subclasses may draw another indicator in onDraw from selectedPosition and
 * positionOffset.
 */
public class TabIndicatorStrip extends LinearLayout {

    /**
     * Kept as a field so onDraw reuses one Paint instead of allocating one per frame.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Position of the selected page, the left one of the two while scrolling. */
    protected int selectedPosition;
    /** Share of the scroll from selectedPosition towards the next page, from 0 to 1. */
    protected float positionOffset;

    /**
     * One colour serves every tab until setSelectedIndicatorColors gives more.
     */
    private int[] indicatorColors = new int[] { 0xFF33B5E5 };
    private final int indicatorHeight;

    public TabIndicatorStrip(Context context) {
        super(context);
        // A LinearLayout without a background skips onDraw, so without this the underline is never
        // drawn.
        setWillNotDraw(false);
        // Rounded to whole pixels, e.g. 3 dp at a density of 2 gives 6 px.
        indicatorHeight = Math.round(UiHelper.dpToPx(context, 3));
    }

    /**
     * Colours cycle by tab position. At least one is needed, since onDraw takes the position
     * modulo the array length.
     */
    void setSelectedIndicatorColors(int... colors) {
        indicatorColors = colors;
        invalidate();
    }

    void onViewPagerPageChanged(int position, float positionOffset) {
        this.selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int childCount = getChildCount();
        // There is nothing to draw before tabs are added, or when the pager position lies past the
        // last tab.
        if (childCount == 0 || selectedPosition >= childCount) {
            return;
        }
        final View selectedTab = getChildAt(selectedPosition);
        float left = selectedTab.getLeft();
        float right = selectedTab.getRight();
        int color = indicatorColors[selectedPosition % indicatorColors.length];

        // An offset of 0 means the pager rests on the selected tab. The last tab has no next one
        // to slide to.
        if (positionOffset > 0f && selectedPosition < childCount - 1) {
            final View nextTab = getChildAt(selectedPosition + 1);
            // Linear blend by offset, e.g. an offset of 0.25 between lefts 0 and 100 gives 25.
            left = positionOffset * nextTab.getLeft() + (1f - positionOffset) * left;
            right = positionOffset * nextTab.getRight() + (1f - positionOffset) * right;
            // blendColors weighs its first argument by the ratio, so the next tab's colour grows
            // with the offset.
            color = blendColors(indicatorColors[(selectedPosition + 1) % indicatorColors.length], color, positionOffset);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
    }

    /**
     * Blends color1 and color2 with the given share of color1, e.g. 0.5 gives the middle.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        // Each channel is weighed separately and truncated, e.g. 200 and 100 at a ratio of 0.5
        // give 150. Alpha uses >>> so its top bit is not sign-extended.
        final float inverse = 1f - ratio;
        final int a = (int) (((color1 >>> 24) & 0xFF) * ratio + ((color2 >>> 24) & 0xFF) * inverse);
        final int r = (int) (((color1 >> 16) & 0xFF) * ratio + ((color2 >> 16) & 0xFF) * inverse);
        final int g = (int) (((color1 >> 8) & 0xFF) * ratio + ((color2 >> 8) & 0xFF) * inverse);
        final int b = (int) ((color1 & 0xFF) * ratio + (color2 & 0xFF) * inverse);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
