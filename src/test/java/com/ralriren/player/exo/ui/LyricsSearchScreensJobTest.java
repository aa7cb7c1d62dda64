/*
 * Opens the full player's lyrics page for a local song that has no lyrics, then checks the ways to
 * find them. The song is a WAV file sized to last 215 s, played through the real
 * MusicPlayerService and MainActivity. The page's own search must end in the no-data state before
 * any test acts. One test searches again from a sheet with edited title and artist and keeps the
 * found result. Another searches Google in a web view, both from the page's HTML and from copied
 * text. Each saved result is read back from the lyrics table, keyed by the song's path.
 */
package com.ralriren.player.exo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.media3.common.Player;
import androidx.media3.session.MediaBrowser;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.db.DataTestSupport;
import com.ralriren.player.exo.service.MusicPlayerService;
import com.ralriren.player.lyrics.LyricsConfig;
import com.ralriren.player.ui.PlayerGroupFragment;
import com.ralriren.ui.MainActivity;
import com.ralriren.views.EditInfoForSearchLyricsFragment;
import com.ralriren.webview.SearchLyricsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.RandomAccessFile;
import java.util.List;

import app.log.MusicTestSupport;
import app.log.PlaybackController;
import app.res2.ResourceIds;
import com.ralriren.api.data.SearchLyricMatchInfo;
import playmode.PlayModeManager;

// Jobs: search a song's lyrics again under an edited title and artist, or on Google in a web view, from the
// player's lyrics page of a song that has none.
@RunWith(RobolectricTestRunner.class)
public class LyricsSearchScreensJobTest {
    /**
     * Set by openLyricsPage; tearDown stops the service and closes the activity.
     */
    private ServiceController<MusicPlayerService> service;
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    /**
     * File path of the test song; the lyrics table stores lyrics under it.
     */
    private String path;

    @After
    public void tearDown() {
        // Clears the fake WebView package so it does not carry over into later tests.
        ShadowWebView.setCurrentWebViewPackage(null);
        MusicTestSupport.stop(service);
        // mainController stays null if openLyricsPage failed before building the activity.
        if (mainController != null) mainController.pause().stop().destroy();
    }

    // A song of 3:35 ("Song 1" by "Band"), playing, with the player's lyrics page shown once its own search found nothing.
    private MusicLyricsFragment openLyricsPage() throws Exception {
        return openLyricsPage(false);
    }

