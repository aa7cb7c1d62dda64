/*
 * Holds one received file as final fields; isAudio and isMv match fileFormat against "audio" and
 * "video", and the two helpers at the end derive a display name and a readable size.
 */
package repository;

import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;

import config.AppConfig;

/**
 * A file received from a connected device and saved on this phone.
 */
public class ResItem {
    public final long id;
    public final String resName;
    public final String realSavedPath;
    public final String fileFormat;
    public final long fileSize;
    public final long receivedTime;

    public ResItem(long id, String resName, String realSavedPath, String fileFormat, long fileSize, long receivedTime) {
        this.id = id;
        this.resName = resName;
        this.realSavedPath = realSavedPath;
        this.fileFormat = fileFormat;
        this.fileSize = fileSize;
        this.receivedTime = receivedTime;
    }

    public long getId() {
        return id;
    }

    public String getResName() {
        return resName;
    }

    public String getRealSavedPath() {
        return realSavedPath;
    }

    public boolean isAudio() {
        return "audio".equals(fileFormat);
    }

    public boolean isMv() {
        return "video".equals(fileFormat);
    }

    /**
     * The name the peer gave, else the saved file's name.
     */
    public String getCompatName() {
        // A null or empty resName falls back to the last path segment, e.g. /sdcard/Download/a.mp3
        // gives a.mp3.
        return TextUtils.isEmpty(resName) ? new File(realSavedPath).getName() : resName;
    }

    public String getFileSizeFormat() {
        // Uses the app's global context, so the size can be formatted without an activity; the
        // text depends on the locale.
        return Formatter.formatFileSize(AppConfig.getGlobalContext(), fileSize);
    }
}
