/*
 * Turns one MediaStore files row into a MusicEntity or VideoEntity, or returns null when the row
 * is skipped. queryProjection fixes the column order that toEntity reads by index. Row values come
 * first; caller maps keyed by MediaStore id replace titles and fill in only empty artists or zero
 * durations, and favorites are matched by file path.
 */
package app.localfile;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.ralriren.dao.entity.MediaEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.dao.entity.VideoEntity;

import java.io.File;
import java.util.HashSet;
import java.util.Map;

import app.file.CommonFileUtil;
import app.file.DocumentUris;
import app.util.LogUtils;
import app.util.MediaUtils;
import app.util.StorageHelper;

public abstract class BaseLocalFileLoader implements Runnable {

    public BaseLocalFileLoader() {

    }

    /**
     * Column order is a contract with toEntity: 0 id, 1 path, 2 display name, 3 size, 4 modified
     * time, 5 MIME type, 6 title, 7 duration, 8 bucket name, and 9 artist on API 30 and above.
     */
    public String[] queryProjection() {
        String[] projection = new String[]{
                MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.TITLE,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new String[]{
                    MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.SIZE,
                    MediaStore.Files.FileColumns.DATE_MODIFIED,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.TITLE,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Audio.Media.ARTIST
            };
        }
        return projection;
    }

    public Uri queryUri() {
        return MediaUtils.filesUri;
    }

    public MusixEntity toEntity(Cursor cursor, boolean onlyQueryFolder, Map<Long, String> artistMap,
                                 Map<Long, Long> durationMap, HashSet<String> favorites, Map<Long, String> titleMap) {
        String path = cursor.getString(1);
        if (LogUtils.debugEnabled) {
            LogUtils.logError("mx_base_file","BaseLocalAllFileLoader path:" + path);
        }
        if (TextUtils.isEmpty(path)) return null;
        // When this flag is set, a path that is a directory on disk is skipped.
        if (onlyQueryFolder) {
            File file = new File(path);
            if (file.isDirectory()) return null;
        }
        long length = cursor.getLong(3);
        // Only a size of zero or less is rechecked on disk, and the row is dropped at 1024 bytes
        // or less: 800 bytes is skipped, while 5000 is kept as 5000.
        if (length <= 0) {
            File file = new File(path);
            length = file.length();
            if (length <= 1024) return null;
        }

        long sysId = cursor.getLong(0);
        String displayName = cursor.getString(2);
        long lastModified = cursor.getLong(4);
        // MediaStore stores this in seconds, and scaling converts it to milliseconds, e.g. 1500
        // becomes 1500000.
        lastModified *= 1000;
        String mimeType = cursor.getString(5);
        String title = cursor.getString(6);
        String folder = cursor.getString(8);

        MediaEntity mediaEntity = null;
        Uri uri = MediaUtils.filesUri;
        // The MIME type picks the entity and the base URI: audio uses the audio table, video and
        // every other type use the files table, and other types leave the entity null.
        if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("audio/")) {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            mediaEntity = new MusicEntity();
        } else if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("video/")) {
            uri = MediaUtils.filesUri;
            mediaEntity = new VideoEntity();
        }

        String tUri = ContentUris.withAppendedId(uri, sysId).toString();
        // The extension overrides the MIME type, but tUri is already built, so a .mxx row with a
        // non-audio MIME type becomes a MusicEntity with a files-table URI.
        if (path.endsWith(".mvx") || path.endsWith(".mvv")) {
            mimeType = "video/*";
            mediaEntity = new VideoEntity();
        } else if (path.endsWith(".mxx")) {
            mimeType = "audio/*";
            mediaEntity = new MusicEntity();
        }


        if (mediaEntity == null) return null;

        mediaEntity.setSysId(sysId);
        mediaEntity.setFilePath(path);
        mediaEntity.setDir(folder);
        mediaEntity.setDirPath(CommonFileUtil.getParentDirByAbsolutePath(path));
        mediaEntity.setDisplayName(displayName);
        // Falls back to a name derived from the path when the row's display name is null or empty.
        if (mediaEntity.getDisplayName() == null
                || TextUtils.isEmpty(mediaEntity.getDisplayName())) {
            mediaEntity.setDisplayName(DocumentUris.getDisplayNameByFilePath(mediaEntity.getFilePath()));
        }

        mediaEntity.setSize(length);
        mediaEntity.setDate(lastModified);

        // A titleMap entry replaces the row title even when the row has one; an empty result then
        // falls back to the display name.
        if (titleMap.containsKey(sysId)) {
            mediaEntity.setTitle(titleMap.get(sysId));
        } else {
            mediaEntity.setTitle(title);
        }

        if (mediaEntity.getTitle() == null
                || TextUtils.isEmpty(mediaEntity.getTitle())) {
            mediaEntity.setTitle(mediaEntity.getDisplayName());
        }

        //artist
        String artist = "";
        // Column 9 exists only when queryProjection added the artist on API 30 and above, so this
        // guard must stay in step with that check.
        if (StorageHelper.isOverAndroidR()) {
            artist = cursor.getString(9);
        }
        artist = getArtist(artistMap, mediaEntity.getSysId(), artist);

        if (LogUtils.debugEnabled) {
            Log.d("AudioManager", "getMixAudioCursor 00 id=" + sysId
                    + ",getSysId=" + mediaEntity.getSysId()
                    + ",artist=" + artist
                    + ",artistMap=" + artistMap.containsKey(mediaEntity.getSysId())
                    + ",containsKey=" + artistMap.containsKey(sysId)
            );
        }

        //duration
        long duration = cursor.getLong(7);
        duration = getDuration(durationMap, mediaEntity.getSysId(), duration);

        if (LogUtils.debugEnabled) {
            Log.d("AudioManager", "getMixAudioCursor 00 mimeType=" + mimeType
                    + ",duration=" + duration
                    + ",artist=" + artist + ",fileSize=" + length + ",title=" + title);
        }

        mediaEntity.setUri(tUri);
        // True only when there is both a duration and a real artist, and it is evaluated before an
        // empty artist becomes "<unknown>".
        mediaEntity.setCheckedDuration(duration > 0 && !TextUtils.isEmpty(artist));
        mediaEntity.setArtist(TextUtils.isEmpty(artist) ? "<unknown>" : artist);
        mediaEntity.setDuration(duration);

        // Favorites are matched by full file path, and only for music entities.
        if (mediaEntity instanceof MusicEntity) {
            ((MusicEntity) mediaEntity).setFavorites(favorites.contains(path));
        }

        return mediaEntity;
    }

    @Nullable
    private String getArtist(Map<Long, String> artistMap, long sysId, String artist) {
        // The map fills in only when the row gave no artist; below API 30 toEntity passes an empty
        // artist, so the map is the only source.
        if (TextUtils.isEmpty(artist)
                && artistMap.containsKey(sysId)) {
            return artistMap.get(sysId);
        }
        return artist;
    }

    private long getDuration(Map<Long, Long> durationMap, long sysId, long duration) {
        // The map is used only when the row duration is exactly 0, so negative values pass through
        // unchanged; a null map value gives 0.
        if (duration == 0 && durationMap.containsKey(sysId)) {
            Long d = durationMap.get(sysId);
            return d != null ? d : 0;
        }
        return duration;
    }
}
