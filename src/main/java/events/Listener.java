/*
 * Callback contract for active-state changes and for results, where a Result bundles an optional
 * Intent, an optional Bitmap and an int result code.
 */
package events;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface Listener {

    final class Result {
        @Nullable
        private final Intent intent;

        @Nullable
        public final Bitmap bitmap;

        public final int resultCode;

        public Result(@Nullable Intent intent, @Nullable Bitmap bitmap, int resultCode) {
            this.intent = intent;
            this.bitmap = bitmap;
            this.resultCode = resultCode;
        }

        /**
         * Returns the intent's data URI, or null when the Result was built without an intent.
         */
        public Uri getDataUri() {
            return intent == null ? null : intent.getData();
        }
    }

    void onActiveChanged(boolean isActive);
    void onResultReceived(@NonNull Result result);
}
