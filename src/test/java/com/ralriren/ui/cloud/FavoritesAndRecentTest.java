/*
 * Checks the favourite and recently played lists under Robolectric with the music service running.
 * It stores three songs, two of them favourites, opens the playlists tab and waits for a favourite
 * count of 2 songs and a recent count of 0 songs. It then opens each list, taps a song and waits
 * until the player's queue and current item match. Playing from the favourites makes song 3
 * recent, and the second half relies on that. The service and activity are kept in fields so the
 * After method stops both.
 */
package com.ralriren.ui.cloud;

import static com.ralriren.ui.ScreenTestSupport.find;
import static com.ralriren.ui.ScreenTestSupport.titles;
import static com.ralriren.ui.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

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

import java.io.File;
import java.util.List;

import app.log.MusicTestSupport;
import app.log.PlaybackController;
import app.res2.ResourceIds;
import playmode.PlayModeManager;

/**
 * Jobs: the playlists tab counts the favourite and recently played songs; each opens its list,
 * and a tapped song plays that list from it.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesAndRecentTest {
    private ServiceController<MusicPlayerService> service;
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        MusicTestSupport.stop(service);
        // The controller is still null if the test fails before the activity is built, so it is
        // only torn down when set.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void favouritesAndRecentShowTheirCountsAndPlay() throws Exception {
        Application context = DataTestSupport.start();
        AppDatabase db = AppDatabase.getInstance(context);
        service = MusicTestSupport.startService();
        // Play mode 0 is set before any queue is built, so the queue order checked below comes
        // from a known mode.
        PlayModeManager.setPlayMode(0);
        MusicEntity a = MusicTestSupport.song(context, 1);
        MusicEntity b = MusicTestSupport.song(context, 2);
        MusicEntity c = MusicTestSupport.song(context, 3);
        a.setFavorites(true);
        c.setFavorites(true);
        // Each stored size is the real file length on disk.
        for (MusicEntity song : List.of(a, b, c)) song.setSize(new File(song.getFilePath()).length());
        // The helper takes a task that returns a value, so the insert lambda returns null.
        DataTestSupport.off(() -> {
            db.musicDao().insert(List.of(a, b, c));
            return null;
        });

        controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        MainActivity main = controller.get();
        main.bottomNavigationView.setSelectedItemId(ResourceIds.navCloud);
        // The tab fragment appears and fills its counts after background work, so both are polled
        // for.
        waitFor(() -> cloud(main) != null && "2 songs".equals(text(cloud(main), ResourceIds.fav_count)));
        assertEquals("0 songs", text(cloud(main), ResourceIds.recent_count));

        cloud(main).requireView().findViewById(ResourceIds.favorite_list).performClick();
        waitFor(() -> find(main.getSupportFragmentManager(), FavoriteMusicListFragment.class) != null
                && titles(((FavoriteMusicListFragment) find(main.getSupportFragmentManager(), FavoriteMusicListFragment.class)).recyclerView).size() == 2);
        RecyclerView favourites = ((FavoriteMusicListFragment) find(main.getSupportFragmentManager(), FavoriteMusicListFragment.class)).recyclerView;
        // Songs 1 and 3 are the favourites, in that order; song 2 is not.
        assertEquals(List.of("Song 1", "Song 3"), titles(favourites));
        // Tapping the second row should queue both favourites and start with song 3.
        favourites.getChildAt(1).performClick();
        plays(List.of("1", "3"), "3");

        main.onSupportNavigateUp();
        // Back on the tab, the recent count must read 1 songs once song 3 has played.
        waitFor(() -> cloud(main) != null && cloud(main).getView() != null && "1 songs".equals(text(cloud(main), ResourceIds.recent_count)));
        cloud(main).requireView().findViewById(ResourceIds.recent_list).performClick();
        waitFor(() -> find(main.getSupportFragmentManager(), RecentMusicListFragment.class) != null
                && titles(((RecentMusicListFragment) find(main.getSupportFragmentManager(), RecentMusicListFragment.class)).recyclerView).size() == 1);
        RecyclerView recent = ((RecentMusicListFragment) find(main.getSupportFragmentManager(), RecentMusicListFragment.class)).recyclerView;
        assertEquals(List.of("Song 3"), titles(recent));
        recent.getChildAt(0).performClick();
        // The recent list holds only song 3, so the queue is that one item.
        plays(List.of("3"), "3");
    }

    private static CloudFragment cloud(MainActivity main) {
        return (CloudFragment) find(main.getSupportFragmentManager(), CloudFragment.class);
    }

    private static String text(CloudFragment cloud, int id) {
        return ((TextView) cloud.requireView().findViewById(id)).getText().toString();
    }

    /**
     * Holds only when the browser exists and is READY, has exactly ids.size() items, each item's
     * media ID equals the entry at the same index of ids, and the current item's ID equals
     * current. For the favourites tap that means the queue 1, 3 with 3 playing.
     */
    private static void plays(List<String> ids, String current) throws Exception {
        MusicTestSupport.waitFor(() -> {
            MediaBrowser browser = PlaybackController.MediaBrowserHolder.getBrowser();
            if (browser == null || browser.getCurrentMediaItem() == null || browser.getPlaybackState() != Player.STATE_READY
                    || browser.getMediaItemCount() != ids.size()) {
                return false;
            }
            for (int i = 0; i < ids.size(); i++) {
                if (!ids.get(i).equals(browser.getMediaItemAt(i).mediaId)) return false;
            }
            return current.equals(browser.getCurrentMediaItem().mediaId);
        });
    }
}
