/*
 * Builds the helper once in init and hands it out through get; get returns null until init has
 * run, so init must come before any DownloadTaskStore call.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database of chunked downloads (one row a FastDownloadTask) once per process.
 */
public class TaskStoreProvider extends SQLiteOpenHelper {
    private static volatile TaskStoreProvider instance;

    private TaskStoreProvider(Context context) {
        // Version 1 with an empty onUpgrade, so the table is created only when the database file
        // is first made.
        super(context, "fast_download_tasks.db", null, 1);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            // Keeps the application context, so the helper never holds on to an activity.
            instance = new TaskStoreProvider(context.getApplicationContext());
        }
    }

    static TaskStoreProvider get() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE fast_task (id TEXT PRIMARY KEY, head_method INTEGER, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
