/*
 * Chooses a PendingIntent flag value once, when the class loads, based on the platform level. It
 * also provides a thin wrapper around PendingIntent.getActivity.
 */
package app.util2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class PendingIntentFlags {
    public static final int pendingIntentFlags;

    static {
        // Example: API 31 or higher keeps the nonzero value. API 30 keeps it only if CODENAME is a
        // single letter from S to Z. Any lower level gets 0.
        int apiLevel = Build.VERSION.SDK_INT;
        int i = 33554432;
        if (apiLevel < 31) {
            String codeName = Build.VERSION.CODENAME;
            if (apiLevel >= 30) {
                if (codeName.length() != 1 || codeName.charAt(0) < 'S' || codeName.charAt(0) > 'Z') {
                    i = 0;
                }
            } else {
                i = 0;
            }
        }
        pendingIntentFlags = i;
    }

    /**
     * flags is passed through unchanged; pendingIntentFlags is not applied here.
     */
    public static PendingIntent createActivityPendingIntent(Context context, int requestCode,
                                                            Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
