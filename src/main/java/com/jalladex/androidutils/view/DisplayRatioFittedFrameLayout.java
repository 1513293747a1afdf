/*
 * Sizes each child to a fixed width-to-height ratio that fits the space given by a chosen
 * ancestor. The ratio comes from an XML attribute or from setDisplayRatio, and defaults to 1.
 * fitChildren computes one fitted size and writes it into every child's layout params. It runs at
 * construction, when the size listener reports a change, and when the ratio is set. onMeasure also
 * replaces this layout's own measured height with the fitted height. All sizing waits until the
 * ancestor has a positive measured height.
 */
package com.jalladex.androidutils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.uicomponents.ViewSizeListener;

import app.tuple.NonNullPair;

import app.ui.dialog.DrawableAttrs;
import app.ui.dialog.UiHelper;

import app.util.CommonUtils;

public class DisplayRatioFittedFrameLayout extends FrameLayout {

    //============================ init ============================

    private double displayRatio = 1;

    public DisplayRatioFittedFrameLayout(@NonNull Context context) {
        super(context);
        initFromAttributes(null);
    }

    public DisplayRatioFittedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public DisplayRatioFittedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs);
    }

    private void initFromAttributes(@Nullable AttributeSet attrs) {
        if (attrs != null) {
            // The TypedArray must be recycled once read, which the finally block does even if
            // parsing throws.
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, DrawableAttrs.DisplayRatioFittedFrameLayout, 0, 0);
            try {
                // ratio is given as "width/height"
                String ratioFitSizeStr = ta.getNonResourceString(DrawableAttrs.DisplayRatioFittedFrameLayout_displayRatio);

                if (!CommonUtils.isEmpty(ratioFitSizeStr)) {
                    String[] split = ratioFitSizeStr.split("/");

                    // For example, "16/9" splits into 16 and 9, giving 16 / 9.0 ≈ 1.778. A string
                    // with no "/" or a non-integer part throws; the catch prints the error and the
                    // ratio stays at 1.
                    double numerator   = Integer.parseInt(split[0]);
                    double denominator = Integer.parseInt(split[1]);

                    this.displayRatio = numerator / denominator;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                ta.recycle();
            }
        }

        // Each size change reported through viewSizeChanged refits the children with the current
        // ratio.
        new ViewSizeListener(this) {
            @Override
            protected void viewSizeChanged(int sizeW, int sizeH) {
                DisplayRatioFittedFrameLayout.this.fitChildren();
            }
        };

        // This does nothing while the ancestor has no positive measured height, as happens before
        // layout.
        fitChildren();
    }




    //============================ Measuring / Fitting ============================


    /**
     * Note: can return null in some cases where we don't have information of the available size.
     */
    @Nullable
    private NonNullPair<Integer, Integer> computeFittedSize() {
        View relevantParentView = getRelevantSizeParentView();
        if (relevantParentView == null) {
            return null;
        }
        // The available height comes from the ancestor, because this layout's own height is the
        // value it overrides in onMeasure.
        int availableHeight = relevantParentView.getMeasuredHeight(); // we use the parent measured height, return null if not possible

        if (availableHeight <= 0) {
            return null;
        }
        // The available width is this layout's own measured width, not the ancestor's.
        int availableWidth  = getMeasuredWidth();

        int width = availableWidth;
        int height;

        // Worked example, with displayRatio 1.5. For 1000x500, the container ratio is 2.0, so
        // width = round(500 * 1.5) = 750 and height = 500. For 600x800, the container ratio is
        // 0.75, so width stays 600 and height = round(600 / 1.5) = 400.
        double containerRatio = availableWidth / (double) availableHeight;
        // Container is too long. So height is 'trusted' i.e. use width = height*ratio, height = height
        if (containerRatio > displayRatio) {
            width = (int) Math.round( availableHeight * displayRatio);
            height = availableHeight;

            // Container is too 'tall'. So width is 'trusted' i.e. use width = width, height = width/ratio
        } else if (containerRatio < displayRatio) {
            height = (int) Math.round( availableWidth / displayRatio);

        } else {
            // equal ratios, so both fit
            height = availableHeight;
        }

        return new NonNullPair<>(width, height);
    }

    private void applyFittedSize(@Nullable View view, @Nullable NonNullPair<Integer, Integer> fittedSize) {
        if (view == null || fittedSize == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }


        // The ancestor is looked up again only as a guard: without one, no params are changed.
        View relevantParentView = getRelevantSizeParentView();
        if (relevantParentView == null) {
            return;
        }

        int computedWidth  = fittedSize.getFirst();
        int computedHeight = fittedSize.getSecond();

        // setLayoutParams requests a new layout. Skipping it when nothing changed stops every size
        // callback from starting another layout pass.
        if (lp.width != computedWidth || lp.height != computedHeight) {
            lp.width = computedWidth;
            lp.height= computedHeight;
            view.setLayoutParams(lp);
        }
    }

    /**
     * View.class comes last, so any ancestor qualifies when none of the earlier types is found.
     */
    @Nullable
    private View getRelevantSizeParentView() {
        // nearest ancestor of the first matching type, searched in the given order
        View relevantParentView = UiHelper.findFirstAncestorOfAnyType(this, false,
                ScrollView.class, RecyclerView.class, ListView.class,
                DisplayRatioFittedFrameLayoutRoot.class, View.class);
        return relevantParentView;
    }

    @UiThread
    private void fitChildren() {
        NonNullPair<Integer, Integer> fittedSize = computeFittedSize();
        if (fittedSize == null) {
            return;
        }

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            applyFittedSize(child, fittedSize);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        NonNullPair<Integer, Integer> fittedSize = computeFittedSize();
        if (fittedSize == null) {
            return;
        }

        // The width set by super.onMeasure is kept and only the height is replaced. When no fitted
        // size can be computed, the measurement from super.onMeasure stands.
        setMeasuredDimension(getMeasuredWidth(), fittedSize.getSecond()); // ensure we use our width, and enforce height change
    }

    @UiThread
    public void setDisplayRatio(@Nullable Double displayRatio) {
        // Passing null resets the ratio to 1.0, a square.
        this.displayRatio = displayRatio != null? displayRatio : 1.0;
        fitChildren();
    }

    /**
     * A plain FrameLayout with nothing added. Because it is one of the ancestor types searched
     * for, placing it in a layout decides which container's height is used for fitting.
     */
    public static class DisplayRatioFittedFrameLayoutRoot extends FrameLayout {

        public DisplayRatioFittedFrameLayoutRoot(@NonNull Context context) {
            super(context);
        }

        public DisplayRatioFittedFrameLayoutRoot(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
