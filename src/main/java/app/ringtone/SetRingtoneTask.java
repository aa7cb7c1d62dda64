/*
 * Sets the phone's default ringtone to a given audio file and shows a success or failure toast.
 * run() checks that the file exists and picks a content uri: the supplied one if it is a content
 * uri, otherwise one looked up by path in the media store and, under scoped storage, in the app
 * database. setPhoneRingToneResult then tries up to three routes, reading the setting back after
 * each. Any exception, including a false result, ends in the failure toast.
 */
package app.ringtone;

import share.RingtoneCopyConverter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import app.res.StringResources;

import com.ralriren.db.AppDatabase;

import java.io.File;

import app.util.IoUtils;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.MediaUtils;
import app.util.ToastUtils;
import app.util.UriUtils;

public class SetRingtoneTask implements Runnable {

    public String uriText;
    public String filePath;

    public SetRingtoneTask(String filePath, String uriText) {
        this.filePath = filePath;
        this.uriText = uriText;
    }

    @Override
    public void run() {
        try {
            checkPath(filePath);
            boolean setRingtone = false;
            // An empty or non-content uriText falls back to a path lookup; generateUriFromPath may
            // return null, which setPhoneRingToneResult reports as false.
            if (TextUtils.isEmpty(uriText) || !UriUtils.isContentUri(uriText)) {
                Uri uri = generateUriFromPath(filePath);

                if (LogUtils.debugEnabled) {
                    Log.e("setMyRingtone", "generateUriFromPath path=" + filePath + "，uri=" + uri);
                }

                setRingtone = setPhoneRingToneResult(uri, filePath);
            } else {
                Uri uri = Uri.parse(uriText);
                setRingtone = setPhoneRingToneResult(uri, filePath);
            }
            if (LogUtils.debugEnabled) {
                Log.e("setMyRingtone", "setPhoneRingToneResult=" + setRingtone);
            }
            // A false result is turned into an exception so both failure paths share the single
            // failure toast in the catch block.
            if (!setRingtone) {
                throw new IllegalStateException("set ringtone failed");
            } else {
                ToastUtils.showShort(StorageHelper.getInstance(), StringResources.set_ringtone_success);
            }
        } catch (Throwable e) {
            // Catches the IllegalStateException above, checkPath's IllegalArgumentException and
            // any other throwable from the lookups or settings calls.
            ToastUtils.showShort(StorageHelper.getInstance(), StringResources.set_ringtone_failure);
        }
    }

    private void checkPath(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            throw new IllegalArgumentException("path cannot null or file not exist");
        }
    }

    /**
     * Queries the files collection for the row whose DATA column equals the path and takes its
     * _ID; id stays 0 when no row matches or the cursor is null.
     */
    private Uri generateUriFromPath(String path) {
        long id = 0;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = StorageHelper.getInstance().getContentResolver();
            cursor = contentResolver.query(MediaUtils.filesUri, new String[]{MediaStore.Audio.AudioColumns._ID},
                    MediaStore.Audio.AudioColumns.DATA + "=?",
                    new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        if (LogUtils.debugEnabled) {
            Log.e("setMyRingtone", "generateUriFromPath path=" + path + "，id=" + id);
        }

        // Under scoped storage the media store may not return the file, so look it up in the app database
        if(id<=0 && StorageHelper.isAndroidQAndTargetQAndNoStorageLegacy()){
            id = AppDatabase.getInstance(StorageHelper.getInstance()).musicDao().getIdByPath(path);
        }
        if (LogUtils.debugEnabled) {
            Log.e("setMyRingtone", "2generateUriFromPath path=" + path + "，id=" + id);
        }
        // For example an id of 42 gives filesUri with /42 appended; an id of 0 or less from both
        // lookups gives null.
        return id > 0 ? ContentUris.withAppendedId(MediaUtils.filesUri, id) : null;
    }

    /**
     * Returns true when the system reports the uri as the default ringtone after setting it,
     * trying the given uri first, then the same id under the external audio collection, then a
     * converted copy of the file.
     */
    private boolean setPhoneRingToneResult(Uri newUri, String filePath) {
        if (newUri == null) {
            return false;
        }
        if (LogUtils.debugEnabled) {
            Log.e("setMyRingtone", "setPhoneRingToneResult newUri=" + newUri + ",filePath=" + filePath);
        }

        RingtoneManager.setActualDefaultRingtoneUri(StorageHelper.getInstance(),
                RingtoneManager.TYPE_RINGTONE, newUri);
        Uri actualDefaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(
                StorageHelper.getInstance(),
                RingtoneManager.TYPE_RINGTONE);

        // Success is judged by reading the setting back and comparing uri strings, since
        // setActualDefaultRingtoneUri itself returns nothing.
        boolean result = TextUtils.equals(actualDefaultRingtoneUri.toString(), newUri.toString());

        if (LogUtils.debugEnabled) {
            Log.e("setMyRingtone", "actualDefaultRingtoneUri=" + actualDefaultRingtoneUri + ",newUri=" + newUri
                    + ",success=" + result);
        }

        if (!result) {
            // Retry with the audio media collection uri instead of the files uri
            String newestUri = newUri.toString().replace(MediaUtils.filesUri.toString(), MediaStore.Audio.Media.getContentUri("external").toString());
            RingtoneManager.setActualDefaultRingtoneUri(StorageHelper.getInstance(),
                    RingtoneManager.TYPE_RINGTONE, Uri.parse(newestUri));
            actualDefaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(
                    StorageHelper.getInstance(),
                    RingtoneManager.TYPE_RINGTONE);

            // The second check compares against the rewritten audio-collection uri string, not the
            // original files uri.
            boolean sysResult = TextUtils.equals(actualDefaultRingtoneUri.toString(), newestUri.toString());

            if (LogUtils.debugEnabled) {
                Log.e("setMyRingtone", "2actualDefaultRingtoneUri=" + actualDefaultRingtoneUri + ",newestUri=" + newestUri
                        + ",success=" + sysResult);
            }

            if (!sysResult) {
                // Convert the file to a new path, scan it and set the scanned uri as ringtone
                String resultPath = new RingtoneCopyConverter().convert(filePath, "");

                if (LogUtils.debugEnabled) {
                    Log.e("setMyRingtone", "resultPath=" + resultPath);
                }

                // A converter result equal to the original path counts as no conversion and gives
                // false; otherwise the new file is scanned so it gets its own media store uri.
                if (!TextUtils.equals(resultPath, filePath)) {
                    MediaScannerConnection.scanFile(StorageHelper.getInstance(),
                            new String[]{resultPath},
                            new String[]{"audio/*"},
                            (path, uri) -> {
                                // The scan completes asynchronously; a null uri means no media
                                // store entry was produced and the ringtone stays unchanged.
                                if (uri == null) {
                                    return;
                                }
                                RingtoneManager.setActualDefaultRingtoneUri(StorageHelper.getInstance(),
                                        RingtoneManager.TYPE_RINGTONE, uri);
                                Uri actualDefaultRingtoneUri2 = RingtoneManager.getActualDefaultRingtoneUri(
                                        StorageHelper.getInstance(),
                                        RingtoneManager.TYPE_RINGTONE);

                                if (LogUtils.debugEnabled) {
                                    Log.e("setMyRingtone", "uri=" + uri + ",path=" + path + ",actualDefaultRingtoneUri=" + actualDefaultRingtoneUri2);
                                }
                            });
                    // True is returned once the scan is requested; the callback's own set and
                    // read-back runs later and only logs its outcome.
                    return true;
                }
                return false;
            }
        }
        return true;
    }
}
