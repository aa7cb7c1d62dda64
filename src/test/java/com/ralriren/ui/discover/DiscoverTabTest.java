package com.ralriren.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.media3.session.MediaBrowser;
import androidx.media3.session.MediaLibraryService;

import com.ralriren.browse.BrowseParentDialogFragment;
import com.ralriren.player.exo.service.MusicPlayerService;
import com.ralriren.ui.MainActivity;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import app.log.PlaybackController;
import app.net.OnlineTestSupport;
import app.res2.ResourceIds;

/**
 * Job 4, the Discover tab: its Home page shows the sections the server stand-in serves, and an
 * album of a section opens the online playlist screen with the album's songs.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {

    @Test
    public void theHomePageShowsTheFeedAndAnAlbumListsItsSongs() throws Exception {
        MainActivity main = start();
        main.bottomNavigationView.setSelectedItemId(ResourceIds.navDiscover);
        View screen = main.getWindow().getDecorView();
        until("the Home page's sections", () -> texts(screen), List.of("Hot right now", "Playlists", "Morning playlist", "Rainy evening"));

        View album = find(screen, "Morning playlist");
        ((View) album.getParent()).performClick();
        until("the album's songs", () -> shown(main), List.of("Morning playlist", "Morning Light", "Blue Horizon", "Morning Light (Official Video)"));
    }

    /** Job 4: a song of an album plays with the album as the queue. */
    @Test
    public void aSongOfAnAlbumPlaysWithTheAlbumAsTheQueue() throws Exception {
        MainActivity main = start();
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
        until("the album's songs", () -> shown(main), List.of("Blue Horizon"));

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

    private ServiceController<MusicPlayerService> service;
    private ActivityController<MainActivity> activity;

    @After
    public void tearDown() {
        activity.pause().stop().destroy();
        PlaybackController.MediaBrowserHolder.release();
        PlaybackController.MediaBrowserHolder.initializing.set(false);
        if (service != null) {
            service.destroy();
        }
    }

    private MainActivity start() {
        Application context = OnlineTestSupport.start();
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.POST_NOTIFICATIONS);
        activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        return activity.get();
    }

    /** The screen BrowseParentDialogFragment shows (an online or local list), or null. */
    private static View browseScreen(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BrowseParentDialogFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    private static List<String> shown(MainActivity main) {
        View screen = browseScreen(main);
        return screen == null ? List.of() : texts(screen);
    }

    private static void until(String what, Supplier<List<String>> shown, List<String> expected) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!shown.get().containsAll(expected)) {
            assertTrue("timed out waiting for " + what + ", shown: " + shown.get(), System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
