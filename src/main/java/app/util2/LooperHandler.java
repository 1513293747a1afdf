/*
 * Handler bound to an explicitly given looper, optionally with a Handler.Callback that sees
 * messages before handleMessage.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;

public class LooperHandler extends Handler {
    public LooperHandler(Looper looper) {
        super(looper);
    }

    public LooperHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }
}
