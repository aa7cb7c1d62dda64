/*
 * Runs the base read with empty encoding info and a tag from RawTagReader, then wraps any non-null
 * result in an AudioFileWrapper, so callers get the wrapper type.
 */
package app.audio.reader;

import audio.AudioFile;
import encoding.EncodingInfo;
import app.content.AudioTag;
import app.metadata.AudioFileWrapper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.InvalidTagException;

/**
 * 用 RawTagReader 读取标签，并把读取结果包装成 AudioFileWrapper
 */
public class ExtendedAudioReader extends AbstractAudioFileReader {

    @Override
    public EncodingInfo getEncodingInfo(RandomAccessFile raf, String fileName) {
        return new EncodingInfo();
    }

    @Override
    public AudioTag getTag(RandomAccessFile raf, String fileName) {
        // A new RawTagReader is made on each call and reads from raf, which the base read has
        // rewound to offset 0.
        return new RawTagReader().read(raf);
    }

    @Override
    public AudioFile read(File file) throws IOException, CannotReadException, InvalidAudioFrameException, ReadOnlyFileException, InvalidTagException {
        AudioFile audioFile = super.read(file);
        if (audioFile!=null) {
            // The wrapper is built from the AudioFile the base read returned.
            return new AudioFileWrapper(audioFile);
        }
        return null;
    }
}
