package com.ralriren.ui.discover;

import static com.ralriren.ui.ScreenTestSupport.browseScreen;
import static com.ralriren.ui.ScreenTestSupport.browseScreenTexts;
import static com.ralriren.ui.ScreenTestSupport.find;
import static com.ralriren.ui.ScreenTestSupport.texts;
import static com.ralriren.ui.ScreenTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.media3.session.MediaBrowser;
import androidx.media3.session.MediaLibraryService;

import com.ralriren.player.exo.service.MusicPlayerService;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.ScreenTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

import app.log.PlaybackController;
import app.res2.ResourceIds;

/**
 * Job 4, the Discover tab: its Home page shows the sections the server stand-in serves, an album
 * of a section opens the online playlist screen with the album's songs, and a song plays.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {
    private ActivityController<MainActivity> activity;
    private ServiceController<MusicPlayerService> service;

    @After
    public void tearDown() {
        activity.pause().stop().destroy();
        PlaybackController.MediaBrowserHolder.release();
        PlaybackController.MediaBrowserHolder.initializing.set(false);
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void theHomePageShowsTheFeedAndAnAlbumListsItsSongs() throws Exception {
        activity = ScreenTestSupport.startMain();
        MainActivity main = activity.get();
        main.bottomNavigationView.setSelectedItemId(ResourceIds.navDiscover);
        View screen = main.getWindow().getDecorView();
        until("the Home page's sections", () -> texts(screen), List.of("Hot right now", "Playlists", "Morning playlist", "Rainy evening"));

        ((View) find(screen, "Morning playlist").getParent()).performClick();
        until("the album's songs", () -> browseScreenTexts(main),
                List.of("Morning playlist", "Morning Light", "Blue Horizon", "Morning Light (Official Video)"));
    }

    @Test
    public void aSongOfAnAlbumPlaysWithTheAlbumAsTheQueue() throws Exception {
        activity = ScreenTestSupport.startMain();
        MainActivity main = activity.get();
        service = Robolectric.buildService(MusicPlayerService.class).create();
        Intent bind = new Intent(MediaLibraryService.SERVICE_INTERFACE).setClassName(main, MusicPlayerService.class.getName());
        shadowOf(main.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(main, MusicPlayerService.class), service.get().onBind(bind));
        Bundle album = new Bundle();
        album.putLong("id", 201);
        album.putString("title", "Morning playlist");
        album.putString("from", "home_charts");
        album.putString("page", "Home");
        main.gotoBrowseClassification(ResourceIds.navOnlinePlayList, album);
        until("the album's songs", () -> browseScreenTexts(main), List.of("Blue Horizon"));

        ((View) find(browseScreen(main), "Blue Horizon").getParent()).performClick();
        long deadline = System.currentTimeMillis() + 20_000;
        MediaBrowser browser;
        while ((browser = PlaybackController.MediaBrowserHolder.getBrowser()) == null || browser.getCurrentMediaItem() == null) {
            assertTrue("timed out waiting for the player", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(3, browser.getMediaItemCount());
        assertEquals("Ld8fGh3JkP6", browser.getCurrentMediaItem().mediaId);
        assertTrue(browser.getPlayWhenReady());
    }
}
