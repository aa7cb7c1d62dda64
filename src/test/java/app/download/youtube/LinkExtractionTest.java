/*
 * Runs ParseManager on a ParsedEntity that carries only a video id, then polls the main looper
 * until the listener reports. The parse helper returns whichever object ends the wait: the
 * ParsedEntity on success, or the Throwable on failure. The test then checks which kind it got.
 */
package app.download.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralriren.discover.dao.entity.ParsedEntity;
import com.ralriren.discover.dao.entity.ParsedItem;
import com.ralriren.utils.download.WebDownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.net.OnlineTestSupport;
import app.network.MobileDataType;
import app.util.StorageHelper;

/**
 * Job: a link is turned into the streams the format dialog offers (ParseManager, as
 * DownloadSelectDialog queues it); an unknown video fails. The server stand-in answers the watch
 * pages from the media catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkExtractionTest {

    private static Object parse(String id) throws InterruptedException {
        ParsedEntity entity = new ParsedEntity();
        entity.setTh_id(id);
        AtomicReference<Object> end = new AtomicReference<>();
        // Only the two ParsedEntity callbacks set end. The WebDownloadInfo callbacks are left
        // empty, so an outcome reported only through them would end in the timeout assertion.
        ParseManager.getInstance().addTask(entity, new ParseListener() {
            @Override
            public void onSuccess(ParsedEntity parsedEntity) {
                end.set(parsedEntity);
            }

            @Override
            public void onError(ParsedEntity parsedEntity, Throwable throwable) {
                end.set(throwable);
            }

            @Override
            public void onSuccess(WebDownloadInfo downloadInfo) {
            }

            @Override
            public void onError(WebDownloadInfo downloadInfo, Throwable throwable) {
            }
        });
        // Each pass idles the main looper so callbacks posted there run, then sleeps 20 ms to give
        // background threads time. The 20-second deadline turns a parse that never ends into a
        // failed assertion instead of a hang.
        long deadline = System.currentTimeMillis() + 20_000;
        while (end.get() == null) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return end.get();
    }

    @Test
    public void turnsAVideoLinkIntoAudioAndVideoStreams() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StorageHelper.initContext(app, true);
        OnlineTestSupport.start();
        // The network observer refreshes the stored network code on a change.
        MobileDataType.getCustomNetworkTypeCodeFetchImmediately(true);

        Object result = parse("Pq7dLm2ZxC4");
        assertTrue(String.valueOf(result), result instanceof ParsedEntity);
        ParsedEntity parsed = (ParsedEntity) result;
        assertNotNull(parsed.getParse_type());
        assertFalse(parsed.getAudio_list().isEmpty());
        ParsedItem audio = parsed.getAudio_list().get(0);
        // The URL is passed as the assertion message, so a failure shows the link that was
        // actually chosen.
        assertTrue(audio.getUrl(), audio.getUrl().contains("id=Pq7dLm2ZxC4") && audio.getUrl().contains("itag=140"));
        assertEquals("mp3", audio.getSuffix());
        List<String> resolutions = new ArrayList<>();
        for (ParsedItem video : parsed.getVideo_list()) {
            resolutions.add(video.getResolution());
        }
        assertTrue(resolutions.toString(), resolutions.contains("360p"));

        // The second parse goes through the same ParseManager instance. A video id with no match
        // must end in onError.
        assertTrue(parse("noSuchVideo") instanceof Throwable);
    }
}
