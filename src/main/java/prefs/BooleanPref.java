/*
 * Boolean preference read and written through UiHelper's boolean pref helpers.
 */
package prefs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.dialog.UiHelper;

public class BooleanPref extends BasePref<Boolean> {
    public BooleanPref(Context context, String prefsName, String key, @Nullable Boolean defaultValue) {
        super(context, prefsName, key, defaultValue);
    }

    @Override
    protected Boolean load(@NonNull Context context, @NonNull String prefsName, @NonNull final String key, @Nullable Boolean defaultValue) {
        // A null default is treated as false, because Boolean.TRUE.equals(null) is false.
        return UiHelper.getBooleanPref(context, prefsName, key, Boolean.TRUE.equals(defaultValue));
    }

    @Override
    protected void store(@NonNull Context context, @NonNull String prefsName, @NonNull final String key, @Nullable final Boolean value) {
        // Storing null writes false, while BasePref's cached value stays null until the preference
        // is loaded again.
        UiHelper.putBooleanPref(context, prefsName, key, Boolean.TRUE.equals(value));
    }
}
