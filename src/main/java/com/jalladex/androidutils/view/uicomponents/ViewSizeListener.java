package com.jalladex.androidutils.view.uicomponents;

import android.view.View;

/**
 * Watches a view from its creation on and calls viewSizeChanged with the new size each time the
 * view is laid out with a width or height other than before (the first layout counts).
 */
public abstract class ViewSizeListener implements View.OnLayoutChangeListener {

    /**
     * -1 never equals a laid-out size, so the first layout always reports, even at 0 by 0.
     */
    private int width = -1;
    private int height = -1;

    public ViewSizeListener(View view) {
        view.addOnLayoutChangeListener(this);
    }

    protected abstract void viewSizeChanged(int width, int height);

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int newWidth = right - left;
        int newHeight = bottom - top;
        // A move that keeps the size is ignored.
        if (newWidth == width && newHeight == height) {
            return;
        }
        width = newWidth;
        height = newHeight;
        viewSizeChanged(newWidth, newHeight);
    }
}
