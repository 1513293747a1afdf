/*
 * Integer preference kept through UiHelper's int pref helpers, with the default and the value
 * passed straight through.
 */
package prefs;

import android.content.Context;

import androidx.annotation.NonNull;

import app.ui.dialog.UiHelper;

public class IntegerPref extends BasePref<Integer> {
    public IntegerPref(Context context, String prefsName, String key, Integer defaultValue) {
        super(context, prefsName, key, defaultValue);
    }

    @Override
    protected Integer load(@NonNull Context context, @NonNull String prefsName, @NonNull final String key, Integer defaultValue) {
        // Runs once from BasePref's constructor. Later reads use the cached value, not storage.
        return UiHelper.getIntPref(context, prefsName, key, defaultValue);
    }

    @Override
    protected void store(@NonNull Context context, @NonNull String prefsName, @NonNull final String key, final Integer value) {
        UiHelper.putIntPref(context, prefsName, key, value);
    }
}
