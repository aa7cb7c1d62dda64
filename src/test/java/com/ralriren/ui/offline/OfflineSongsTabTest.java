package com.ralriren.ui.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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

    /** A page of the tab: its screens nest in pages and graphs. */
    private static Fragment find(FragmentManager fragments, Class<?> type) {
        for (Fragment fragment : fragments.getFragments()) {
            Fragment found = type.isInstance(fragment) ? fragment : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> titles(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(ResourceIds.title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }
}
