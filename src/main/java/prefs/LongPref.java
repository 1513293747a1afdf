/*
 * Long preference kept through UiHelper's long pref helpers, with the default and the value passed
 * straight through.
 */
package prefs;

import android.content.Context;

import androidx.annotation.NonNull;

import app.ui.dialog.UiHelper;

public class LongPref extends BasePref<Long> {
    public LongPref(Context context, String prefsName, String key, Long defaultValue) {
        super(context, prefsName, key, defaultValue);
    }

    @Override
    protected Long load(@NonNull Context context, @NonNull String prefsName, @NonNull final String key, Long defaultValue) {
        // Runs once from BasePref's constructor. Later reads use the cached value, not storage.
        return UiHelper.getLongPref(context, prefsName, key, defaultValue);
    }

    @Override
    protected void store(@NonNull Context context, @NonNull String prefsName, @NonNull final String key, final Long value) {
        UiHelper.putLongPref(context, prefsName, key, value);
    }
}
