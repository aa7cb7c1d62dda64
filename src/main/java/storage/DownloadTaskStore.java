package storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.GsonProvider;
import model.FastDownloadTask;

/**
 * Keeps each chunked download (size, range support and chunks with their progress) under its
 * unique file identifier, so that Downloader2 resumes it after a pause or a restart.
 */
public class DownloadTaskStore {

    public void saveFastDownloadTask(FastDownloadTask task) {
        ContentValues values = new ContentValues();
        values.put("id", task.getUniqueFileIdentifier());
        values.put("head_method", task.isFetcherUseHEADMethod() ? 1 : 0);
        values.put("data", GsonProvider.getGson().toJson(task));
        TaskStoreProvider.get().getWritableDatabase().insertWithOnConflict("fast_task", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteFastDownloadTask(String id) {
        TaskStoreProvider.get().getWritableDatabase().delete("fast_task", "id = ?", new String[]{id});
    }

    /** The stored task of that id fetched the same way (HEAD or GET); null when there is none. */
    public FastDownloadTask getFastDownloadTask(String id, boolean fetcherUseHEADMethod) {
        try (Cursor cursor = TaskStoreProvider.get().getReadableDatabase().rawQuery(
                "SELECT data FROM fast_task WHERE id = ? AND head_method = ?", new String[]{id, fetcherUseHEADMethod ? "1" : "0"})) {
            return cursor.moveToFirst() ? GsonProvider.getGson().fromJson(cursor.getString(0), FastDownloadTask.class) : null;
        }
    }

    /** Gives the task the chunks stored under its id, whichever way it was fetched. */
    public void getUpdateChunks(FastDownloadTask task) {
        try (Cursor cursor = TaskStoreProvider.get().getReadableDatabase().rawQuery(
                "SELECT data FROM fast_task WHERE id = ?", new String[]{task.getUniqueFileIdentifier()})) {
            if (cursor.moveToFirst()) {
                task.addAllChunks(GsonProvider.getGson().fromJson(cursor.getString(0), FastDownloadTask.class).getChunks());
                task.CalCurrentSize();
            }
        }
    }
}
