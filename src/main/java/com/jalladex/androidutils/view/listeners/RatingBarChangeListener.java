/*
 * Passes rating changes on the tintable rating bar to a subclass, with a callback tied to that
 * bar. It implements no listener interface here, so onRatingChanged runs only when something calls
 * it directly.
 */
package com.jalladex.androidutils.view.listeners;

import com.jalladex.androidutils.view.uicomponents.ratingbar.RETintableRatingBar;

import identity.HasId;

public abstract class RatingBarChangeListener extends ListenerBase {

    protected RatingBarChangeListener(HasId action) {
        super(action);
    }

    protected abstract void onRatingChangedImpl(RETintableRatingBar ratingBar, int rating, ActionCallback callback);

    public final void onRatingChanged(RETintableRatingBar ratingBar, int rating) {
        onRatingChangedImpl(ratingBar, rating, createCallback(ratingBar));
    }
}
