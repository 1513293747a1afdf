package app.ui.dialog;

import android.database.Cursor;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Maps each row of a cursor to an object.
 */
public abstract class CursorMapper<T> {

    @NonNull private final Cursor cursor;

    public CursorMapper(@NonNull Cursor cursor) {
        this.cursor = cursor;
    }

    /** The object for the row the cursor is on. */
    protected abstract T mapRow(Cursor cursor);

    /** Adds the object of every row, in order, to the list, then closes the cursor. */
    public void addAllTo(@NonNull List<T> out) {
        // The cursor is closed even if mapRow throws. Rows already added stay in the list.
        try {
            // Reading starts after the cursor's current position, so a cursor that was already
            // moved yields only the rows that follow.
            while (cursor.moveToNext()) {
                out.add(mapRow(cursor));
            }
        } finally {
            cursor.close();
        }
    }
}
