package app.screens;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * The analytics store: one table of recorded app events, each kept as its JSON text until it has
 * been uploaded. The database lives at the given absolute path.
 */
public class EventDatabaseHelper extends SQLiteOpenHelper {

    public EventDatabaseHelper(Context context, String path) {
        // Version 1. The path is absolute, so SQLite opens the file there rather than in the app's
        // database directory.
        super(context, path, null, 1);
        // The parent folder is created here, since SQLite does not create missing directories.
        // Doing it after super() is in time, because the helper opens the file only when a
        // database is first requested.
        File dir = new File(path).getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising, so id order is insert order even after deletes.
        db.execSQL("CREATE TABLE app_event (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_event_json TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
