/*
 * Offers static tracking calls that all forward to the replaceable instance field, whose default
 * implementation ignores events and resolves every id to NO_ID. The trackEvent and trackView
 * helpers fill their missing arguments with null and end in trackEventFull, which calls
 * onTrackEvent. The view-based helpers first skip views without a context and then pass the view's
 * context on. trackView, applyViewAction and the id getters go straight to the matching abstract
 * method. Installing a real tracker means assigning instance, and because each static method reads
 * the field on every call, the change applies at once.
 */
package app.tracking;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import identity.HasId;
import identity.IdSource;
import identity.ItemRef;

/**
 * Static entry point for analytics tracking. All calls are forwarded to {@link #instance},
 * whose default implementation does nothing.
 */
public abstract class EventTracker {
    /**
     * Returned by each resolve*Id of the default instance; its id is always 0.
     */
    private static final HasId NO_ID = new HasId() {
        @Override
        public int getId() {
            return 0;
        }
    };

    /**
     * Null-tolerant: a null view or a view without a context yields null, and the default instance
     * also returns null.
     */
    @Nullable
    public static IdSource getRefForView(@Nullable final View view) {
        if (view == null) {
            return null;
        }
        return getRefForContext(view.getContext());
    }
    @Nullable
    public static IdSource getRefForContext(@Nullable final Context context) {
        if (context == null) {
            return null;
        }
        // Null contexts are filtered out here, so resolveRefForContext implementations only ever
        // receive a non-null context.
        return instance.resolveRefForContext(context);
    }

    /**
     * Tracks an event for the given context.
     * @param context the context the event happened in
     * @param selectedId the item associated with the event
     */
    public static void trackEvent(@NonNull Context context, HasId selectedId) {
        // Passes null for the reference, parent reference and time.
        trackEventFull(context, null, selectedId, null, null);
    }
    public static void trackEventAt(@NonNull Context context, @Nullable IdSource selectedRef, HasId selectedId, Long time) {
        // Keeps the given time and reference and passes null for the parent reference.
        trackEventFull(context, selectedRef, selectedId, null, time);
    }
    public static void trackEventWithRef(@NonNull Context context, @Nullable IdSource selectedRef, HasId selectedId) {
        trackEventFull(context, selectedRef, selectedId, null, null);
    }
    /**
     * Every context-based helper ends here, so an implementation sees all such events through
     * onTrackEvent.
     */
    public static void trackEventFull(@NonNull Context context, @Nullable IdSource selectedRef, HasId selectedId, @Nullable IdSource selectedParentRef, Long time) {
        instance.onTrackEvent(context, selectedRef, selectedId, selectedParentRef, time);
    }

    /**
     * Tracks an event using the context of the given view. Does nothing if the view has no context.
     *
     * @param view the view whose context is used
     * @param selectedId the item associated with the event
     */
    public static void trackViewSimple(@NonNull View view, HasId selectedId) {
        // trackViewFull repeats this context check, so callers of it directly are covered as well.
        if (view.getContext() == null) return;
        trackViewFull(view, null, selectedId, null, null);
    }
    public static void trackViewWithRef(@NonNull View view, @Nullable IdSource selectedRef, HasId selectedId) {
        if (view.getContext() == null) return;
        trackViewFull(view, selectedRef, selectedId, null, null);
    }
    public static void trackViewAt(@NonNull View view, HasId selectedId, Long time) {
        if (view.getContext() == null) return;
        trackViewFull(view, null, selectedId, null, time);
    }
    /**
     * Goes to onTrackEvent with the view's context, not to onTrackView.
     */
    public static void trackViewFull(@NonNull View view, @Nullable IdSource selectedRef, HasId selectedId, @Nullable IdSource selectedParentRef, Long time) {
        if (view.getContext() == null) return;
        trackEventFull(view.getContext(), selectedRef, selectedId, selectedParentRef, time);
    }


    /**
     * Unlike the trackView* helpers, this skips the context check and calls onTrackView with the
     * view itself.
     */
    public static void trackView(@NonNull View view, @Nullable IdSource selectedRef, @NonNull HasId selectedId, @Nullable IdSource selectedParentRef, @Nullable Long time) {
        instance.onTrackView(view, selectedRef, selectedId, selectedParentRef, time);
    }



