package app.js;

import static com.ralriren.db.DataTestSupport.off;
import static com.ralriren.db.DataTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import app.net.OnlineTestSupport;
import stubserver.StubServer;

/** The server scripts: /js/gconf lists them, each is downloaded, checked against its md5, decoded and kept in files/j. */
@RunWith(RobolectricTestRunner.class)
public class JsScriptUpdateTest {

    private static void update() {
        off(() -> {
            JsScriptCache.JsUpdater.run();
            return null;
        });
    }

    @Test
    public void scriptsAreDownloadedDecodedAndKeptOnce() throws Exception {
        Application app = OnlineTestSupport.start();

        update();
        String path = JsScriptCache.getJsPathByCate("ytb_play");
        // read back as the extractor reads it (line by line, without the line breaks)
        assertEquals(new String(Files.readAllBytes(StubServer.data("js/ytb_play.js")), "UTF-8").replace("\n", ""), JsScriptCache.getJsByPath(path));
        waitFor("the versions noted", () -> JsScriptCache.JsUpdater.getCustomJsVer().contains("ytb_play(ytb_play):1_"));

        // an unchanged version is not fetched again: the kept file stays as it is
        File kept = new File(path);
        assertTrue(kept.setLastModified(1000));
        update();
        assertEquals(1000, kept.lastModified());
        assertEquals(4, new File(app.getFilesDir(), "j").list().length);
    }
}
