/*
 * Runs ShareFilesTask and RingtoneCopyConverter on files written into the app's files dir, and
 * checks the results by reading their bytes back. file() writes a UTF-8 text file and creates its
 * folder. read() checks a uri's authority and maps its path to a file by removing the "/root"
 * prefix. The task runs inside DataTestSupport.off, and the main looper is idled before the
 * callback's results are read. The second test shares two files with the same name from different
 * folders, to check that each uri resolves to its own file.
 */
package share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.ralriren.db.DataTestSupport;
import com.ralriren.utils.OfflineShareType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareFilesJobTest {

    static File file(File dir, String name, String text) throws Exception {
        // Creates nested folders such as Music/first; its false result when the folder already
        // exists is ignored.
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The file a FileProvider uri of the app stands for. */
    static String read(Uri uri) throws Exception {
        assertEquals("com.pelnotra.mena.provider", uri.getAuthority());
        // "/root" is five characters, so a path like /root/data/.../Music/b.mp3 becomes the
        // absolute file path; the bytes are decoded as UTF-8.
        return new String(Files.readAllBytes(new File(uri.getPath().substring("/root".length())).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void shareASongAndAVideoAndCopyASongToRingtones() throws Exception {
        Application app = DataTestSupport.start();
        File music = new File(app.getFilesDir(), "Music");
        File song = file(music, "b.mp3", "song bytes");
        File video = file(music, "clip.mvx", "video bytes");

        // The share task converts each file (the app's own video container is copied out as .mp4)
        // and hands FileProvider uris and one mime type to the share sheet.
        List<ArrayList<Uri>> shared = new ArrayList<>();
        // A one-element array, because the lambda can capture only effectively final locals and
        // still has to store the mime type.
        String[] mime = new String[1];
        DataTestSupport.off(() -> {
            new ShareFilesTask(List.of(song.getAbsolutePath(), video.getAbsolutePath()), (uris, type) -> {
                mime[0] = type;
                return shared.add(uris);
            }, "", OfflineShareType.MORE).run();
            return null;
        });
        // Pending main-thread work is run before shared and mime are read.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<Uri> uris = shared.get(0);
        assertEquals("*/*", mime[0]);
        assertEquals("song bytes", read(uris.get(0)));
        assertEquals("video bytes", read(uris.get(1)));
        // Only the video's uri is checked for the .mp4 ending.
        assertTrue(uris.get(1).getPath().endsWith(".mp4"));

        // Set as ringtone, when the system refuses the song's own uri: a copy goes to Ringtones/MusiX.
        String copy = new RingtoneCopyConverter().convert(file(music, "tone.mp3.mxx", "tone").getAbsolutePath(), "");
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "MusiX/tone.mp3").getAbsolutePath(), copy);
        assertEquals("tone", new String(Files.readAllBytes(new File(copy).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void twoSongsOfOneNameAreEachSharedWithTheirOwnBytes() throws Exception {
        Application app = DataTestSupport.start();
        for (String folder : new String[]{"first", "second"}) {
            // Both files are named song.mxx, one in Music/first and one in Music/second, and each
            // holds text naming its folder, so a mix-up would show in the bytes read.
            File song = file(new File(app.getFilesDir(), "Music/" + folder), "song.mxx", folder + " song bytes");
            // A fresh list for each folder, so shared.get(0) is this round's uri.
            List<ArrayList<Uri>> shared = new ArrayList<>();
            DataTestSupport.off(() -> {
                new ShareFilesTask(List.of(song.getAbsolutePath()), (uris, type) -> shared.add(uris), "", OfflineShareType.MORE).run();
                return null;
            });
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(folder + " song bytes", read(shared.get(0).get(0)));
        }
    }
}
