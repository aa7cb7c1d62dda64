/*
 * Plays a Discover song in the full player and downloads it from the player's own download button.
 * The song goes through playOnlineMusicFromDiscover and the real MusicPlayerService. The test
 * waits until the MediaBrowser is ready and the player fragment has its media controller. It then
 * checks the download dialog's texts, confirms the download, starts the download service and waits
 * for the song to show up in the audio download history.
 */
package com.ralriren.player.exo.ui;

import static com.ralriren.ui.ScreenTestSupport.texts;
import static com.ralriren.ui.ScreenTestSupport.until;
import static com.ralriren.views.DownloadDialogTestSupport.downloaded;
import static com.ralriren.views.DownloadDialogTestSupport.parsedDialog;
import static com.ralriren.views.DownloadDialogTestSupport.startDownloadService;
import static org.junit.Assert.assertEquals;

import androidx.media3.common.Player;

import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.player.exo.service.MusicPlayerService;
import com.ralriren.player.ui.PlayerGroupFragment;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.ScreenTestSupport;
import com.ralriren.views.DownloadSelectDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import app.log.MusicTestSupport;
import app.log.PlaybackController;
import app.res2.ResourceIds;
import playmode.PlayModeManager;

/** The online song playing in the full player is downloaded with the player's download button. */
@RunWith(RobolectricTestRunner.class)
public class PlayerDownloadTest {
    /**
     * Set by the test; tearDown stops the service and closes the activity.
     */
    private ActivityController<MainActivity> activity;
    private ServiceController<MusicPlayerService> service;

    @After
    public void tearDown() {
        MusicTestSupport.stop(service);
        activity.pause().stop().destroy();
    }

    @Test
    public void thePlayingSongIsDownloaded() throws Exception {
        activity = ScreenTestSupport.startMain();
        MainActivity main = activity.get();
        service = MusicTestSupport.startService();
        // Play mode 0 is set before the song starts.
        PlayModeManager.setPlayMode(0);
        // The entry has no URL set, only an id, title, artist and cover.
        NewEntity song = new NewEntity();
        song.setTh_id("kT3nq8sWpA1");
        song.setTitle("Morning Light");
        song.setArtist("Ana Reyes");
        song.setCover("https://www.youtube.com/vi/kT3nq8sWpA1/hqdefault.jpg");
        main.playOnlineMusicFromDiscover(song, List.of(song));
        MusicTestSupport.waitFor(() -> PlaybackController.MediaBrowserHolder.getBrowser() != null
                && PlaybackController.MediaBrowserHolder.getBrowser().getPlaybackState() == Player.STATE_READY);
        PlayerGroupFragment group = (PlayerGroupFragment) main.getSupportFragmentManager().findFragmentByTag("mx_player_group");
        // The download button works with the playing song, so the player fragment must hold a
        // media controller before it is clicked.
        MusicTestSupport.waitFor(() -> group.getCurrent() instanceof MusicPlayerFragment
                && ((MusicPlayerFragment) group.getCurrent()).mediaController != null);

        group.getCurrent().requireView().findViewById(ResourceIds.download_song_iv).performClick();
        // parsedDialog returns the open dialog of this class for the checks below.
        DownloadSelectDialog dialog = parsedDialog(DownloadSelectDialog.class);
        // The dialog's texts in view order: title, artist, media type, quality, file size and
        // button label.
        assertEquals(List.of("Morning Light", "Ana Reyes", "Music", "Standard (128K)", "8.61 kB", "Download"),
                texts(dialog.findViewById(ResourceIds.download_select_layout)));
        dialog.findViewById(ResourceIds.download_select_btn).performClick();
        // startDownloadService runs after the click, to carry out the requested download.
        startDownloadService();
        // Polls until the audio download history lists just this song's title.
        until("the song in the download history", () -> downloaded("audio"), List.of("Morning Light"));
    }
}
