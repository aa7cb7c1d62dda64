/*
 * Checks for a LAME tag at the buffer's current position and, when found, keeps a 9-character
 * encoder string read from the start of that tag; any other tag yields null.
 */
package app.lame;

import util.YtbSearchTask;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class LameFrame {

    private LameFrame(ByteBuffer byteBuffer) {
        this.encoder = YtbSearchTask.getString(byteBuffer, 0, 9, StandardCharsets.ISO_8859_1);
    }

    public static LameFrame parseLameFrame(ByteBuffer byteBuffer) {
        ByteBuffer slice = byteBuffer.slice();
        String id = YtbSearchTask.getString(slice, 0, 4, StandardCharsets.ISO_8859_1);
        // Resets the slice to offset 0 so the constructor reads from the tag's start even if the
        // id read moved the position.
        slice.rewind();

        if (id.equals("LAME")) {
            return new LameFrame(slice);
        }

        return null;
    }

    public String encoder;

    public String getEncoder() {
        return encoder;
    }
}
