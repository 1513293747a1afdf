package app.permissions;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * Texts of a rationale prompt, and the tag under which the user's acceptance is remembered.
 */
public class PermissionRationaleOptions {
    @StringRes final int titleRes;
    @StringRes final int messageRes;
    /**
     * This field is not final because setTag fills it after construction. Null means the
     * acceptance is never remembered.
     */
    @Nullable String tag;

    public PermissionRationaleOptions(@StringRes int titleRes, @StringRes int messageRes) {
        this.titleRes = titleRes;
        this.messageRes = messageRes;
    }

    /**
     * Returns this for chaining.
     */
    public PermissionRationaleOptions setTag(@Nullable String tag) {
        this.tag = tag;
        return this;
    }
}
