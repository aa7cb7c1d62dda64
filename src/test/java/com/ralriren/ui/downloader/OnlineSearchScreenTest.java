/*
 * Drives the online search screen inside MainActivity under Robolectric, from the Search tab's box
 * to streaming, playlists, downloads, suggestions, history and sharing. Each test first calls
 * openSearch, which starts MainActivity and keeps its controller in the activity field. Tests that
 * play audio also start the music service into the service field, and tearDown hands both back
 * after every test. List rows are located by their title through titles() and row(), and every
 * wait on a list, dialog or state goes through waitFor or until before the assertions.
 */
package com.ralriren.ui.downloader;

import static com.ralriren.ui.ScreenTestSupport.find;
import static com.ralriren.ui.ScreenTestSupport.texts;
import static com.ralriren.ui.ScreenTestSupport.titles;
import static com.ralriren.ui.ScreenTestSupport.until;
import static com.ralriren.ui.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.media3.session.MediaBrowser;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.mena.databinding.ThirdVideoListItemBinding;
import com.ralriren.browse.BrowseParentDialogFragment;
import com.ralriren.player.exo.service.MusicPlayerService;
import com.ralriren.ui.DownloadStateViewModel;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.ReCaptchaActivity;
import com.ralriren.ui.ScreenTestSupport;
import com.ralriren.views.DownloadDialogTestSupport;
import com.ralriren.views.DownloadSelectDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import app.log.MusicTestSupport;
import app.log.PlaybackController;
import app.res2.ResourceIds;

