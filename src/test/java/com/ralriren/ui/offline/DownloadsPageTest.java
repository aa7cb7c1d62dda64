/*
 * Runs the downloads page through a whole life cycle. Two downloads are started with the network
 * removed so that both fail. The page's rows are then used to cancel one and retry the other, and
 * the retry's recorded service start is run by hand so the download really happens. After that the
 * test checks the database, the finished row, playback through the shared MediaBrowser and
 * deletion through the row menu. The activity and service are kept in fields so that tearDown can
 * release them and the browser holder even when the test stops part way.
 */
package com.ralriren.ui.offline;

import static com.ralriren.ui.ScreenTestSupport.find;
import static com.ralriren.ui.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.media3.session.MediaBrowser;
import androidx.media3.session.MediaLibraryService;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.mena.databinding.DownloadListItemBinding;
import com.pelnotra.mena.databinding.DownloadingListItemBinding;
import com.ralriren.db.AppDatabase;
import com.ralriren.db.DataTestSupport;
import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.manager.WebDownloadStarter;
import com.ralriren.player.exo.service.MusicPlayerService;
import com.ralriren.service.WebDownloadService;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.ScreenTestSupport;
import com.ralriren.utils.download.WebDownloadManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import app.log.PlaybackController;
import app.netdata.MainDataRepository;
import app.network.MobileDataType;
import app.res2.ResourceIds;

