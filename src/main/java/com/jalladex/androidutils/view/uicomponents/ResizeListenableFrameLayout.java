/*
 * Frame layout that forwards each size change, with new and old width and height, to one optional
 * listener after the framework has handled it.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ResizeListenableFrameLayout extends FrameLayout {
    
    public ResizeListenableFrameLayout(final Context context) {
        super(context);
    }

    public ResizeListenableFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeListenableFrameLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * Only one listener is held; setting another replaces it and null removes it.
     */
    private ResizeListener resizeListener;
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (resizeListener != null) {
            resizeListener.onResize(w, h, oldw, oldh);
        }
    }
    
    public void setOnResizeListener(final ResizeListener listener) {
        this.resizeListener = listener;
    }
}
