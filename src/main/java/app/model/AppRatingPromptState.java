/*
 * Decides when to show an app-rating prompt from three persisted long preferences: a start
 * counter, the earliest time the prompt may appear, and the time it was first read. checkPromptDue
 * is the single test; it needs at least 10 starts, a visibility time other than -1, and a
 * visibility time that has passed. onRated turns the prompt off for good by storing -1.
 * onRemindLater moves the visibility time three days ahead. onPromptRead records only the first
 * read. Changes reach listeners through the owning model's dispatcher, and the promptShown flag is
 * kept in memory only.
 */
package app.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.REService;

import prefs.NonNullLongPref;

public class AppRatingPromptState extends ModelBase {
    @NonNull
    private final NonNullLongPref appStartCount;
    @NonNull
    private final NonNullLongPref visibilityStartTime;
    @NonNull
    private final NonNullLongPref readAtTime;
    private boolean promptShown = false;

    public static final class RatingPrompt {
        public final long readAtTime;
        public final long visibilityStartSeconds;

        RatingPrompt(long startTime, long readTime) {
            // Milliseconds become seconds, but the values -1 and 0 pass through unchanged. For
            // example, 259200000 becomes 259200, while -1 stays -1.
            this.visibilityStartSeconds = (startTime == -1 || startTime == 0) ? startTime : startTime / 1000;
            this.readAtTime = readTime;
        }
    }

    AppRatingPromptState(REService service, DataModel dataModel) {
        super(service, dataModel);
        this.appStartCount = new NonNullLongPref(service, "AppRatingPromptState", "app_start_resume_count", 0L);
        // Building this object counts as one app start, so the persisted counter goes up each time
        // a DataModel is created.
        this.appStartCount.setNonNullValue(this.appStartCount.getNonNullValue() + 1);
        // the prompt becomes visible three days from now at the earliest
        this.visibilityStartTime = new NonNullLongPref(service, "AppRatingPromptState", "visibility_start_time", System.currentTimeMillis() + 259200000);
        this.visibilityStartTime.setNonNullValue(this.visibilityStartTime.getNonNullValue());
        this.readAtTime = new NonNullLongPref(service, "AppRatingPromptState", "read_at_time", -1L);
        checkPromptDue();
    }

    @Nullable
    public RatingPrompt checkPromptDue() {
        // All three conditions must hold. With a count of 12 and a visibility time 1000 ms in the
        // past, the prompt is due. A count of 9, or a visibility time of -1 (set by onRated),
        // makes it not due.
        if (this.appStartCount.getNonNullValue() >= 10 && this.visibilityStartTime.getNonNullValue() != -1 && this.visibilityStartTime.getNonNullValue() <= System.currentTimeMillis()) {
            this.promptShown = true;
            return new RatingPrompt(this.visibilityStartTime.getNonNullValue(), this.readAtTime.getNonNullValue());
        }
        // When the prompt is not due, promptShown is cleared, so onAppStarted will test again on
        // the next start.
        this.promptShown = false;
        return null;
    }

    public void onRated() {
        this.promptShown = true;
        // checkPromptDue rejects -1, so after rating the prompt never becomes due again, whatever
        // the start count.
        this.visibilityStartTime.setNonNullValue(-1L);
        this.model.dataStore.onDataLoaded();
        this.model.dataStore.onStopped();
    }

    public void onAppStarted() {
        this.appStartCount.setNonNullValue(this.appStartCount.getNonNullValue() + 1);
        // The check runs only when the prompt is not already flagged and the threshold is met.
        // Listeners are told only when the check actually sets promptShown.
        if (!this.promptShown && this.appStartCount.getNonNullValue() >= 10) {
            checkPromptDue();
            if (this.promptShown) {
                this.model.dataStore.onDataLoaded();
                this.model.dataStore.onStopped();
            }
        }
    }

    public void onPromptRead() {
        RatingPrompt ratingPrompt = checkPromptDue();
        // A readAtTime of -1 means not yet read. Later reads keep the first timestamp and fire
        // nothing.
        if (ratingPrompt != null && ratingPrompt.readAtTime == -1) {
            this.readAtTime.setNonNullValue(System.currentTimeMillis());
            this.model.dataStore.onDataLoaded();
        }
    }

    public void onRemindLater() {
        this.promptShown = false;
        // The start counter is left alone, so once it is past 10 the prompt becomes due again as
        // soon as the new three-day deadline passes.
        this.readAtTime.setNonNullValue(-1L);
        this.visibilityStartTime.setNonNullValue(System.currentTimeMillis() + 259200000);
        this.model.dataStore.onDataLoaded();
        this.model.dataStore.onStopped();
    }
}
