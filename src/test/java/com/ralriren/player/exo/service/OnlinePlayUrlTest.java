package com.ralriren.player.exo.service;

import static com.ralriren.db.DataTestSupport.off;
import static com.ralriren.db.DataTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSourceUtil;
import androidx.media3.datasource.DataSpec;

import com.ralriren.db.NetApiDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import app.net.OnlineTestSupport;
import app.network.MobileDataType;

/**
 * Job: a song is played online from its watch link (PlayDataSource, as the music service's player
 * opens it): ParsePlayUrlRunnable resolves the playable url through AudioUrlExtractor, keeps it in
 * tb_play_parsed for the next time, and the player reads the media. The server stand-in serves the catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlinePlayUrlTest {

    private static byte[] play(DataSource source, String url) throws Exception {
        try {
            source.open(new DataSpec(Uri.parse(url)));
            return DataSourceUtil.readToEnd(source);
        } finally {
            source.close();
        }
    }

    @Test
    public void resolvesTheWatchLinkKeepsTheUrlAndPlaysTheMedia() throws Exception {
        Application application = OnlineTestSupport.start();
        MobileDataType.getCustomNetworkTypeCodeFetchImmediately(true);
        byte[] expected = Files.readAllBytes(Paths.get(System.getProperty("stub.server.home"), "data/catalogue/audio.mp3"));
        PlayDataSourceFactory factory = new PlayDataSourceFactory(application);

        byte[] played = off(() -> play(factory.createDataSource(), "https://m.youtube.com/watch?v=kT3nq8sWpA1"));
        assertArrayEquals(expected, played);
        NetApiDatabase db = NetApiDatabase.getInstance(application);
        waitFor("the kept url", () -> db.playParsedDao().getUrlById("kT3nq8sWpA1") != null);
        String kept = off(() -> db.playParsedDao().getUrlById("kT3nq8sWpA1"));
        assertTrue(kept, kept.contains("videoplayback?") && kept.contains("id=kT3nq8sWpA1"));
        // Played again, a kept url that is still valid is used (here one of the song's video stream).
        String video = kept.replace("itag=140", "itag=18");
        off(() -> {
            db.playParsedDao().updateParsedFailureByThId("kT3nq8sWpA1", video);
            return null;
        });
        byte[] videoBytes = Files.readAllBytes(Paths.get(System.getProperty("stub.server.home"), "data/catalogue/video.mp4"));
        assertArrayEquals(videoBytes, off(() -> play(factory.createDataSource(), "https://m.youtube.com/watch?v=kT3nq8sWpA1")));
    }
}
