/*
 * Reads audio files given as URIs instead of Java files or random-access handles. read(Uri) checks
 * that the StorageFile for the URI exists, is readable and is larger than 100 bytes. It then asks
 * the subclass's getTag(Uri) for the tag and wraps the tag with the URI in a CompatAudioFile. The
 * handle-based entry points from the parent throw instead of reading.
 */
package audioread;

import android.net.Uri;
import android.util.Log;

import audio.AudioFile;

import encoding.EncodingInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

import lombok.SneakyThrows;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.NoReadPermissionsException;
import org.jaudiotagger.logging.ErrorMessage;

import app.audio.reader.AbstractAudioFileReader;

import storage.StorageFile;

import app.content.AudioTag;

import app.util.LogUtils;

public abstract class BaseAudioFileReader extends AbstractAudioFileReader {
    private static final String AUDIO_READER_TAG = "mx_audio_reader";

    /**
     * Both handle-based overrides are final and always throw, so subclasses can supply tags only
     * through getTag(Uri).
     */
    @Override
    public final AudioTag getTag(RandomAccessFile filer, String ext) {
        throw new UnsupportedOperationException("uri cannot use for this");
    }

    @Override
    public final EncodingInfo getEncodingInfo(RandomAccessFile file, String ext) {
        throw new UnsupportedOperationException("uri cannot use for this");
    }

    @Override
    public AudioFile read(File file) {
        return null;
    }

    /**
     * SneakyThrows lets the checked exceptions thrown below escape even though the method declares
     * none.
     */
    @SneakyThrows
    public CompatAudioFile read(Uri uri) {
        if (LogUtils.debugEnabled) {
            Log.d("mx_audio_reader", ErrorMessage.GENERAL_READ.getMsg(uri));
        }
        StorageFile storageFile = StorageFile.create(uri.toString());
        // A missing file is reported as FileNotFoundException, and an existing but unreadable one
        // as NoReadPermissionsException.
        if (!storageFile.canRead()) {
            if (!storageFile.exists()) {
                throw new FileNotFoundException(ErrorMessage.UNABLE_TO_FIND_FILE.getMsg(uri));
            }
            throw new NoReadPermissionsException(ErrorMessage.GENERAL_READ_FAILED_DO_NOT_HAVE_PERMISSION_TO_READ_FILE.getMsg(uri));
        }
        // Small files are rejected before any parsing: a 100-byte file throws, while a 101-byte
        // file goes on to getTag.
        if (storageFile.length() <= 100) {
            throw new CannotReadException(ErrorMessage.GENERAL_READ_FAILED_FILE_TOO_SMALL.getMsg(uri.toString()));
        }

        try {
            AudioTag tag = getTag(uri);
            CompatAudioFile compatFile = new CompatAudioFile(uri, tag);
            return compatFile;
        } catch (Exception e) {
            // A CannotReadException from getTag is rethrown unchanged. Every other exception,
            // including FileNotFoundException, is wrapped in a CannotReadException whose message
            // starts with the URI.
            if (e instanceof CannotReadException) {
                throw e;
            }
            if (LogUtils.debugEnabled) {
                Log.d(AUDIO_READER_TAG, ErrorMessage.GENERAL_READ.getMsg(uri), e);
            }
            throw new CannotReadException(uri + ":" + e.getMessage(), e);
        }
    }

    public abstract AudioTag getTag(Uri uri) throws FileNotFoundException;
}
