/*
 * Builds a small mp3 by hand and has AudioMetaHelper write title, artist, a comment and a cover
 * into it off the main thread. It then reads them back through the parse the library scan uses,
 * and checks the artwork on the raw tag. A second case checks that tags are still read when the
 * file name's extension is upper case.
 */
package app.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ralriren.db.DataTestSupport;

import org.jaudiotagger.tag.Tag;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AudioTagsJobTest {

    /** An mp3 as a download leaves it: an ID3v2.3 tag with a title, then silent MPEG-1 layer III frames. */
    static File mp3(File file) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The leading zero byte is the ID3v2 text-encoding marker for ISO-8859-1, so the title
        // itself reads back as Old.
        byte[] title = "\0Old".getBytes(StandardCharsets.ISO_8859_1);
        // The ID3 tag size leaves out the 10-byte header: frame header 10, body 4 and padding 256
        // make 270.
        int tagSize = 10 + title.length + 256;
        // The size is written syncsafe, seven bits per byte: 270 >> 7 is 2 and 270 & 0x7f is 14,
        // and two bytes hold it only while it stays under 16384.
        out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, (byte) (tagSize >> 7), (byte) (tagSize & 0x7f)});
        out.write(new byte[]{'T', 'I', 'T', '2', 0, 0, 0, (byte) title.length, 0, 0});
        out.write(title);
        out.write(new byte[256]);
        for (int i = 0; i < 60; i++) {
            byte[] frame = new byte[417]; // 128 kbit/s, 44.1 kHz
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x90;
            out.write(frame);
        }
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.writeTo(stream);
        }
        return file;
    }

    @Test
    public void downloadedFileGetsTagsAndCoverAndTheyReadBack() throws Exception {
        Application app = DataTestSupport.start();
        // The name ends in .mxx after .mp3, so the writer gets a file whose last extension is not
        // mp3.
        File song = mp3(new File(app.getFilesDir(), "song.mp3.mxx"));
        File cover = new File(app.getFilesDir(), "cover.png");
        try (FileOutputStream stream = new FileOutputStream(cover)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }

        // What a finished download does (off the main thread): title, artist, the video id and a cover.
        DataTestSupport.off(() -> {
            AudioMetaHelper.writeMetaInfoToFileWithCover(song, "New ♪ title", "Ann", "yid_abc", true, cover.getAbsolutePath());
            return null;
        });

        // What the library scan reads from the file.
        AudioMetaHelper.AudioTagWrapper read = AudioMetaHelper.parseAudioMetaInfo(Uri.fromFile(song), song.getAbsolutePath(), false, true);
        // The note sign is expected back as a single space, not as itself.
        assertEquals("New   title", read.getTitle());
        assertEquals("Ann", read.getArtist());
        assertEquals("yid_abc", read.getComment());
        // Artwork is checked on the jaudiotagger tag read straight from the file rather than
        // through the wrapper.
        Tag tag = AudioFileIo.safeRead(song).getTag();
        assertNotNull(tag.getFirstArtwork());
    }

    @Test
    public void aFileWithAnUpperCaseExtensionHasItsTagsRead() throws Exception {
        Application app = DataTestSupport.start();
        File song = mp3(new File(app.getFilesDir(), "SONG.MP3"));
        AudioMetaHelper.AudioTagWrapper read = AudioMetaHelper.parseAudioMetaInfo(Uri.fromFile(song), song.getAbsolutePath(), false, true);
        // Old is the title mp3() wrote, so this shows the ID3 tag was parsed despite the name
        // SONG.MP3.
        assertEquals("Old", read.getTitle());
    }
}
