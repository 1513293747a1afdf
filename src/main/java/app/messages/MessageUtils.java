package app.messages;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import app.ui.dialog.UiHelper;

/**
 * Shows short messages to the user.
 */
public final class MessageUtils {

    /**
     * Static helpers only, so there are no instances.
     */
    private MessageUtils() {
    }

    /** Shows the message in a dialog with an OK button; callable from any thread. */
    public static void showMessage(@NonNull Activity activity, @StringRes int messageRes) {
        // Only the message is set. The title and buttons are left to the builder.
        UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(activity).setMessageRes(messageRes));
    }
}