    /**
     * With no active network info set, the page's own search cannot go online.
     */
    private MusicLyricsFragment openLyricsPage(boolean offline) throws Exception {
        Application context = DataTestSupport.start();
        if (offline) shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MusicEntity song = MusicTestSupport.song(context, 1);
        // 8000 * 215 bytes of audio data; the duration check below expects 215 000 ms, so the file
        // plays 8000 bytes a second.
        int samples = 8000 * 215;
        // The data is set after the 44-byte WAV header, then the two size fields are patched: the
        // RIFF size at offset 4 (36 header bytes plus data) and the data size at offset 40.
        // reverseBytes is needed because writeInt is big-endian and WAV fields are little-endian.
        try (RandomAccessFile wav = new RandomAccessFile(song.getFilePath(), "rw")) {
            wav.setLength(44 + samples);
            wav.seek(4);
            wav.writeInt(Integer.reverseBytes(36 + samples));
            wav.seek(40);
            wav.writeInt(Integer.reverseBytes(samples));
        }
        path = song.getFilePath();
        service = MusicTestSupport.startService();
        // Play mode 0 is set before playback starts.
        PlayModeManager.setPlayMode(0);
        // The window gets focus so that the activity behaves as one on screen.
        mainController = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        main = mainController.get();
        main.playOnlyCurrentPageMusic(song, List.of(song));
        MusicTestSupport.waitFor(() -> PlaybackController.MediaBrowserHolder.getBrowser() != null
                && PlaybackController.MediaBrowserHolder.getBrowser().getPlaybackState() == Player.STATE_READY);
        MediaBrowser browser = PlaybackController.MediaBrowserHolder.getBrowser();
        // A 500 ms margin allows for rounding in how the player reports the duration.
        assertEquals(215_000, browser.getDuration(), 500);
        PlayerGroupFragment group = (PlayerGroupFragment) main.getSupportFragmentManager().findFragmentByTag("mx_player_group");
        MusicTestSupport.waitFor(() -> group.getCurrent() instanceof MusicPlayerFragment
                && ((MusicPlayerFragment) group.getCurrent()).mediaController != null);
        MusicPlayerFragment player = (MusicPlayerFragment) group.getCurrent();
        ((ViewPager2) player.requireView().findViewById(ResourceIds.music_player_view_pager)).setCurrentItem(1, false);
        MusicTestSupport.waitFor(() -> player.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MusicLyricsFragment));
        MusicLyricsFragment lyrics = (MusicLyricsFragment) player.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MusicLyricsFragment).findFirst().get();
        // Waits until the page's own search has finished with nothing found: not searching,
        // no-data layout shown, spinner gone.
        MusicTestSupport.waitFor(() -> lyrics.noDataLayout != null && !lyrics.isSearchingLyrics
                && lyrics.noDataLayout.getVisibility() == View.VISIBLE && lyrics.loadingProgressBar.getVisibility() == View.GONE);
        return lyrics;
    }

    // Read off the main thread (DataTestSupport.waitFor's conditions run there already).
    private String lyricsOfTheSong() {
        // Must run off the main thread; callers either pass it to a DataTestSupport.waitFor
        // condition or go through stored().
        return AppDatabase.getInstance(main).lyricsDao().getLyricsByPath(path);
    }

    private String stored() {
        // Each call reads the table afresh.
        return DataTestSupport.off(this::lyricsOfTheSong);
    }

    @Test
    public void offlineTheLyricsPageOfASongWithoutLyricsStopsLoadingAndOffersTheSearch() throws Exception {
        MusicLyricsFragment lyrics = openLyricsPage(true);
        // Offline, the page still offers the button to search again.
        assertEquals(View.VISIBLE, lyrics.searchAutoButton.getVisibility());
    }

    @Test
    public void searchAgainWithAnEditedTitleAndArtistFindsAndUsesTheLyrics() throws Exception {
        MusicLyricsFragment lyrics = openLyricsPage();
        lyrics.searchAiLyricsIcon.performClick();
        MusicTestSupport.waitFor(() -> lyrics.getParentFragmentManager().findFragmentByTag("searchAi") != null);
        EditInfoForSearchLyricsFragment edit = (EditInfoForSearchLyricsFragment) lyrics.getParentFragmentManager().findFragmentByTag("searchAi");
        View sheet = edit.requireView();
        assertEquals("Song 1", ((TextView) sheet.findViewById(ResourceIds.song_title)).getText().toString());
        assertEquals("Band", ((TextView) sheet.findViewById(ResourceIds.song_artist)).getText().toString());
        View ok = sheet.findViewById(ResourceIds.ok_btn);
        // The sheet shows the song's title and artist, but OK stays off until both edit fields are
        // filled.
        assertFalse(ok.isEnabled());

        ((TextView) sheet.findViewById(ResourceIds.lyrics_title_et)).setText("Morning Light");
        ((TextView) sheet.findViewById(ResourceIds.lyrics_artist_et)).setText("Ana Reyes");
        assertTrue(ok.isEnabled());
        ok.performClick();
        // The new search has finished once a result is selected and the lyrics layout is shown.
        MusicTestSupport.waitFor(() -> lyrics.selectedLyricsEntity != null && lyrics.lyricsLayout.getVisibility() == View.VISIBLE);
        // OK also dismisses the sheet.
        assertFalse(edit.isAdded());
        assertEquals("lrclib", lyrics.selectedLyricsEntity.getLyricsFrom());

        // Only "use it" writes the lyrics to the table; before that nothing for the song is
        // stored.
        lyrics.useItButton.performClick();
        DataTestSupport.waitFor("lyrics used", () -> lyricsOfTheSong() != null);
        // Stored as timed LRC text, the first line at one second.
        assertTrue(stored(), stored().startsWith("[00:01.00]Morning light on the window"));
    }

    /**
     * The config gives Google's search URL prefix, a root selector and a node selector; the page
     * handed in below is built to match them.
     */
    @Test
    public void searchOnGoogleSavesTheLyricsFoundOnThePageOrTheCopiedText() throws Exception {
        // Where Google's result page keeps the lyrics, as the app's config gives it.
        LyricsConfig.saveLyricsConfig(new Gson().fromJson("{\"google\":{\"enabled\":true,\"web_enabled\":false,"
                + "\"site\":\"https://www.google.com/search?q=\",\"root\":\"[data-lyricid]\",\"nodes\":[\"div[jsname=U8S5sf]\"]}}",
                SearchLyricMatchInfo.class));
        // A current WebView package makes WebView available, so the Google search screen can open.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        ShadowWebView.setCurrentWebViewPackage(webView);
        MusicLyricsFragment lyrics = openLyricsPage();
        // The page's edit fields supply the query for the Google search.
        lyrics.titleEditText.setText("Morning Light");
        lyrics.artistEditText.setText("Ana Reyes");
        lyrics.searchFromGoogleButton.performClick();
        SearchLyricsFragment search = (SearchLyricsFragment) main.getSupportFragmentManager().findFragmentByTag("search_lyrics");
        View screen = search.requireView();

        // The page loads once the network is seen to be up.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MusicTestSupport.waitFor(() -> search.bridgeWebView.getUrl() != null);
        // Title and artist are URL-encoded and joined, and " lyrics" is added after them.
        String url = "https://www.google.com/search?q=Morning%20Light%20Ana%20Reyes lyrics";
        assertEquals(url, search.bridgeWebView.getUrl());

        // The web view finishes the page and hands its HTML to the app, escaped as Chromium does.
        shadowOf(search.bridgeWebView).getWebViewClient().onPageFinished(search.bridgeWebView, url);
        String page = "<html><body><div data-lyricid=\"L1\"><div jsname=\"U8S5sf\"><span>Morning light</span><br aria-hidden=\"true\">"
                + "<span>on the window</span></div></div></body></html>";
        shadowOf(search.bridgeWebView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + page.replace("\"", "\\\"")
                .replace("<", "\\u003C").replace(">", "\\u003E") + "\"");
        View save = screen.findViewById(ResourceIds.findSaveLrc);
        // Save appears only once lyrics were found under the configured selectors.
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        DataTestSupport.waitFor("google lyrics", () -> lyricsOfTheSong() != null);
        // Each span becomes a line; the br between them gives one or more line breaks.
        assertTrue(stored(), stored().matches("Morning light\\n+on the window"));
        // Saving closes the search screen.
        MusicTestSupport.waitFor(() -> !search.isAdded());

        // Leaving with copied text offers to save it instead.
        lyrics.searchFromGoogleButton.performClick();
        SearchLyricsFragment again = (SearchLyricsFragment) main.getSupportFragmentManager().findFragmentByTag("search_lyrics");
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "copied words"));
        MusicTestSupport.waitFor(() -> again.isResumed());
        Toolbar bar = again.requireView().findViewById(ResourceIds.toolbar);
        // The toolbar's ImageButton child is its navigation button; clicking it leaves the screen
        // and brings up the save offer.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Saving the copied text replaces the lyrics stored for the song by the first search.
        DataTestSupport.waitFor("copied lyrics", () -> "copied words".equals(lyricsOfTheSong()));
    }
}
