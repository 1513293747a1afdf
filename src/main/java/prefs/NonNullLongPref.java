/*
 * Long preference that requires a non-null default. getNonNullValue and setNonNullValue wrap
 * getValue and setValue with non-null annotations.
 */
package prefs;

import android.content.Context;

import androidx.annotation.NonNull;

public class NonNullLongPref extends LongPref {
    public NonNullLongPref(Context context, String prefsName, String key, @NonNull Long defaultValue) {
        super(context, prefsName, key, defaultValue);
    }

    @NonNull
    public Long getNonNullValue() {
        return super.getValue();
    }

    public void setNonNullValue(@NonNull Long value) {
        super.setValue(value);
    }
}
