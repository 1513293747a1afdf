/*
 * String preference kept through UiHelper's string pref helpers, with the default and the value
 * passed through unchanged.
 */
package prefs;

import android.content.Context;

import androidx.annotation.NonNull;

import app.ui.dialog.UiHelper;

public class StringPref extends BasePref<String> {
    public StringPref(Context context, String prefsName, String key, String defaultValue) {
        super(context, prefsName, key, defaultValue);
    }

    @Override
    protected String load(@NonNull Context context, @NonNull String prefsName, @NonNull final String key, String defaultValue) {
        // Runs once from BasePref's constructor. Later reads use the cached value, not storage.
        return UiHelper.getStringPref(context, prefsName, key, defaultValue);
    }

    @Override
    protected void store(@NonNull Context context, @NonNull String prefsName, @NonNull final String key, final String value) {
        UiHelper.putStringPref(context, prefsName, key, value);
    }
}
