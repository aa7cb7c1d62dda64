package com.ralriren.ui.offline;

import static com.ralriren.ui.ScreenTestSupport.find;
import static com.ralriren.ui.ScreenTestSupport.titles;
import static com.ralriren.ui.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.media3.session.MediaBrowser;
import androidx.media3.session.MediaLibraryService;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.db.AppDatabase;
import com.ralriren.db.DataTestSupport;
import com.ralriren.manager.AudioManager2;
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

import app.localfile.FakeMediaStore;
import app.log.PlaybackController;
import app.player2.VideoPlayerTestSupport;
import app.res2.ResourceIds;

/**
 * Job: the Offline tab opens on the library's songs, A to Z; tapping one plays the page from it.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineSongsTabTest {
    private ServiceController<MusicPlayerService> service;

    @After
    public void tearDown() {
        PlaybackController.MediaBrowserHolder.release();
        PlaybackController.MediaBrowserHolder.initializing.set(false);
        if (service != null) service.destroy();
    }

    @Test
    public void songsAreListedAToZAndATappedOnePlays() throws Exception {
        Application application = DataTestSupport.start();
        FakeMediaStore store = FakeMediaStore.install();
        File dir = new File(application.getFilesDir(), "Music");
        dir.mkdirs();
        store.add(21, dir, "Bravo.wav", "audio/x-wav", "Bravo", "Ann", 2_000);
        store.add(22, dir, "Alpha.wav", "audio/x-wav", "Alpha", "Bo", 2_000);
        VideoPlayerTestSupport.mediaFile(dir, "Bravo.wav", 2);
        VideoPlayerTestSupport.mediaFile(dir, "Alpha.wav", 2);
        AudioManager2.getInstance().startWork(false, false);
        AppDatabase db = AppDatabase.getInstance(application);
        DataTestSupport.waitFor("scan", () -> db.musicDao().getMusicPaths().size() == 2);
        service = Robolectric.buildService(MusicPlayerService.class).create();
        Intent bind = new Intent(MediaLibraryService.SERVICE_INTERFACE).setClassName(application, MusicPlayerService.class.getName());
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, MusicPlayerService.class), service.get().onBind(bind));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        MainActivity main = controller.get();
        assertEquals(ResourceIds.navOffline, main.getNavController().getCurrentDestination().getId());
        waitFor(() -> songs(main.getSupportFragmentManager()) != null
                && titles(songs(main.getSupportFragmentManager()).recyclerView).equals(List.of("Alpha", "Bravo")));

        RecyclerView list = songs(main.getSupportFragmentManager()).recyclerView;
        titles(list);
        list.getChildAt(1).performClick();
        waitFor(() -> PlaybackController.MediaBrowserHolder.getBrowser() != null
                && PlaybackController.MediaBrowserHolder.getBrowser().getCurrentMediaItem() != null
                && "21".equals(PlaybackController.MediaBrowserHolder.getBrowser().getCurrentMediaItem().mediaId));
        MediaBrowser browser = PlaybackController.MediaBrowserHolder.getBrowser();
        assertEquals(2, browser.getMediaItemCount());
        assertTrue(browser.getPlayWhenReady());
        controller.pause().stop().destroy();
    }

    private static NameSortFragment songs(FragmentManager fragments) {
        return (NameSortFragment) find(fragments, NameSortFragment.class);
    }
}
