/*
 * Implements the tag hooks by creating a fresh TagFileAccessor for the file path on each call. The
 * accessor receives the tag and the already opened file. Writability checks, opening and closing
 * all stay in TagWriter.
 */
package app.tag;

import java.io.RandomAccessFile;

import org.jaudiotagger.audio.exceptions.CannotWriteException;

import app.content.AudioTag;

public class TagFileWriter extends TagWriter {
    /**
     * @see TagWriter#deleteTag(AudioTag, RandomAccessFile, String)
     */
    @Override
    public void deleteTag(AudioTag tag, RandomAccessFile tagData, String audioFilename) throws CannotWriteException {
        TagFileAccessor mp3TagAccessor = new TagFileAccessor(audioFilename);
        mp3TagAccessor.delete(tag, tagData);
    }


    /**
     * @see TagWriter#writeTag(AudioTag, RandomAccessFile, String)
     */
    @Override
    public void writeTag(AudioTag tag, RandomAccessFile tagData, String audioFilename) throws CannotWriteException {
        TagFileAccessor mp3TagAccessor = new TagFileAccessor(audioFilename);
        // Unlike delete, write also passes the filename on to the accessor.
        mp3TagAccessor.write(tag, tagData, audioFilename);
    }


}
