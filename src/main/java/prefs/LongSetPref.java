/*
 * Set of longs stored as one comma-joined string through UiHelper's string pref helpers.
 */
package prefs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import java.util.Set;
import java.util.TreeSet;

public class LongSetPref extends BasePref<Set<Long>> {
    public LongSetPref(Context context, String prefsName, String key, Set<Long> defaultValue) {
        super(context, prefsName, key, defaultValue);
    }

    @Override
    protected Set<Long> load(@NonNull Context context, @NonNull String prefsName, @NonNull final String key, @Nullable Set<Long> defaultValue) {
        // Reads the stored string, asking for null when the key is missing, parses it with
        // CommonUtils.parseLongList and copies the result into a TreeSet. Values therefore come
        // back in ascending order without duplicates.
        return new TreeSet<>(CommonUtils.parseLongList(UiHelper.getStringPref(context, prefsName, key, null)));
    }

    @Override
    protected void store(@NonNull Context context, @NonNull String prefsName, @NonNull final String key, @Nullable final Set<Long> value) {
        // The set is joined with commas by CommonUtils.joinWithComma, and its iteration order
        // decides the stored order.
        UiHelper.putStringPref(context, prefsName, key, CommonUtils.joinWithComma(value));
    }
}