/**
 * The search screen the Search tab opens: a result streams with the results as the queue; a
 * playlist found in the playlists category opens, plays a song and is saved with its songs
 * downloading; typed keys get suggestions and stay in the history until cleared; a result is shared.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineSearchScreenTest {
    /**
     * Assigned by openSearch, which every test calls first, so tearDown can shut it down without a
     * null check.
     */
    private ActivityController<MainActivity> activity;
    /**
     * Only the tests that play a song assign this. In the others it is still null when tearDown
     * passes it to MusicTestSupport.stop.
     */
    private ServiceController<MusicPlayerService> service;

    @After
    public void tearDown() {
        // Moves the activity down through pause, stop and destroy in the platform's order, so no
        // activity is left running between tests.
        activity.pause().stop().destroy();
        MusicTestSupport.stop(service);
    }

    /** The Search tab's search box, opened as the user opens it. */
    private OnlineSearchFragment openSearch() throws InterruptedException {
        activity = ScreenTestSupport.startMain();
        MainActivity main = activity.get();
        // Advances the main looper by a second of virtual time so the activity's posted startup
        // work runs before the tab is switched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Selecting the Search tab adds BaseSearchFragment. Tapping its search_tv then opens
        // OnlineSearchFragment. Each step waits because fragment transactions finish on the
        // looper, not at once.
        main.bottomNavigationView.setSelectedItemId(ResourceIds.navSearchTab);
        waitFor(() -> find(main.getSupportFragmentManager(), BaseSearchFragment.class) != null);
        find(main.getSupportFragmentManager(), BaseSearchFragment.class).requireView().findViewById(ResourceIds.search_tv).performClick();
        waitFor(() -> find(main.getSupportFragmentManager(), OnlineSearchFragment.class) != null);
        return (OnlineSearchFragment) find(main.getSupportFragmentManager(), OnlineSearchFragment.class);
    }

    /**
     * The key is typed into inputEditText before searchBtn is clicked, so the search runs with
     * this key.
     */
    private static void search(OnlineSearchFragment search, String key) {
        search.inputEditText.setText(key);
        search.requireView().findViewById(ResourceIds.searchBtn).performClick();
    }

    /** The screen of the browse dialog shown last (over the search screen's own). */
    private static View topScreen(MainActivity main) {
        // Walks the fragments in manager order and keeps overwriting top, so the last browse
        // dialog that has a view wins. If none has a view yet, the result is null.
        View top = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BrowseParentDialogFragment && f.getView() != null) {
                top = f.getView();
            }
        }
        return top;
    }

    /** The texts of the list's rows, once laid out. */
    private static List<String> rows(RecyclerView list) {
        // Only the side effect of titles() is needed here; its returned list is discarded.
        titles(list);
        return texts(list);
    }

    private static View row(RecyclerView list, String title) {
        // If the title is absent, indexOf gives -1 and getChildAt(-1) returns null, so the
        // caller's click fails with a NullPointerException. The lookup assumes titles() lists the
        // children in child order.
        int index = titles(list).indexOf(title);
        return list.getChildAt(index);
    }

    @Test
    public void aResultStreamsWithTheResultsAsTheQueue() throws Exception {
        OnlineSearchFragment search = openSearch();
        service = MusicTestSupport.startService();
        // "light rain" is expected to return at least the three titles waited for below.
        search(search, "light rain");
        waitFor(() -> titles(search.recyclerView).containsAll(List.of("Morning Light", "City of Rain", "Rain on the Harbour")));
        // After a plain search, the songs category is the selected one.
        assertTrue(search.songsCategory.isSelected());

        // The service was started before this tap so a player is there to receive the queue.
        row(search.recyclerView, "City of Rain").performClick();
        MediaBrowser browser = ScreenTestSupport.player();
        // A count of 3 means the queue holds exactly the three results, not just the tapped song.
        assertEquals(3, browser.getMediaItemCount());
        assertEquals("Hb5tRw9YuE2", browser.getCurrentMediaItem().mediaId);
        // playWhenReady being true shows the tap starts playback, not just a queued load.
        assertTrue(browser.getPlayWhenReady());
    }

    @Test
    public void aPlaylistFoundInThePlaylistsCategoryPlaysAndIsSavedWithItsSongsDownloading() throws Exception {
        OnlineSearchFragment search = openSearch();
        MainActivity main = activity.get();
        search(search, "lanterns");
        // Waits for the first, default-category results before switching, so the category click
        // acts on a finished search.
        waitFor(() -> !titles(search.recyclerView).isEmpty());
        search.playlistCategory.performClick();
        // A prefix match is used because the playlist row's title may carry more text after the
        // name.
        waitFor(() -> titles(search.recyclerView).stream().anyMatch(t -> t.startsWith("The Lanterns Mix")));
        assertTrue(search.playlistCategory.isSelected());

        // Lays the list out first so that child 0 exists; the first row is taken to be the
        // matching playlist.
        titles(search.recyclerView);
        search.recyclerView.getChildAt(0).performClick();
        // topScreen returns the newest browse dialog, which here is the opened playlist; until
        // compares its texts with the two expected songs.
        until("the playlist's songs", () -> texts(topScreen(main)), List.of("City of Rain", "Rain on the Harbour"));
        // The music service starts only now, after the playlist is shown and before a song in it
        // is tapped.
        service = MusicTestSupport.startService();
        RecyclerView songs = topScreen(main).findViewById(ResourceIds.recyclerView);
        row(songs, "Rain on the Harbour").performClick();
        assertEquals("Rt6yUi8OpA3", ScreenTestSupport.player().getCurrentMediaItem().mediaId);

        Toolbar toolbar = topScreen(main).findViewById(ResourceIds.playlist_toolbar);
        // The add-to-playlist item uses an action view, so the click goes to that view rather than
        // through the menu.
        toolbar.getMenu().findItem(ResourceIds.menu_add_playlist).getActionView().performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.create_download_btn).performClick();

        // Looks the picker up by its "search" tag on every call, because it does not exist until
        // the save dialog's button has been handled.
        Supplier<View> sheet = () -> {
            Fragment picker = main.getSupportFragmentManager().findFragmentByTag("search");
            return picker == null ? null : picker.getView();
        };
        // Yields an empty list while the picker is absent, so until keeps waiting instead of
        // failing on a null view.
        until("the songs to pick", () -> sheet.get() == null ? List.of() : texts(sheet.get()), List.of("City of Rain", "Rain on the Harbour"));
        sheet.get().findViewById(ResourceIds.select_all_tv).performClick();
        sheet.get().findViewById(ResourceIds.start_multi_download_btn).performClick();
        // ViewModelProvider scoped to the activity returns the activity's existing instance, the
        // same one the screen writes download states to.
        DownloadStateViewModel states = new ViewModelProvider(main).get(DownloadStateViewModel.class);
        // String.valueOf turns each map entry into "key=value", so each expected string pairs a
        // song id with its state. The list comparison also depends on the map's iteration order,
        // so both ids must appear in this order with the same state value.
        until("the songs queued", () -> states.getDownloadStateLiveData().getValue().entrySet().stream()
                .map(String::valueOf).collect(Collectors.toList()), List.of("Hb5tRw9YuE2=11", "Rt6yUi8OpA3=11"));
    }

    @Test
    public void aResultDownloadedFromItsRowCarriesItsCover() throws Exception {
        OnlineSearchFragment search = openSearch();
        search(search, "blue horizon");
        waitFor(() -> titles(search.recyclerView).contains("Blue Horizon"));
        ((ThirdVideoListItemBinding) DataBindingUtil.getBinding(row(search.recyclerView, "Blue Horizon"))).downloadButton.performClick();
        DownloadDialogTestSupport.parsedDialog(DownloadSelectDialog.class).findViewById(ResourceIds.download_select_btn).performClick();
        // The download service is started only after the format is chosen, so it finds the queued
        // song.
        DownloadDialogTestSupport.startDownloadService();
        until("the song in the download history", () -> DownloadDialogTestSupport.downloaded("audio"), List.of("Blue Horizon"));
        // A non-empty byte array shows the cover image was stored with the downloaded song, not
        // just a reference to it.
        assertTrue(DownloadDialogTestSupport.cover("Blue Horizon").getBinaryData().length > 0);
    }

    /** Taps the row's download button; the window shown last once it shows this text. */
    private static View downloadRefused(OnlineSearchFragment search, String song, String shown) throws InterruptedException {
        ((ThirdVideoListItemBinding) DataBindingUtil.getBinding(row(search.recyclerView, song))).downloadButton.performClick();
        // Waits until the most recently shown dialog's window holds exactly this one text.
        // getLatestDialog is read again on each check, so a dialog shown later replaces an earlier
        // one.
        until(shown, () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()), List.of(shown));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void songsYouTubeRefusesLeadToTheCaptchaScreenAndTheSignInPage() throws Exception {
        OnlineSearchFragment search = openSearch();
        MainActivity main = activity.get();
        search(search, "nora vell");
        waitFor(() -> titles(search.recyclerView).containsAll(List.of("Static Bloom", "Velvet Door")));

        // Sign-in asked: the format dialog says so and offers the song's page, where the user signs in.
        downloadRefused(search, "Velvet Door", "Sign in to confirm that you're not a bot\nOr try it on the web page")
                .findViewById(ResourceIds.browser_to_check).performClick();
        // The song page opens in the fragment added under the "parse_web" tag.
        YParseFragment page = (YParseFragment) main.getSupportFragmentManager().findFragmentByTag("parse_web");
        // The page address is the mobile watch URL for the refused song's id.
        assertEquals("https://m.youtube.com/watch?v=Dr8vLw2MeK4", shadowOf(page.webView).getLastLoadedUrl());

        // Too many requests: the tip's "Got it" opens the captcha screen on the song's page.
        downloadRefused(search, "Static Bloom", "Too many requests").findViewById(ResourceIds.dialog_ok).performClick();
        // getNextStartedActivity takes the next intent the activity started. The captcha screen is
        // recognised by its class name and carries the song page in the recaptcha_url_extra extra.
        Intent captcha = shadowOf(main).getNextStartedActivity();
        assertEquals(ReCaptchaActivity.class.getName(), captcha.getComponent().getClassName());
        assertEquals("https://m.youtube.com/watch?v=Vb3nSt7ClQ5", captcha.getStringExtra("recaptcha_url_extra"));
    }

    @Test
    public void typedKeysGetSuggestionsAndStayInTheHistoryUntilCleared() throws Exception {
        OnlineSearchFragment search = openSearch();
        View screen = search.requireView();
        RecyclerView suggestions = screen.findViewById(ResourceIds.suggestions_list);
        RecyclerView history = screen.findViewById(ResourceIds.search_history_list);
        // With nothing searched yet, the empty-history view is what shows.
        assertTrue(screen.findViewById(ResourceIds.no_history).isShown());

        // Typing without pressing search is enough to bring up the suggestions list.
        search.inputEditText.setText("morn");
        waitFor(() -> suggestions.isShown() && rows(suggestions).contains("morning light"));
        // Tapping a suggestion runs the search for it, which also records it in the history.
        find(suggestions, "morning light").performClick();
        waitFor(() -> titles(search.recyclerView).contains("Morning Light"));
        // Clearing the box after each search brings the search history list back into view.
        screen.findViewById(ResourceIds.clearIv).performClick();
        search(search, "rain");
        waitFor(() -> titles(search.recyclerView).contains("City of Rain"));
        screen.findViewById(ResourceIds.clearIv).performClick();
        // History lists the newest key first: "rain" was searched after "morning light".
        waitFor(() -> history.isShown() && rows(history).equals(List.of("rain", "morning light")));

        // One entry is deleted, then the rest after the confirmation.
        ((View) find(history, "rain").getParent()).findViewById(ResourceIds.delete_item_history).performClick();
        waitFor(() -> rows(history).equals(List.of("morning light")));
        screen.findViewById(ResourceIds.delete_all_history).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the history is empty, no_history shows again and the list is hidden.
        waitFor(() -> screen.findViewById(ResourceIds.no_history).isShown() && !history.isShown());
    }

    @Test
    public void aResultIsSharedAsALinkToTheSong() throws Exception {
        OnlineSearchFragment search = openSearch();
        search(search, "light rain");
        waitFor(() -> titles(search.recyclerView).contains("City of Rain"));
        ((ThirdVideoListItemBinding) DataBindingUtil.getBinding(row(search.recyclerView, "City of Rain"))).menuButton.performClick();

        // The row's menu button opens a sheet titled "Share"; its more_offline_layout entry starts
        // the share.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Share", ((TextView) sheet.findViewById(ResourceIds.dialog_title)).getText().toString());
        sheet.findViewById(ResourceIds.more_offline_layout).performClick();
        Intent chooser = shadowOf(activity.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // ACTION_CHOOSER wraps the real ACTION_SEND intent in EXTRA_INTENT, so the text is read
        // from the inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("City of Rain"));
        // The sheet closes once the chooser has been started.
        assertFalse(sheet.isShowing());
    }
}
