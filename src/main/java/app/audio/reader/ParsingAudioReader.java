/*
 * Runs the base read with empty encoding info. Each tag read creates a new ParsedTagReader from
 * the absolute path, which then reads from raf at offset 0.
 */
package app.audio.reader;

import encoding.EncodingInfo;
import app.content.AudioTag;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.jaudiotagger.audio.exceptions.CannotReadException;

/**
 * 用 ParsedTagReader 按文件路径读取标签
 */
public class ParsingAudioReader extends AbstractAudioFileReader {

    /**
     * 返回空的编码信息
     */
    @Override
    public EncodingInfo getEncodingInfo(RandomAccessFile raf, String fileName) {
        return new EncodingInfo();
    }

    @Override
    public AudioTag getTag(RandomAccessFile raf, String fileName) throws IOException, CannotReadException {
        return new ParsedTagReader(fileName).read(raf);
    }
}
