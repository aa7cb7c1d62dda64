/*
 * Exercises the Discover tab's pages and the online playlist screen; a player service is started
 * only where playback is checked. Each test starts MainActivity, then either opens the tab or
 * calls gotoBrowseClassification directly. It waits with until for texts to appear, then taps a
 * row through its title's parent view. showPage and discoverTab find pages through the
 * DiscoverFragment's pager adapter, and openAlbum opens one fixed album. One test fills Home's
 * cache beforehand and blocks the local-scan pool, to check what Home shows while its reads wait.
 */
package com.ralriren.ui.discover;

import static com.ralriren.ui.ScreenTestSupport.browseScreen;
import static com.ralriren.ui.ScreenTestSupport.browseScreenTexts;
import static com.ralriren.ui.ScreenTestSupport.find;
import static com.ralriren.ui.ScreenTestSupport.texts;
import static com.ralriren.ui.ScreenTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import androidx.media3.session.MediaBrowser;
import androidx.fragment.app.Fragment;

import com.ralriren.db.AppDatabase;
import com.ralriren.db.DataTestSupport;
import com.ralriren.db.NetApiDatabase;
import com.ralriren.player.exo.service.MusicPlayerService;
import com.ralriren.ui.DisCoverViewPagerAdapter;
import com.ralriren.ui.DownloadStateViewModel;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.ScreenTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import app.discover.PageTabListFetchTask;
import app.log.MusicTestSupport;
import app.log.PlaybackController;
import app.net.OnlineTestSupport;
import app.res.StringResources;
import app.res2.ResourceIds;
import app.util.AppExecutors;

