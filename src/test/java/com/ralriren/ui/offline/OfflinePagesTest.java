/*
 * Checks the Offline tab's video, MV, folder and artist pages against a prepared library.
 * startWithLibrary fills the fake media store and writes files, runs the scan until the database
 * holds the expected paths, binds the music service and opens MainActivity. row turns the pager
 * and finds a page's row by its text. playsInVideoPlayer builds the started player activity and
 * waits for playback to take the title, and playing matches the MediaBrowser's queue against
 * titles. Started players, the activity, the browser holder and the service are all released in
 * tearDown.
 */
package com.ralriren.ui.offline;

import static com.ralriren.ui.ScreenTestSupport.browseScreen;
import static com.ralriren.ui.ScreenTestSupport.browseScreenTexts;
import static com.ralriren.ui.ScreenTestSupport.find;
import static com.ralriren.ui.ScreenTestSupport.until;
import static com.ralriren.ui.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.media3.common.Player;
import androidx.media3.session.MediaBrowser;
import androidx.media3.session.MediaLibraryService;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.browse.BrowseParentDialogFragment;
import com.ralriren.db.AppDatabase;
import com.ralriren.db.DataTestSupport;
import com.ralriren.manager.AudioManager2;
import com.ralriren.player.exo.service.MusicPlayerService;
import com.ralriren.ui.MainActivity;
import com.xx.videoplayer.exo.ExoVideoPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.file.CommonFileUtil;
import app.localfile.FakeMediaStore;
import app.log.PlaybackController;
import app.player2.VideoPlayerTestSupport;
import app.res2.ResourceIds;

