/*
 * Provides the shared checks and file handling for deleting or writing an audio file's tag, and
 * leaves the format-specific work to subclasses. Each public method checks writability when the
 * global tag options request it and rejects files of 100 bytes or less. It then opens the file
 * read-write, passes the tag, the open file and the absolute path to the abstract hook, and closes
 * the file afterwards. I/O failures are reported as CannotWriteException.
 */
package app.tag;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.logging.Logger;

import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.logging.ErrorMessage;

import app.audio.AudioFile;
import app.content.AudioTag;
import app.content.TagOptions;
import app.util.IoUtils;

public abstract class TagWriter {

    //Logger
    public static Logger logger = Logger.getLogger("org.jaudiotagger.audio.generic");

    /**
     * Delete the tag
     * @param audioFile
     * @throws CannotWriteException
     */
    public void delete(AudioFile audioFile) throws CannotWriteException {
        File file = audioFile.getFile();
        // Enforced only when the options singleton enables writability checks. Otherwise a
        // read-only file fails later, when the read-write open throws an IOException.
        if (TagOptions.getInstance().isCheckIsWritable()) {
            if (!file.canWrite()) {
                throw new CannotWriteException(ErrorMessage.GENERAL_DELETE_FAILED.getMsg(file));
            }
        }

        // A 100-byte file is rejected and a 101-byte file passes. A missing file reports a length
        // of 0, so it is rejected here before the read-write open could create it.
        if (audioFile.getFile().length() <= 100) {
            throw new CannotWriteException(ErrorMessage.GENERAL_DELETE_FAILED_BECAUSE_FILE_IS_TOO_SMALL
                    .getMsg(file));
        }

        RandomAccessFile rfile = null;
        try {
            //Writing Data to the file
            try {
                rfile = new RandomAccessFile(file, "rw");
                deleteTag(audioFile.getTag(), rfile, file.getAbsolutePath());
            } catch (IOException ioe) {
                // Wraps the I/O error in a message with the quoted path and keeps the original
                // error as the cause.
                throw new CannotWriteException("\"" + file.getAbsolutePath() + "\" :" + ioe, ioe);
            }
        } finally {
            // Runs even when the hook throws. rfile is still null if opening failed.
            IoUtils.closeQuietly(rfile);
        }
    }

    /**
     * Write the file
     *
     * @param audioFile
     * @throws CannotWriteException
     */
    public void write(AudioFile audioFile) throws CannotWriteException {
        File file = audioFile.getFile();
        if (TagOptions.getInstance().isCheckIsWritable()) {
            if (!file.canWrite()) {
                // Unlike delete, write also logs a severe message before throwing.
                logger.severe(ErrorMessage.GENERAL_WRITE_FAILED.getMsg(audioFile.getFile().getPath()));
                throw new CannotWriteException(ErrorMessage.GENERAL_WRITE_FAILED_TO_OPEN_FILE_FOR_EDITING
                        .getMsg(file));
            }
        }

        if (audioFile.getFile().length() <= 100) {
            throw new CannotWriteException(ErrorMessage.GENERAL_WRITE_FAILED_BECAUSE_FILE_IS_TOO_SMALL
                    .getMsg(file));
        }

        RandomAccessFile rfile = null;
        try {
            //Writing Data to the file
            try {
                rfile = new RandomAccessFile(file, "rw");
                writeTag(audioFile.getTag(), rfile, file.getAbsolutePath());
            } catch (IOException ioe) {
                throw new CannotWriteException("\"" + file.getAbsolutePath() + "\" :" + ioe, ioe);
            }
        } finally {
            // Closes the file whether writeTag succeeded or threw.
            IoUtils.closeQuietly(rfile);
        }
    }

    /**
     * Write the tag to the file
     *
     * @param tag
     * @param file
     * @param filename
     * @throws CannotWriteException
     */
    public abstract void writeTag(AudioTag tag, RandomAccessFile file, String filename) throws CannotWriteException;

    /**
     * Delete the tag fromt the file
     *
     * @param tag
     * @param file
     * @throws CannotWriteException
     */
    public abstract void deleteTag(AudioTag tag, RandomAccessFile file, String filename) throws CannotWriteException;
}