/**
 * The Discover tab: its Home page shows the sections the server stand-in serves, an album
 * of a section opens the online playlist screen with the album's songs, and a song plays.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {
    private ActivityController<MainActivity> activity;
    /**
     * Only the playback tests start the service, yet every tearDown passes this field to
     * MusicTestSupport.stop.
     */
    private ServiceController<MusicPlayerService> service;

    @After
    public void tearDown() {
        activity.pause().stop().destroy();
        MusicTestSupport.stop(service);
    }

    @Test
    public void theHomePageShowsTheFeedAndAnAlbumListsItsSongs() throws Exception {
        activity = ScreenTestSupport.startMain();
        MainActivity main = activity.get();
        main.bottomNavigationView.setSelectedItemId(ResourceIds.navDiscover);
        View screen = main.getWindow().getDecorView();
        // until checks the whole decor view's texts, so section titles and album titles can be
        // matched alike.
        until("the Home page's sections", () -> texts(screen), List.of("Hot right now", "Playlists", "Morning playlist", "Rainy evening"));

        ((View) find(screen, "Morning playlist").getParent()).performClick();
        // Tapping the title's parent row opens the browse screen, whose texts should show the
        // album title followed by its songs.
        until("the album's songs", () -> browseScreenTexts(main),
                List.of("Morning playlist", "Morning Light", "Blue Horizon", "Morning Light (Official Video)"));
    }

    /**
     * A later cold start: Home's rows are cached, and the page's fetch answers before the cache has
     * been read (its reads wait on a busy local-scan pool). The page shows no empty state meanwhile,
     * then the cached rows.
     */
    @Test
    public void onAColdStartHomeShowsItsCachedRowsEvenWhenTheFetchAnswersFirst() throws Exception {
        OnlineTestSupport.start();
        // Running the fetch once, with a throwaway LiveData, fills Home's cache before the
        // activity exists, so the later start finds cached rows.
        new PageTabListFetchTask(new MutableLiveData<>(), null, "Home", 1, "mixed").run();
        FutureTask<Void> cached = new FutureTask<>(() -> null);
        // Waiting on an empty task run by the disk pool lets work queued there earlier finish
        // first, provided that pool runs its tasks in order; the wait gives up after 20 seconds.
        AppExecutors.getInstance().diskIo().execute(cached);
        cached.get(20, TimeUnit.SECONDS);
        activity = ScreenTestSupport.startMain();
        MainActivity main = activity.get();
        ThreadPoolExecutor scanPool = (ThreadPoolExecutor) AppExecutors.getInstance().localScanIo();
        CountDownLatch busy = new CountDownLatch(1);
        // Submits as many latch-bound tasks as the pool's maximum size, so cache reads sent to
        // this pool wait until busy.countDown().
        for (int i = 0; i < scanPool.getMaximumPoolSize(); i++) {
            scanPool.execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        main.bottomNavigationView.setSelectedItemId(ResourceIds.navDiscover);
        View screen = main.getWindow().getDecorView();
        until("the Home page", () -> find(main.getSupportFragmentManager(), DiscoverMixedFragment.class) == null
                ? List.of() : List.of("shown"), List.of("shown"));
        DiscoverMixedFragment home = (DiscoverMixedFragment) find(main.getSupportFragmentManager(), DiscoverMixedFragment.class);
        // The no-network LiveData gets a value once the fetch has answered, which happens here
        // while the cache reads are still held.
        until("the fetch's answer", () -> home.viewModel.getNoNetworkLiveData().getValue() == null
                ? List.of() : List.of("answered"), List.of("answered"));
        // Half a second of looper time lets any empty-state update post before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The empty-state text must not appear while the cache has not been read yet.
        assertFalse(texts(screen).contains(main.getString(StringResources.no_online_songs)));

        // Releases the blocked pool tasks so the cache reads run and the cached sections show.
        busy.countDown();
        until("the cached sections", () -> texts(screen), List.of("Hot right now", "Playlists", "Morning playlist"));
    }

    @Test
    public void aSongOfAnAlbumPlaysWithTheAlbumAsTheQueue() throws Exception {
        activity = ScreenTestSupport.startMain();
        MainActivity main = activity.get();
        service = MusicTestSupport.startService();
        openAlbum(main);

        ((View) find(browseScreen(main), "Blue Horizon").getParent()).performClick();
        MediaBrowser browser = ScreenTestSupport.player();
        // The queue is the album's three songs, with the tapped song current and set to play.
        assertEquals(3, browser.getMediaItemCount());
        assertEquals("Ld8fGh3JkP6", browser.getCurrentMediaItem().mediaId);
        assertTrue(browser.getPlayWhenReady());
    }

    @Test
    public void anArtistIsFollowedAndUnfollowed() throws Exception {
        activity = ScreenTestSupport.startMain();
        MainActivity main = activity.get();
        main.bottomNavigationView.setSelectedItemId(ResourceIds.navDiscover);
        View screen = main.getWindow().getDecorView();
        until("the discover pages", () -> texts(screen), List.of("Artists"));
        View artists = showPage(main, ArtistsFragment.class);
        until("the artists", () -> texts(artists), List.of("Ana Reyes", "The Lanterns", "Kito Band"));

        ((View) find(artists, "Ana Reyes").getParent()).findViewById(ResourceIds.tvFollow).performClick();
        // Following switches the row's button text and stores exactly one artist.
        until("the followed artist", () -> texts(artists), List.of("Following"));
        assertEquals(1, DataTestSupport.off(() -> NetApiDatabase.getInstance(main).artistDao().getAllArtist()).size());

        ((View) find(artists, "Ana Reyes").getParent()).findViewById(ResourceIds.tvUnFollow).performClick();
        // until only waits for texts to appear, so the absence of "Following" is mapped to a
        // marker it can wait for.
        until("the unfollowed artist", () -> texts(artists).contains("Following") ? List.of() : List.of("-"), List.of("-"));
        // Unfollowing deletes the stored artist again.
        assertEquals(0, DataTestSupport.off(() -> NetApiDatabase.getInstance(main).artistDao().getAllArtist()).size());
    }

    /** The New page lists the new songs; a chart of the Charts page opens with its songs. */
    @Test
    public void theNewAndChartsPagesShowTheirListsAndAChartOpens() throws Exception {
        activity = ScreenTestSupport.startMain();
        MainActivity main = activity.get();
        main.bottomNavigationView.setSelectedItemId(ResourceIds.navDiscover);
        until("the discover pages", () -> texts(main.getWindow().getDecorView()), List.of("Charts"));
        View news = showPage(main, DiscoverListDownFragment.class);
        until("the new songs", () -> texts(news), List.of("Night Drive", "Blue Horizon", "City of Rain Live", "City of Rain"));

        View charts = showPage(main, DiscoverGridChartsFragment.class);
        until("the charts", () -> texts(charts), List.of("Top 100", "Viral"));
        ((View) find(charts, "Viral").getParent()).performClick();
        until("the chart's songs", () -> browseScreenTexts(main), List.of("Viral", "Morning Light (Official Video)", "Night Drive"));
    }

    private static DiscoverFragment discoverTab(MainActivity main) {
        // Searches one level down, through the child fragments of each top-level fragment, and
        // returns the first DiscoverFragment found, or null if there is none.
        for (Fragment host : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                if (f instanceof DiscoverFragment) {
                    return (DiscoverFragment) f;
                }
            }
        }
        return null;
    }

    /** A station of the Radio page plays with the page's stations as the queue. */
    @Test
    public void aRadioStationPlays() throws Exception {
        activity = ScreenTestSupport.startMain();
        MainActivity main = activity.get();
        service = MusicTestSupport.startService();
        main.bottomNavigationView.setSelectedItemId(ResourceIds.navDiscover);
        until("the discover pages", () -> texts(main.getWindow().getDecorView()), List.of("Radio"));
        View radio = showPage(main, DiscoverListShowFragment.class);
        until("the stations", () -> texts(radio), List.of("City of Rain", "City of Rain Live", "Night Drive"));

        ((View) find(radio, "Night Drive").getParent()).performClick();
        MediaBrowser browser = ScreenTestSupport.player();
        assertEquals(3, browser.getMediaItemCount());
        // Unlike album songs, a station is queued with a full URL as its media id.
        assertEquals("https://www.youtube.com/watch?v=Mn4bVc6XzT9", browser.getCurrentMediaItem().mediaId);
        assertTrue(browser.getPlayWhenReady());
    }

    /** Swipes the Discover tab to its page of this kind and returns the page's view. */
    private static View showPage(MainActivity main, Class<?> kind) throws InterruptedException {
        // Idles the looper first so pending fragment transactions have run before the pager is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        DiscoverFragment discover = discoverTab(main);
        DisCoverViewPagerAdapter pages = discover.pagerAdapter;
        // Jumps without smooth scrolling to the first page of the given kind; findFirst().get()
        // throws if the adapter has none.
        discover.viewPager.setCurrentItem(pages.getFragmentIndex(pages.fragments.stream()
                .filter(kind::isInstance).findFirst().get()), false);
        // Waits until the pager's current page fragment exists, then returns its view.
        until("the page", () -> pages.getItem(discover.viewPager.getCurrentItem()) == null
                ? List.of() : List.of("shown"), List.of("shown"));
        return pages.getItem(discover.viewPager.getCurrentItem()).getView();
    }

    /** An album is saved as a local playlist and the picked songs are queued for download into it. */
    @Test
    public void anAlbumIsSavedAsAPlaylistWithItsSongsDownloading() throws Exception {
        activity = ScreenTestSupport.startMain();
        MainActivity main = activity.get();
        openAlbum(main);
        Toolbar toolbar = browseScreen(main).findViewById(ResourceIds.playlist_toolbar);
        // The add-to-playlist menu item is a custom action view, so the test clicks that view
        // directly.
        toolbar.getMenu().findItem(ResourceIds.menu_add_playlist).getActionView().performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.create_download_btn).performClick();

        Supplier<View> sheet = () -> {
            // The song picker is looked up under the tag "home_charts", the same value openAlbum
            // passes as "from".
            Fragment picker = main.getSupportFragmentManager().findFragmentByTag("home_charts");
            return picker == null ? null : picker.getView();
        };
        until("the songs to pick", () -> sheet.get() == null ? List.of() : texts(sheet.get()),
                List.of("Morning Light", "Blue Horizon", "Morning Light (Official Video)"));
        sheet.get().findViewById(ResourceIds.select_all_tv).performClick();
        // Selects all three songs before the multi-download starts.
        sheet.get().findViewById(ResourceIds.start_multi_download_btn).performClick();

        DownloadStateViewModel states = new ViewModelProvider(main).get(DownloadStateViewModel.class);
        // Each entry prints as key=value: one per album song, each queued with the same state
        // value.
        until("the songs queued", () -> states.getDownloadStateLiveData().getValue().entrySet().stream()
                .map(String::valueOf).collect(Collectors.toList()), List.of("kT3nq8sWpA1=11", "Ld8fGh3JkP6=11", "Pq7dLm2ZxC4=11"));
        // The album must also be stored as a local playlist under its title.
        assertTrue(DataTestSupport.off(() -> AppDatabase.getInstance(main).playListDao().loadPlayListDir()).stream()
                .anyMatch(playlist -> "Morning playlist".equals(playlist.getName())));
    }

    private static void openAlbum(MainActivity main) throws InterruptedException {
        Bundle album = new Bundle();
        // Album id 201 with its title, source and page, the arguments used to open the online
        // playlist screen.
        album.putLong("id", 201);
        album.putString("title", "Morning playlist");
        album.putString("from", "home_charts");
        album.putString("page", "Home");
        main.gotoBrowseClassification(ResourceIds.navOnlinePlayList, album);
        // Waits until a known song of the album is listed, so callers can tap rows right away.
        until("the album's songs", () -> browseScreenTexts(main), List.of("Blue Horizon"));
    }
}
