/*
 * Shows a title-and-message dialog with OK and Cancel before running a caller's action, and
 * remembers acceptance in a boolean preference keyed by the options' tag. request skips the dialog
 * and runs onAccepted at once when that preference is true; OK sets it and runs onAccepted, while
 * Cancel only runs onDeclined. Options without a tag never store anything, so they prompt every
 * time.
 */
package app.permissions;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;

import app.ui.dialog.UiHelper;

/**
 * The app's own prompt shown before a feature reaches for private data. Once the user accepts a
 * prompt with a tag, prompts with that tag are skipped until the tag is reset.
 */
public class PermissionRationale {
    @NonNull
    private final Activity activity;

    public PermissionRationale(@NonNull Activity activity) {
        this.activity = activity;
    }

    /**
     * Writes false rather than removing the key, which request treats the same as never accepted,
     * so the next request shows the dialog.
     */
    public static void resetRationale(@NonNull Activity activity, @NonNull String tag) {
        UiHelper.putBooleanPref(activity, "PermissionRationale", tag, false);
    }

    public void request(@NonNull final PermissionRationaleOptions options, @Nullable final Runnable onAccepted, @Nullable final Runnable onDeclined) {
        if (options.tag != null && UiHelper.getBooleanPref(activity, "PermissionRationale", options.tag, false)) {
            if (onAccepted != null) onAccepted.run();
            return;
        }

        Runnable accept = new Runnable() {
            @Override
            public void run() {
                // Remembered before onAccepted runs, so a request made from within onAccepted
                // finds the flag already set.
                if (options.tag != null) {
                    UiHelper.putBooleanPref(activity, "PermissionRationale", options.tag, true);
                }
                if (onAccepted != null) onAccepted.run();
            }
        };
        Runnable decline = new Runnable() {
            @Override
            public void run() {
                if (onDeclined != null) onDeclined.run();
            }
        };

        UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(activity)
                .setTitleRes(options.titleRes)
                .setMessageRes(options.messageRes)
                .setOkTextRes(R.string.ok)
                .setNeutralTextRes(R.string.cancel)
                .setOkAction(accept)
                .setNeutralAction(decline));
    }
}
