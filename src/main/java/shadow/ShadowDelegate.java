/*
 * Host contract: take shadow padding and a background drawable, and report isEnabled.
 */
package shadow;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public interface ShadowDelegate {
    void setShadowPadding(int left, int top, int right, int bottom);

    void setBackgroundDrawable(@Nullable Drawable drawable);

    boolean isEnabled();
}
