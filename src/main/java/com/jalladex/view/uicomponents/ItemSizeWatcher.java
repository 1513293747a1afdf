/*
 * Watches a view's size and, on each change the base listener reports, posts a PostResizeRunnable
 * to the owner's message queue so the item size is recomputed later.
 */
package com.jalladex.view.uicomponents;

import android.view.View;

import com.jalladex.androidutils.view.uicomponents.ViewSizeListener;

class ItemSizeWatcher extends ViewSizeListener
{
    final PicturesUploadsView owner;
    final int spacing;

    ItemSizeWatcher(PicturesUploadsView owner, View observedView, int spacing)
    {
        super(observedView);
        this.owner = owner;
        this.spacing = spacing;
    }

    @Override
    protected void viewSizeChanged(int w, int h)
    {
        owner.post(new PostResizeRunnable(this));
    }
}
