/*
 * Callback invoked with the view that was clicked.
 */
package app.view.callback;

import android.view.View;

public interface ViewCallback {
    void onViewClicked(View view);
}
