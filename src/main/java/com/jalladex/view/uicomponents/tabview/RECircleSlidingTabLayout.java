/*
 * Shows pager tabs as a row of dots. Each tab is an empty, fixed-size view, and the indicator
 * strip paints a dot centred on each tab plus a ring over the selected one. The ring fades from
 * one tab to the next by drawing on both tabs, with thicknesses weighted by the scroll offset. The
 * two colours are read on every draw and stay 0 until their setters are called.
 */
package com.jalladex.view.uicomponents.tabview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import com.mcgill.R;

public class RECircleSlidingTabLayout extends SlidingTabLayout {
    private int selectedColor;
    private int unselectedColor;

    public RECircleSlidingTabLayout(Context context) {
        super(context);
    }

    public RECircleSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RECircleSlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected TabIndicatorStrip createIndicatorStrip(Context context) {
        // The pixel diameter is read once per strip and is shared by the dots and the rings.
        final float circleDiameter = getContext().getResources().getDimensionPixelSize(R.dimen.oll_view_pager_bottom_tabs_circles_diameter);

        return new TabIndicatorStrip(context) {
            // Draws a stroked ring whose thickness grows with percent while its outer edge stays
            // at the dot's radius. With a 12px diameter, percent 1 gives thickness 6 and radius 3,
            // so the stroke spans 0 to 6px and covers the whole dot. Percent 0.5 gives thickness 3
            // and radius 4.5, which draws a ring from 3 to 6px.
            private void drawSelectedCircle(Canvas canvas, Paint paint, int position, float percent) {
                // A stroke width of zero would draw a hairline rather than nothing, so a ring with
                // no weight is skipped.
                if (percent == 0.0f) {
                    return;
                }
                int cIndex = getChildCount();
                // Rejects selectedPosition + 1 on the last tab, and any other index outside the
                // children.
                if (position < 0 || position >= cIndex) {
                    return;
                }

                int height = getHeight();
                View tabView = getChildAt(position);

                // centerX holds the tab's left edge and width holds its right edge, so the centre
                // is left plus half their difference.
                int centerX = tabView.getLeft();
                int width = tabView.getRight();
                float circleThickness = (percent * circleDiameter) / 2f;
                paint.setStrokeWidth(circleThickness);
                canvas.drawCircle(centerX + ((width - centerX) / 2.0f), height / 2.0f, circleDiameter / 2 - circleThickness / 2, paint);
            }

            @Override
            protected void onDraw(Canvas canvas) {
                int cIndex = getChildCount();
                if (cIndex <= 0) {
                    return;
                }
                float height = getHeight();

                paint.setColor(unselectedColor);
                paint.setStyle(Paint.Style.FILL);
                //Draw a dot for each page
                for (int i = 0; i < cIndex; i++) {
                    View tabView = getChildAt(i);

                    int centerX = tabView.getLeft();
                    int width = tabView.getRight();
                    canvas.drawCircle(centerX + ((width - centerX) / 2.0f), height / 2.0f, circleDiameter / 2, paint);
                }
                paint.setColor(selectedColor);
                paint.setStyle(Paint.Style.STROKE);

                //Draw a circle for the selected page
                drawSelectedCircle(canvas, paint, selectedPosition, 1 - positionOffset);
                drawSelectedCircle(canvas, paint, selectedPosition + 1, positionOffset);
            }
        };
    }

    @Override
    View createTabView(PagerAdapter adapter, OnClickListener listener, int pos) {
        int tabViewHeight = getContext().getResources().getDimensionPixelSize(R.dimen.oll_view_pager_bottom_tabs_height);
        final int circleDiameter = getContext().getResources().getDimensionPixelSize(R.dimen.oll_view_pager_bottom_tabs_circles_diameter);
        final int verticalInnerPadding = getContext().getResources().getDimensionPixelSize(R.dimen.oll_view_pager_bottom_tabs_circles_padding);
        View tabView = new View(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The parent's measure specs are ignored. Every tab is one diameter plus the
                // padding wide and the configured height tall, which spaces the dots evenly.
                int width = circleDiameter + verticalInnerPadding;
                int height = tabViewHeight;
                setMeasuredDimension(width, height);
            }
        };
        tabView.setOnClickListener(listener);
        return tabView;
    }

    public void setSelectorSelectedColor(int selectorSelectedColor) {
        this.selectedColor = selectorSelectedColor;
    }

    public void setSelectorUnselectedColor(int selectorUnselectedColor) {
        this.unselectedColor = selectorUnselectedColor;
    }
}