/**
 * Jobs of the Offline tab's downloads page: a failed download offers its retry, a finished one is
 * listed, joins the songs with its tags' title and artist, and plays when tapped; its menu deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsPageTest {
    private ActivityController<MainActivity> controller;
    private ServiceController<MusicPlayerService> service;

    /**
     * The activity goes first; the shared browser holder is then released and its initializing
     * flag cleared so the next test binds afresh; the service is destroyed last.
     */
    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        PlaybackController.MediaBrowserHolder.release();
        PlaybackController.MediaBrowserHolder.initializing.set(false);
        if (service != null) service.destroy();
    }

    /**
     * Two songs whose downloads failed offline are listed as downloading; one is
     * cancelled from its row, the other resumed, and once downloaded it is listed as done, plays
     * when tapped, and "Delete" removes it.
     */
    @Test
    public void queuedSongsAreCancelledOrDownloadedThenPlayedAndDeleted() throws Exception {
        controller = ScreenTestSupport.startMain();
        MainActivity main = controller.get();
        Application application = main.getApplication();
        MobileDataType.getCustomNetworkTypeCodeFetchImmediately(true);
        // The service is created by Robolectric, and its binder is registered for binds to its
        // component, so the app's MediaBrowser connects to this instance.
        service = Robolectric.buildService(MusicPlayerService.class).create();
        Intent bind = new Intent(MediaLibraryService.SERVICE_INTERFACE).setClassName(application, MusicPlayerService.class.getName());
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, MusicPlayerService.class), service.get().onBind(bind));

        // Two songs downloaded from search results, through the app's queue, while the phone is
        // offline: both fail at once and wait on the page to be resumed or cancelled.
        ConnectivityManager connectivity = application.getSystemService(ConnectivityManager.class);
        // The current network is saved so it can be put back once both downloads have failed.
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Each song carries only a watch URL, an id and a title; the type, extension and source
        // arguments are passed through unchanged.
        new WebDownloadStarter().startYTBDownloadList(List.of(song("kT3nq8sWpA1", "Morning Light"), song("Ld8fGh3JkP6", "Blue Horizon")),
                "audio/*", "audio", ".m4a", "search", 0);
        // The wait needs both tasks listed and download_state 13 on each before going on.
        DataTestSupport.waitFor("both downloads failed", () -> WebDownloadManager.getInstance().getDownloadingTasks().size() == 2
                && WebDownloadManager.getInstance().getDownloadingTasks().stream().allMatch(task -> task.getDownload_state() == 13));
        // The network is restored before the retry, so the resumed download can reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        OfflineFragment offline = (OfflineFragment) find(main.getSupportFragmentManager(), OfflineFragment.class);
        // The downloads page is the pager's last item; false turns to it without animation.
        offline.viewPager.setCurrentItem(offline.pagerAdapter.getItemCount() - 1, false);
        waitFor(() -> downloads(main) != null && downloads(main).getView() != null
                && find(downloads(main).getView(), "Morning Light") != null && find(downloads(main).getView(), "Blue Horizon") != null);
        RecyclerView list = downloads(main).recyclerView;
        // DataBindingUtil.getBinding returns the binding of the row's root; its type shows the row
        // still uses the downloading layout.
        DownloadingListItemBinding blue = DataBindingUtil.getBinding(row(list, "Blue Horizon"));
        assertNotNull(blue.icon.getDrawable());
        // Tapping the icon cancels that download, so the wait below expects Blue Horizon's row to
        // disappear.
        blue.icon.performClick();
        MainDataRepository repository = MainDataRepository.getInstance(AppDatabase.getInstance(application));
        waitFor(() -> find(downloads(main).getView(), "Blue Horizon") == null);
        DownloadingListItemBinding morning = DataBindingUtil.getBinding(row(list, "Morning Light"));
        // The Retry text is shown only once the failed state has been bound, so the test waits for
        // it before reading the labels.
        waitFor(() -> morning.secondaryText.getVisibility() == View.VISIBLE);
        assertEquals("Retry", morning.secondaryText.getText().toString());
        assertEquals("Download failed", morning.statusText.getText().toString());
        assertEquals(View.VISIBLE, morning.statusText.getVisibility());
        // Tapping Retry hides the button and starts the download service; that start is recorded
        // but not run.
        morning.secondaryText.performClick();
        assertEquals(View.GONE, morning.secondaryText.getVisibility());

        Intent started = shadowOf(application).getNextStartedService();
        // The recorded intent is used to create WebDownloadService and deliver one start command,
        // which performs the download.
        Robolectric.buildService(WebDownloadService.class, started).create().startCommand(0, 1);
        // Done means exactly one entry in the download history and no task still downloading.
        DataTestSupport.waitFor("the download", () -> repository.getDownloadedAudioList().size() == 1 && !repository.hasDownloadingTask());
        // The file's path is kept so its removal can be checked after deletion.
        File file = new File(DataTestSupport.off(() -> repository.getDownloadedAudioList().get(0)).getPath());
        // The title and artist read from the downloaded file's tags must land in the music table.
        DataTestSupport.waitFor("in the songs with its tags", () -> AppDatabase.getInstance(application).musicDao().getMusics().stream()
                .anyMatch(song -> "Morning Light".equals(song.getTitle()) && "Ana Reyes".equals(song.getArtist())));
        // The row is rebound with the finished layout, DownloadListItemBinding, once the download
        // completes.
        waitFor(() -> row(list, "Morning Light") != null && DataBindingUtil.getBinding(row(list, "Morning Light")) instanceof DownloadListItemBinding);
        // One row remains because Blue Horizon was cancelled.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        row.performClick();
        // A tap on the finished row should load it into the browser and set it to play.
        waitFor(() -> {
            MediaBrowser browser = PlaybackController.MediaBrowserHolder.getBrowser();
            return browser != null && browser.getCurrentMediaItem() != null
                    && "Morning Light".contentEquals(browser.getCurrentMediaItem().mediaMetadata.title) && browser.getPlayWhenReady();
        });

        row.findViewById(ResourceIds.ivMenu).performClick();
        PopupWindow menu = shadowOf(application).getLatestPopupWindow();
        // Delete is chosen from the row's popup and then confirmed; the wait expects both the row
        // and the file on disk to be gone.
        menu.getContentView().findViewById(ResourceIds.menuSongsDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> find(downloads(main).getView(), "Morning Light") == null && !file.exists());
        DataTestSupport.waitFor("the history emptied", () -> repository.getDownloadedAudioList().isEmpty());
    }

    /**
     * Builds a search result the download queue accepts: the id forms the mobile watch URL and
     * also fills th_id.
     */
    private static NewEntity song(String id, String title) {
        NewEntity song = new NewEntity();
        song.setUrl("https://m.youtube.com/watch?v=" + id);
        song.setTh_id(id);
        song.setTitle(title);
        return song;
    }

    /**
     * Returns the first attached child whose subtree holds a view with this text, or null. Only
     * attached rows are searched, so a row scrolled out of view is not found.
     */
    private static View row(RecyclerView list, String title) {
        ScreenTestSupport.titles(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), title) != null) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Finds the downloads page in the activity's fragment tree; it can be null until the pager has
     * created that page.
     */
    private static DownloadFragment downloads(MainActivity main) {
        return (DownloadFragment) find(main.getSupportFragmentManager(), DownloadFragment.class);
    }
}