    /**
     * Applies a view action.
     * @param view the view the action belongs to
     * @param source a source for the view
     * @param action a description of the action
     * @param item the item the action refers to
     */
    public static void applyViewAction(@NonNull View view, @Nullable IdSource source, @Nullable String action, @Nullable ItemRef item) {
        // Passes straight through; the default instance ignores it.
        instance.onApplyViewAction(view, source, action, item);
    }

    /**
     * The first five getters and their resolvers are marked NonNull; the last five are not, so
     * implementations of those carry no such promise.
     */
    @NonNull
    public static HasId getPrimaryId() { return instance.resolvePrimaryId(); }
    @NonNull
    public static HasId getSecondaryId() { return instance.resolveSecondaryId(); }
    @NonNull
    public static HasId getTertiaryId() { return instance.resolveTertiaryId(); }
    public static HasId getQuaternaryId() { return instance.resolveQuaternaryId(); }
    public static HasId getQuinaryId() { return instance.resolveQuinaryId(); }
    public static HasId getSenaryId() { return instance.resolveSenaryId(); }
    public static HasId getSeptenaryId() { return instance.resolveSeptenaryId(); }
    public static HasId getOctonaryId() { return instance.resolveOctonaryId(); }
    public static HasId getNonaryId() { return instance.resolveNonaryId(); }
    public static HasId getDenaryId() { return instance.resolveDenaryId(); }

    /**
     * Called only from trackView; the helpers named trackView* go through onTrackEvent.
     */
    protected abstract void onTrackView(@NonNull View view, @Nullable IdSource selectedRef, @NonNull HasId selectedId, @Nullable IdSource selectedParentRef, @Nullable Long time);

    protected abstract void onTrackEvent(@NonNull Context context, @Nullable IdSource selectedRef, HasId selectedId, @Nullable IdSource selectedParentRef, Long time);

    @Nullable
    protected abstract IdSource resolveRefForContext(@NonNull final Context context);

    protected abstract void onApplyViewAction(@NonNull View view, @Nullable IdSource source, @Nullable String action, @Nullable ItemRef item);

    protected abstract @NonNull HasId resolvePrimaryId();
    protected abstract @NonNull HasId resolveSecondaryId();
    protected abstract @NonNull HasId resolveTertiaryId();
    protected abstract @NonNull HasId resolveQuaternaryId();
    protected abstract @NonNull HasId resolveQuinaryId();
    protected abstract HasId resolveSenaryId();
    protected abstract HasId resolveSeptenaryId();
    protected abstract HasId resolveOctonaryId();
    protected abstract HasId resolveNonaryId();
    protected abstract HasId resolveDenaryId();

    /**
     * The public, non-final default; assigning a subclass here redirects every static call. Until
     * then, events are dropped, references are null and ids are NO_ID.
     */
    @NonNull
    public static EventTracker instance = new EventTracker() {
        @Override
        protected void onTrackView(@NonNull View view, @Nullable IdSource selectedRef, @NonNull HasId selectedId, @Nullable IdSource selectedParentRef, @Nullable Long time) {
        }

        @Override
        protected void onTrackEvent(@NonNull Context context, @Nullable IdSource selectedRef, HasId selectedId, @Nullable IdSource selectedParentRef, Long time) {
        }

        @Nullable
        @Override
        protected IdSource resolveRefForContext(@NonNull Context context) {
            return null;
        }

        @Override
        protected void onApplyViewAction(@NonNull View view, @Nullable IdSource source, @Nullable String action, @Nullable ItemRef item) {
        }

        @Override
        protected @NonNull HasId resolvePrimaryId() { return NO_ID; }

        @Override
        protected @NonNull HasId resolveSecondaryId() { return NO_ID; }

        @Override
        protected @NonNull HasId resolveTertiaryId() { return NO_ID; }

        @Override
        protected @NonNull HasId resolveQuaternaryId() { return NO_ID; }

        @Override
        protected @NonNull HasId resolveQuinaryId() { return NO_ID; }

        @Override
        protected HasId resolveSenaryId() { return NO_ID; }

        @Override
        protected HasId resolveSeptenaryId() { return NO_ID; }

        @Override
        protected HasId resolveOctonaryId() { return NO_ID; }

        @Override
        protected HasId resolveNonaryId() { return NO_ID; }

        @Override
        protected HasId resolveDenaryId() { return NO_ID; }
    };
}