/**
 * Jobs of the Offline tab's other pages: videos and MVs play in the video player; a folder or an
 * artist opens its songs, which play.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePagesTest {
    private ActivityController<MainActivity> controller;
    private ServiceController<MusicPlayerService> service;
    private Application application;
    /**
     * Video player activities are kept here so tearDown can destroy any left open when a test
     * stops before closing them.
     */
    private final List<ActivityController<ExoVideoPlayerActivity>> players = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        // Players go first, then MainActivity, then the shared browser holder and the service;
        // VideoPlayerTestSupport.reset comes last.
        for (ActivityController<ExoVideoPlayerActivity> player : players) player.pause().stop().destroy();
        if (controller != null) controller.pause().stop().destroy();
        PlaybackController.MediaBrowserHolder.release();
        PlaybackController.MediaBrowserHolder.initializing.set(false);
        if (service != null) service.destroy();
        VideoPlayerTestSupport.reset();
    }

    /** Songs in two folders, a video and a downloaded MV; the music service runs. */
    private MainActivity startWithLibrary() throws Exception {
        application = DataTestSupport.start();
        // Both read permissions are granted before the scan starts.
        shadowOf(application).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        FakeMediaStore store = FakeMediaStore.install();
        File music = new File(application.getFilesDir(), "Music");
        File live = new File(application.getFilesDir(), "Live");
        music.mkdirs();
        live.mkdirs();
        // Alpha and Charlie by Ann sit in Music and Bravo by Bo sits in Live, so the folder and
        // artist pages each have a group to open.
        store.add(21, music, "Alpha.wav", "audio/x-wav", "Alpha", "Ann", 2_000);
        store.add(22, live, "Bravo.wav", "audio/x-wav", "Bravo", "Bo", 2_000);
        store.add(23, music, "Charlie.wav", "audio/x-wav", "Charlie", "Ann", 2_000);
        // Each store entry gets a real file at the same path.
        for (String name : new String[]{"Alpha", "Charlie"}) {
            VideoPlayerTestSupport.mediaFile(music, name + ".wav", 2);
        }
        VideoPlayerTestSupport.mediaFile(live, "Bravo.wav", 2);
        store.add(31, music, "Clip.mp4", "video/mp4", "Clip", null, 5_000);
        // The MV goes into the audio cache folder rather than the store; the scan wait expects two
        // video paths, which are Clip and this MV.
        File mvs = CommonFileUtil.getAudioCacheDir();
        mvs.mkdirs();
        VideoPlayerTestSupport.mediaFile(mvs, "Song MV.mvx", 2);
        // The scan runs in the background, so the database is polled until it holds three music
        // paths and two video paths.
        AudioManager2.getInstance().startWork(false, false);
        AppDatabase db = AppDatabase.getInstance(application);
        DataTestSupport.waitFor("scan", () -> db.musicDao().getMusicPaths().size() == 3 && db.videoDao().getVideoPaths().size() == 2);
        // The music service is created and its binder registered so the app's MediaBrowser
        // connects to it.
        service = Robolectric.buildService(MusicPlayerService.class).create();
        Intent bind = new Intent(MediaLibraryService.SERVICE_INTERFACE).setClassName(application, MusicPlayerService.class.getName());
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, MusicPlayerService.class), service.get().onBind(bind));
        controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        return controller.get();
    }

    /** Turns the Offline tab's pager to the page of this type and waits for the row with this text. */
    private static View row(MainActivity main, Class<?> page, String text) throws Exception {
        // Every pager page is visited so each page fragment gets created; the wanted page is then
        // found by class, not by position.
        OfflineFragment offline = (OfflineFragment) find(main.getSupportFragmentManager(), OfflineFragment.class);
        for (int i = 0; i < offline.pagerAdapter.getItemCount(); i++) {
            offline.viewPager.setCurrentItem(i, false);
        }
        waitFor(() -> find(main.getSupportFragmentManager(), page) != null && find(main.getSupportFragmentManager(), page).getView() != null
                && find(find(main.getSupportFragmentManager(), page).getView(), text) != null);
        View row = find(find(main.getSupportFragmentManager(), page).getView(), text);
        // The text view is climbed until its parent is the RecyclerView, so the click goes to the
        // row item and its listener.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The full-screen video player opens and the playback service takes the file. */
    private void playsInVideoPlayer(Player playback, String title) throws Exception {
        // peek waits without consuming the start; get then takes it off the queue, so the next
        // call sees only a later start.
        waitFor(() -> shadowOf(application).peekNextStartedActivity() != null);
        Intent player = shadowOf(application).getNextStartedActivity();
        assertEquals(ExoVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // Robolectric only records the start, so the player activity is built here from the
        // recorded intent and hands the file to playback.
        players.add(Robolectric.buildActivity(ExoVideoPlayerActivity.class, player).setup());
        waitFor(() -> playback.getCurrentMediaItem() != null
                && title.contentEquals(playback.getCurrentMediaItem().mediaMetadata.title));
        // The user leaves the player.
        ActivityController<ExoVideoPlayerActivity> shown = players.remove(0);
        shown.get().finish();
        shown.pause().stop().destroy();
    }

    /** The music player plays these songs (by title), in this order, the current one ready. */
    private static boolean playing(String... titles) {
        // Returns false unless a browser with a current item exists and its queue length equals
        // the title count. Items are then compared in order, and the current item must be ready
        // and set to play. For example, playing("Alpha", "Charlie") is true for the queue [Alpha,
        // Charlie] once ready, and false for a queue of three.
        MediaBrowser browser = PlaybackController.MediaBrowserHolder.getBrowser();
        if (browser == null || browser.getCurrentMediaItem() == null || browser.getMediaItemCount() != titles.length) {
            return false;
        }
        for (int i = 0; i < titles.length; i++) {
            if (!titles[i].contentEquals(browser.getMediaItemAt(i).mediaMetadata.title)) return false;
        }
        return browser.getPlayWhenReady() && browser.getPlaybackState() == Player.STATE_READY;
    }

    /** A tapped video, and a tapped downloaded MV, open in the app's video player. */
    @Test
    public void aVideoAndAnMvPlayInTheVideoPlayer() throws Exception {
        MainActivity main = startWithLibrary();
        // The returned Player is what the video playback is read from, so it is bound before any
        // video is tapped.
        Player playback = VideoPlayerTestSupport.bindPlaybackService(application);
        row(main, VideosSortFragment.class, "Clip").performClick();
        playsInVideoPlayer(playback, "Clip");

        row(main, MvSortFragment.class, "Song MV").performClick();
        playsInVideoPlayer(playback, "Song MV");
    }

    /** A folder, then an artist, opens its songs; "Play all" plays them. */
    @Test
    public void aFolderAndAnArtistListTheirSongsAndPlayThem() throws Exception {
        MainActivity main = startWithLibrary();
        row(main, FolderSortFragment.class, "Live").performClick();
        // The screen should show the folder name, then its only song; Alpha is from another folder
        // and must not appear.
        until("the folder's songs", () -> browseScreenTexts(main), List.of("Live", "Bravo"));
        assertFalse(browseScreenTexts(main).contains("Alpha"));
        browseScreen(main).findViewById(ResourceIds.play_all_layout).performClick();
        waitFor(() -> playing("Bravo"));
        ((DialogFragment) find(main.getSupportFragmentManager(), BrowseParentDialogFragment.class)).requireDialog().onBackPressed();
        waitFor(() -> browseScreen(main) == null);

        row(main, ArtistSortFragment.class, "Ann").performClick();
        // Ann's songs are Alpha and Charlie, listed under her name.
        until("the artist's songs", () -> browseScreenTexts(main), List.of("Ann", "Alpha", "Charlie"));
        browseScreen(main).findViewById(ResourceIds.play_all_layout).performClick();
        waitFor(() -> playing("Alpha", "Charlie"));
    }
}
