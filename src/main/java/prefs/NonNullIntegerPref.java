/*
 * Integer preference that requires a non-null default. getValue and setValue are redeclared with
 * non-null annotations and only delegate to the base class.
 */
package prefs;

import android.content.Context;

import androidx.annotation.NonNull;

public class NonNullIntegerPref extends IntegerPref {
    public NonNullIntegerPref(Context context, String prefsName, String key, @NonNull Integer defaultValue) {
        super(context, prefsName, key, defaultValue);
    }

    @Override
    @NonNull
    public Integer getValue() {
        return super.getValue();
    }

    @Override
    public void setValue(@NonNull Integer value) {
        super.setValue(value);
    }
}
