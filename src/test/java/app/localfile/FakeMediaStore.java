package app.localfile;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Test helper: the device's MediaStore ("media" authority) as a SQLite table of files, answering
 * the files and audio uris with the selection, sort, limit and offset the app asks for, and opening
 * the file of a row's uri.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Created in onCreate and held only by this provider instance, so each install starts with an
     * empty table.
     */
    private SQLiteDatabase db;

    /**
     * Creating the provider under MediaStore.AUTHORITY routes the test's resolver calls on media
     * uris here; the returned instance is the one tests call add and remove on.
     */
    public static FakeMediaStore install() {
        return Robolectric.buildContentProvider(FakeMediaStore.class).create(MediaStore.AUTHORITY).get();
    }

    @Override
    public boolean onCreate() {
        // create with a null factory gives an in-memory database, so nothing persists on disk or
        // between tests.
        db = SQLiteDatabase.create(null);
        // Column names follow the MediaStore names the app uses; query passes the caller's
        // projection straight through, so a projected column missing here makes the query fail.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
                + " date_modified INTEGER, mime_type TEXT, title TEXT, duration INTEGER, bucket_display_name TEXT,"
                + " artist TEXT, media_type INTEGER, owner_package_name TEXT)");
        return true;
    }

    /**
     * Writes a file of the given size and adds its row; returns the file.
     */
    public File add(long id, File dir, String name, String mimeType, String title, String artist, long duration) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        // Read back from the written file, so it is always 4096 here.
        values.put("_size", file.length());
        // MediaStore keeps date_modified in seconds, hence dividing the millisecond timestamp by
        // 1000.
        values.put("date_modified", file.lastModified() / 1000);
        values.put("mime_type", mimeType);
        values.put("title", title);
        values.put("artist", artist);
        values.put("duration", duration);
        values.put("bucket_display_name", dir.getName());
        // Derived from the mime type: "audio/mpeg" gives the audio type, and anything else, such
        // as "video/mp4", gives the video type. where filters on this value for audio uris.
        values.put("media_type", mimeType.startsWith("audio/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO : MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        db.insert("files", null, values);
        // Notifies on the files uri with this id, as a real insert would, so observers watching
        // that uri or its parent see the new row.
        getContext().getContentResolver().notifyChange(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id), null);
        return file;
    }

    public void remove(long id) {
        db.delete("files", "_id=" + id, null);
    }

    /**
     * Adds the audio scope when any path segment of the uri is "audio": selection "title=?"
     * becomes "(title=?) AND media_type=2", and a null selection becomes just the scope. Other
     * uris keep the caller's selection unchanged, null included.
     */
    private String where(Uri uri, String selection) {
        String scope = uri.getPathSegments().contains("audio") ? "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO : null;
        if (scope == null) {
            return selection;
        }
        // The parentheses keep an OR in the caller's selection from escaping the audio scope.
        return selection == null ? scope : "(" + selection + ") AND " + scope;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        // A raw SQL sort order wins; otherwise the sort columns are joined with commas, and with
        // neither the rows come back in table order.
        String order = args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
        if (order == null && args.containsKey(ContentResolver.QUERY_ARG_SORT_COLUMNS)) {
            order = String.join(",", args.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS));
        }
        // Uses SQLite's "offset,limit" form: offset 20 and limit 10 give "20,10". A missing offset
        // counts as 0, and an offset with no limit is ignored.
        String limit = args.containsKey(ContentResolver.QUERY_ARG_LIMIT)
                ? args.getInt(ContentResolver.QUERY_ARG_OFFSET, 0) + "," + args.getInt(ContentResolver.QUERY_ARG_LIMIT) : null;
        return db.query("files", projection, where(uri, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION)),
                args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), null, null, order, limit);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Overload without Bundle args, so no limit or offset applies here.
        return db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The uri's trailing id picks the row, and only its _data path is read.
        try (Cursor row = db.query("files", new String[]{"_data"}, "_id=" + ContentUris.parseId(uri), null, null, null, null)) {
            // A missing row, such as one dropped by remove, is reported as FileNotFoundException.
            if (!row.moveToFirst()) throw new FileNotFoundException(uri.toString());
            // The mode string, for example "r", is parsed into descriptor flags, and the file on
            // disk is opened directly.
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    /**
     * This and the three write operations below do nothing: no mime type, no inserted uri, zero
     * rows affected.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
