/*
 * Recomputes the owner's item size from the watcher's stored spacing, then reapplies it to every
 * existing slot's layout params.
 */
package com.jalladex.view.uicomponents;

class PostResizeRunnable implements Runnable
{
    final ItemSizeWatcher watcher;

    PostResizeRunnable(ItemSizeWatcher watcher)
    {
        this.watcher = watcher;
    }

    public void run()
    {
        watcher.owner.itemSize = watcher.owner.computeItemSize(watcher.spacing);
        watcher.owner.updateChildLayoutParams();
    }
}
