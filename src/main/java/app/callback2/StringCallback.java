/*
 * Callback interface that receives one non-null string through onValue.
 */
package app.callback2;

import androidx.annotation.NonNull;

public interface StringCallback {
    public void onValue(@NonNull String value);
}
