/*
 * Creates a playlist "Road" holding two songs in the database, then opens its screen from
 * MainActivity's nav controller. The test taps a row to play the playlist from that song, checks
 * that only the playing row is marked, drags a row to a new place, and reads the stored order
 * back. All data is written before the activity is built, so the screen loads the filled playlist.
 */
package com.ralriren.player.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.media3.common.Player;
import androidx.media3.session.MediaBrowser;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.db.DataTestSupport;
import com.ralriren.player.exo.service.MusicPlayerService;
import com.ralriren.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import app.dao2.CreatePlaylistTask;
import app.dao2.InsertMusicTask;
import app.log.MusicTestSupport;
import app.log.PlaybackController;
import app.netdata.MainDataRepository;
import app.res2.ResourceIds;
import playmode.PlayModeManager;

// Job: a playlist's screen (opened from the playlists tab) lists its songs, plays the playlist from the
// tapped song, marks the playing song and keeps a new order dragged by the handle.
@RunWith(RobolectricTestRunner.class)
public class PlaylistScreenJobTest {
    /**
     * Started in the test and stopped in tearDown, like the activity controller below.
     */
    private ServiceController<MusicPlayerService> service;
    private ActivityController<MainActivity> mainController;

    @After
    public void tearDown() {
        MusicTestSupport.stop(service);
        if (mainController != null) mainController.pause().stop().destroy();
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(ResourceIds.title)).getText().toString();
    }

    @Test
    public void playlistScreenPlaysMarksAndReorders() throws Exception {
        Application app = DataTestSupport.start();
        AppDatabase db = AppDatabase.getInstance(app);
        service = MusicTestSupport.startService();
        PlayModeManager.setPlayMode(0);
        MusicEntity a = MusicTestSupport.song(app, 1);
        MusicEntity b = MusicTestSupport.song(app, 2);
        // CreatePlaylistTask reports the new playlist id only through its callback. The future
        // lets the test block up to 10 seconds for it before InsertMusicTask, which needs that id,
        // runs.
        CompletableFuture<Long> created = new CompletableFuture<>();
        DataTestSupport.off(() -> {
            db.musicDao().insert(List.of(a, b));
            new CreatePlaylistTask("Road", "", (ok, msg, id) -> created.complete(id)).run();
            return null;
        });
        long id = created.get(10, TimeUnit.SECONDS);
        DataTestSupport.off(() -> {
            new InsertMusicTask(List.of(a, b), id).run();
            return null;
        });
        // Waits until the playlist really holds both songs before the screen is opened.
        DataTestSupport.waitFor("playlist", () -> db.playListDao().getOnePlayListContainsCount("Road") == 2);

        mainController = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        MainActivity main = mainController.get();
        main.getNavController().navigate(ResourceIds.navPlayList, PlayListFragment.createBundle(1, "Road"));
        // The playlist screen is the nav host's primary fragment. Its two rows must be laid out
        // before getChildAt can index them.
        MusicTestSupport.waitFor(() -> main.navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment() instanceof PlayListFragment
                && ((PlayListFragment) main.navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment()).recyclerView.getChildCount() == 2);
        Fragment screen = main.navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
        RecyclerView rows = ((PlayListFragment) screen).recyclerView;
        // The screen lists Song 2 above Song 1, so row 1 is Song 1 with media id "1".
        assertEquals("Song 2", title(rows.getChildAt(0)));
        assertEquals("Song 1", title(rows.getChildAt(1)));

        rows.getChildAt(1).performClick();
        MusicTestSupport.waitFor(() -> PlaybackController.MediaBrowserHolder.getBrowser() != null
                && PlaybackController.MediaBrowserHolder.getBrowser().getCurrentMediaItem() != null
                && "1".equals(PlaybackController.MediaBrowserHolder.getBrowser().getCurrentMediaItem().mediaId)
                && PlaybackController.MediaBrowserHolder.getBrowser().getPlaybackState() == Player.STATE_READY);
        MediaBrowser browser = PlaybackController.MediaBrowserHolder.getBrowser();
        // Playing from a row queues the whole playlist, both songs.
        assertEquals(2, browser.getMediaItemCount());
        // Only the playing row shows playing_bg; the other row hides it as GONE.
        MusicTestSupport.waitFor(() -> rows.getChildAt(1).findViewById(ResourceIds.playing_bg).getVisibility() == View.VISIBLE
                && rows.getChildAt(0).findViewById(ResourceIds.playing_bg).getVisibility() == View.GONE);

        // Drag "Song 2" by its handle below "Song 1".
        View row = rows.getChildAt(0);
        // The long click on the handle starts the drag. Six quarter-row moves add up to 1.5 row
        // heights, so Song 2 passes below Song 1. Idling the main looper after each move lets the
        // list handle that step.
        row.findViewById(ResourceIds.playlist_change_sort).performLongClick();
        float x = row.getWidth() / 2f;
        float y = row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 6; step++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x, y + step * row.getHeight() / 4f, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 1.5f * row.getHeight(), 0));
        // The new order is read back from storage through the repository, so this checks the saved
        // order, not only the list on screen.
        DataTestSupport.waitFor("the new order", () -> MainDataRepository.getInstance(db).getPlayListSongs("Road").stream()
                .map(p -> p.getMusicEntity().getTitle()).collect(Collectors.toList()).equals(List.of("Song 1", "Song 2")));
    }
}
