package com.jalladex.androidutils.view.uicomponents;

/**
 * Told each time a ResizeListenableFrameLayout changes size, with the new and old sizes.
 */
public abstract class ResizeListener {

    /**
     * The new width and height come first, then the old ones.
     */
    public abstract void onResize(int w, int h, int oldw, int oldh);
}
