package app.metadata;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import app.audio.reader.FileExtensions;
import app.util.LogUtils;
import app.util.StorageHelper;

/**
 * Reads audio files with jaudiotagger. The format is taken from the file name without the app's
 * own ".mxx"/".mvx" and ".temp" suffixes, so a downloaded "song.mp3.mxx" is read (and written back
 * by commit) as mp3. Every read returns null instead of throwing.
 */
public class AudioFileIo {

    public static AudioFile safeRead(File file) {
        return safeReadAs(file, FileExtensions.getExtension(file));
    }

    public static AudioFile safeReadAs(File file, String ext) {
        try {
            return TextUtils.isEmpty(ext) ? AudioFileIO.read(file) : AudioFileIO.readAs(file, ext.toLowerCase(Locale.ROOT));
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e("read_write_metadata", "read failed: " + file, e);
            }
            return null;
        }
    }

    /**
     * Reads a file that only its uri can open (scoped storage) from a copy in the cache folder;
     * the result is for reading only.
     */
    public static AudioFile safeRead(Uri uri, String ext) {
        File copy = new File(StorageHelper.getInstance().getCacheDir(), "tag_read." + ext);
        try (InputStream in = StorageHelper.getInstance().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (Throwable e) {
            copy.delete();
            return null;
        }
        AudioFile audioFile = safeReadAs(copy, ext);
        copy.delete();
        return audioFile;
    }
}
