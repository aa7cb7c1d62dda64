/*
 * Plays one watch link twice through PlayDataSourceFactory's data source and checks which kept url
 * the bytes come from. First a row is inserted whose parsed url expires an hour from now, and the
 * bytes read must equal the catalogue's video file. Then the row's url is set to one that expired
 * long ago; the bytes must equal the audio file, and the kept url must later contain itag=140.
 * Database and playback calls are wrapped in off().
 */
package playurl;

import static com.ralriren.db.DataTestSupport.off;
import static com.ralriren.db.DataTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import android.net.Uri;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSourceUtil;
import androidx.media3.datasource.DataSpec;

import com.ralriren.db.NetApiDatabase;
import com.ralriren.discover.dao.entity.PlayParsedEntity;
import com.ralriren.player.exo.service.PlayDataSourceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import app.net.OnlineTestSupport;
import app.network.MobileDataType;

/**
 * The playable url kept in tb_play_parsed (ParsePlayUrlRunnable, as the player's PlayDataSource
 * opens a watch link): one that still answers is played without resolving the link again; an expired
 * one is resolved again and replaced. The server stand-in serves the catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class KeptPlayUrlTest {

    /**
     * Opens the source on the watch link and reads it to the end; the finally block closes it even
     * when open or read throws.
     */
    private static byte[] play(DataSource source) throws Exception {
        try {
            source.open(new DataSpec(Uri.parse("https://m.youtube.com/watch?v=kT3nq8sWpA1")));
            return DataSourceUtil.readToEnd(source);
        } finally {
            source.close();
        }
    }

    private static byte[] catalogue(String file) throws Exception {
        // Expected bytes come from the catalogue folder under the stub.server.home system
        // property.
        return Files.readAllBytes(Paths.get(System.getProperty("stub.server.home"), "data/catalogue/" + file));
    }

    @Test
    public void playsAKeptUrlWhileItAnswersAndResolvesAnExpiredOne() throws Exception {
        Application application = OnlineTestSupport.start();
        MobileDataType.getCustomNetworkTypeCodeFetchImmediately(true);
        NetApiDatabase db = NetApiDatabase.getInstance(application);
        PlayDataSourceFactory factory = new PlayDataSourceFactory(application);
        String media = "https://www.youtube.com/videoplayback?id=kT3nq8sWpA1&itag=";
        PlayParsedEntity kept = new PlayParsedEntity();
        kept.setTh_id("kT3nq8sWpA1");
        // Kept from before: the song's video stream, valid for an hour.
        kept.setParsed_url(media + "18&expire=" + (System.currentTimeMillis() / 1000 + 3600));
        off(() -> {
            db.playParsedDao().insert(kept);
            return null;
        });
        assertArrayEquals(catalogue("video.mp4"), off(() -> play(factory.createDataSource())));

        // expire=1 is one second after the epoch, long past, so this url counts as expired.
        String expired = media + "18&expire=1";
        off(() -> {
            db.playParsedDao().updateParsedFailureByThId("kT3nq8sWpA1", expired);
            return null;
        });
        assertArrayEquals(catalogue("audio.mp3"), off(() -> play(factory.createDataSource())));
        // The replacement url may be stored after the bytes are returned, so the test polls for it
        // instead of checking at once.
        waitFor("the new url kept", () -> db.playParsedDao().getUrlById("kT3nq8sWpA1").contains("itag=140"));
    }
}
