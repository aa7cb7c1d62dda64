/*
 * Runs SetRingtoneTask directly on the test thread for a song path and a media URI, then drains
 * the main looper so the posted toast appears. It then checks the default ringtone URI in system
 * settings and the toast text. In one case a 16-byte file is written so the path exists; in the
 * other the file is never created and the ringtone stays unset.
 */
package app.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.media.RingtoneManager;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.util.StorageHelper;

// Job: set a song as the phone ringtone (the task SettingsHelper.setMyRingtone runs).
@RunWith(RobolectricTestRunner.class)
public class SetRingtoneJobTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StorageHelper.initContext(app, true);
    }

    @Test
    public void setsTheSongsMediaUriAsDefaultRingtone() throws Exception {
        File song = new File(app.getFilesDir(), "song.mp3");
        // Only the file's existence matters here; its 16 bytes are not real audio.
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[16]);
        }
        new SetRingtoneTask(song.getPath(), "content://media/external/audio/media/42").run();
        // Idling the main looper runs what the task posted there, including the toast.
        ShadowLooper.idleMainLooper();
        // The ringtone becomes the media URI that was passed in, not a URI built from the file
        // path.
        assertEquals(Uri.parse("content://media/external/audio/media/42"),
                RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Ringtone set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingFileLeavesTheRingtoneAndSaysSo() {
        new SetRingtoneTask(new File(app.getFilesDir(), "gone.mp3").getPath(), "content://media/external/audio/media/7").run();
        ShadowLooper.idleMainLooper();
        // null means no default ringtone was written in this fresh environment.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Could not set the ringtone", ShadowToast.getTextOfLatestToast());
    }
}
