/*
 * Runs the base read's access and size checks, but the result carries empty encoding info and a
 * null tag.
 */
package app.audio.reader;

import encoding.EncodingInfo;
import app.content.AudioTag;

import java.io.RandomAccessFile;

/**
 * 不读取标签的音频读取类，标签始终为空
 */
public class NoTagAudioReader extends AbstractAudioFileReader {
    @Override
    public EncodingInfo getEncodingInfo(RandomAccessFile raf, String fileName) {
        return new EncodingInfo();
    }

    @Override
    public AudioTag getTag(RandomAccessFile raf, String fileName) {
        return null;
    }
}
