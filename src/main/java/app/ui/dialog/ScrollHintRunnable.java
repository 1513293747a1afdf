/*
 * Scrolls the linked listener's scroll view down by 128dp, converted to pixels with the listener's
 * context.
 */
package app.ui.dialog;

class ScrollHintRunnable implements Runnable {
    final ScrollHintClickListener linkedListener;

    ScrollHintRunnable(ScrollHintClickListener linkedListener) {
        this.linkedListener = linkedListener;
    }

    @Override
    public void run() {
        linkedListener.scrollView.smoothScrollBy(0, (int) UiHelper.dpToPx(linkedListener.context, 128));
    }
}
