/*
 * Turns an incoming view intent that carries a content or file URI into a MusicEntity and hands it
 * to the ViewOutsideMediaEvents singleton. analyzeIntent filters on action, scheme and a non-empty
 * data string, then getOpenFileEntity builds the entity. It tries to grant read access on the URI,
 * derives a display title from the resolved file name or the URI text, and marks the item audio or
 * not from the MIME type and extension.
 */
package app.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.file.DocumentFileUtil;

import com.ralriren.dao.entity.MusicEntity;

public class OpenFileIntentHandler {

    public static String tag = "OtherAppOpenFilesWorker";

    public static void analyzeIntent(Intent intent) {
        if (LogUtils.debugEnabled) {
            Log.e(tag, "viewMediaFile getData=" + intent.getData()
                    + ",getAction=" + intent.getAction() + ",getType=" + intent.getType() + ",getScheme=" + intent.getScheme());
        }
        // Only ACTION_VIEW with a content or file scheme is handled. Any other intent, or one
        // whose data string is empty, is ignored silently and nothing is added.
        if (Intent.ACTION_VIEW.equals(intent.getAction())
                && (TextUtils.equals(intent.getScheme(), "content")
                || TextUtils.equals(intent.getScheme(), "file"))) {
            String path = intent.getDataString();
            if (!TextUtils.isEmpty(path)) {
                String type = intent.getType();
                MusicEntity entity = getOpenFileEntity(path, type);
                ViewOutsideMediaEvents.getInstance().addMediaFile(entity);
            }
        }
    }

    private static MusicEntity getOpenFileEntity(String path, String type) {
        MusicEntity entity = new MusicEntity();
        // A failing grant is swallowed, so the entity is still built and returned even when the
        // grant throws.
        if (StorageHelper.isOverAndroidN()) {
            try {
                StorageHelper.getInstance().grantUriPermission(StorageHelper.getInstance().getPackageName(), Uri.parse(path),
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Throwable th) {
            }
        }
        String title = DocumentFileUtil.getFileNameDocumentUri(StorageHelper.getInstance(), Uri.parse(path));
        entity.setFilePath(path);
        entity.setUri(path);
        // The id is the string hash of the URI, so the same URI always yields the same id, while
        // two different URIs can share one.
        entity.setSysId(path.hashCode());
        // With no MIME type, setAudio is never called and the entity keeps its default. Otherwise
        // a type starting with video, or a path ending in .mvx, gives false: audio/mpeg on
        // song.mp3 gives true, video/mp4 gives false.
        if (!TextUtils.isEmpty(type)) {
            entity.setAudio(!type.startsWith("video") && !path.endsWith(".mvx"));
        }
        if (LogUtils.debugEnabled) {
            Log.e(tag, title + ",enter mx type=" + type + "，path=" + path);
        }
        entity.setArtist("<unknown>");
        if (!TextUtils.isEmpty(title)) {
            // Only the text after the last dot is dropped, so "a.b.mp3" becomes "a.b", while a
            // name with no dot is kept whole.
            if (title.contains(".")) {
                title = title.substring(0, title.lastIndexOf("."));
            }
            entity.setTitle(title);
        } else {
            try {
                String decodedPath = Uri.decode(path);
                if (LogUtils.debugEnabled) {
                    Log.e(tag, "enter mx path=" + decodedPath);
                }
                int lastIndexOf = decodedPath.lastIndexOf("/");
                entity.setTitle(decodedPath.substring(lastIndexOf + 1));
            } catch (Exception e) {
            }
        }
        return entity;
    }
}
