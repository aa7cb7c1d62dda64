package util;

import org.jaudiotagger.audio.generic.Utils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/** The MP3 header helper LameFrame reads its tag through. */
public class YtbSearchTask {
    /** The text of {@code length} bytes, {@code offset} bytes past the buffer's position; the position moves past them. */
    public static String getString(ByteBuffer buffer, int offset, int length, Charset charset) {
        return Utils.getString(buffer, offset, length, charset);
    }
}
