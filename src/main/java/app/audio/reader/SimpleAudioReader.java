/*
 * Runs the base read with empty encoding info. Each tag read creates a new SecondaryTagReader and
 * passes it both raf, rewound to offset 0, and the absolute path.
 */
package app.audio.reader;

import encoding.EncodingInfo;
import app.content.AudioTag;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.jaudiotagger.audio.exceptions.CannotReadException;

/**
 * 用 SecondaryTagReader 读取标签
 */
public class SimpleAudioReader extends AbstractAudioFileReader {

    /**
     * 返回空的编码信息
     */
    @Override
    public EncodingInfo getEncodingInfo(RandomAccessFile raf, String fileName) {
        return new EncodingInfo();
    }

    @Override
    public AudioTag getTag(RandomAccessFile raf, String fileName) throws IOException, CannotReadException {
        return new SecondaryTagReader().read(raf, fileName);
    }
}
