/*
 * Checks the Offline tab's songs page: A to Z order, tap to play, each row's menu actions,
 * sharing, file details, editing, multi-select and the search bar. startWithSongs fills the fake
 * media store and writes the files, waits for the scan and binds the music service, then opens
 * MainActivity, which must land on the Offline tab. shownSongs waits for an exact list of titles
 * and is reused after edits and deletes to wait for the refresh. menu, queue and playing read or
 * drive the row popup and the shared MediaBrowser. The fields are set by startWithSongs for the
 * helpers and tests that follow.
 */
package com.ralriren.ui.offline;

import static com.ralriren.ui.ScreenTestSupport.find;
import static com.ralriren.ui.ScreenTestSupport.titles;
import static com.ralriren.ui.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;
import androidx.media3.common.Player;
import androidx.media3.session.MediaBrowser;
import androidx.media3.session.MediaLibraryService;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.db.DataTestSupport;
import com.ralriren.manager.AudioManager2;
import com.ralriren.player.exo.service.MusicPlayerService;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.more.OfflineMultiSelectFragment;
import com.ralriren.views.EditInfoFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.localfile.FakeMediaStore;
import app.log.PlaybackController;
import app.player2.VideoPlayerTestSupport;
import app.prefs.PreferenceManager;
import app.res2.ResourceIds;
import app.util.ShareIntentUtil;

/**
 * Jobs of the Offline tab's songs page: the list A to Z and playing from it, and each row's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineSongsTabTest {
    private ServiceController<MusicPlayerService> service;
    private ActivityController<MainActivity> controller;
    private Application application;
    private FakeMediaStore store;
    private File dir;

    @After
    public void tearDown() {
        // The activity goes first, then the shared browser holder is released and its initializing
        // flag cleared, then the service.
        if (controller != null) controller.pause().stop().destroy();
        PlaybackController.MediaBrowserHolder.release();
        PlaybackController.MediaBrowserHolder.initializing.set(false);
        if (service != null) service.destroy();
    }

    /** The library holds these songs (ids 21, 22 ...; the first a 16-bit PCM WAV, the others mu-law), the music service runs, and MainActivity opens on the Offline tab. */
    private MainActivity startWithSongs(String... titles) throws Exception {
        application = DataTestSupport.start();
        store = FakeMediaStore.install();
        dir = new File(application.getFilesDir(), "Music");
        dir.mkdirs();
        for (int i = 0; i < titles.length; i++) {
            // Media ids follow the order of the titles given, not the A to Z order, so with
            // ("Bravo", "Alpha") Bravo is 21 and Alpha is 22.
            store.add(21 + i, dir, titles[i] + ".wav", "audio/x-wav", titles[i], "Artist " + i, 2_000);
            if (i == 0) {
                VideoPlayerTestSupport.pcmFile(dir, titles[i] + ".wav", 8);
            } else {
                VideoPlayerTestSupport.mediaFile(dir, titles[i] + ".wav", 2);
            }
        }
        AudioManager2.getInstance().startWork(false, false);
        AppDatabase db = AppDatabase.getInstance(application);
        // The scan is done once the database holds one path per title.
        DataTestSupport.waitFor("scan", () -> db.musicDao().getMusicPaths().size() == titles.length);
        service = Robolectric.buildService(MusicPlayerService.class).create();
        Intent bind = new Intent(MediaLibraryService.SERVICE_INTERFACE).setClassName(application, MusicPlayerService.class.getName());
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, MusicPlayerService.class), service.get().onBind(bind));
        controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        MainActivity main = controller.get();
        assertEquals(ResourceIds.navOffline, main.getNavController().getCurrentDestination().getId());
        return main;
    }

    /**
     * Waits until the songs page exists and shows exactly these titles in this order, then returns
     * its list; positions in it are attached child positions.
     */
    private RecyclerView shownSongs(MainActivity main, String... titles) throws Exception {
        waitFor(() -> songs(main.getSupportFragmentManager()) != null
                && titles(songs(main.getSupportFragmentManager()).recyclerView).equals(List.of(titles)));
        return songs(main.getSupportFragmentManager()).recyclerView;
    }

    /** Opens the menu of the row and taps one item. */
    private void menu(RecyclerView list, int row, int item) {
        // The popup must be showing before its item is tapped, so a menu that failed to open fails
        // here.
        list.getChildAt(row).findViewById(ResourceIds.ivMenu).performClick();
        PopupWindow popup = shadowOf(application).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(item).performClick();
    }

    /**
     * Media ids of the whole queue in play order.
     */
    private static List<String> queue(MediaBrowser browser) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < browser.getMediaItemCount(); i++) {
            ids.add(browser.getMediaItemAt(i).mediaId);
        }
        return ids;
    }

    /**
     * Checks only the current item's id, not whether it is playing or ready.
     */
    private static boolean playing(String mediaId) {
        MediaBrowser browser = PlaybackController.MediaBrowserHolder.getBrowser();
        return browser != null && browser.getCurrentMediaItem() != null && mediaId.equals(browser.getCurrentMediaItem().mediaId);
    }

    @Test
    public void songsAreListedAToZAndATappedOnePlays() throws Exception {
        MainActivity main = startWithSongs("Bravo", "Alpha");
        RecyclerView list = shownSongs(main, "Alpha", "Bravo");
        // Row 1 in the sorted list is Bravo, which was added first and so has id 21.
        list.getChildAt(1).performClick();
        waitFor(() -> playing("21") && PlaybackController.MediaBrowserHolder.getBrowser().getPlaybackState() == Player.STATE_READY);
        MediaBrowser browser = PlaybackController.MediaBrowserHolder.getBrowser();
        assertEquals(2, browser.getMediaItemCount());
        assertTrue(browser.getPlayWhenReady());
        // Passing 1500 ms shows that Bravo, the PCM file, actually plays rather than only loading.
        waitFor(() -> browser.getCurrentPosition() > 1_500);
        assertTrue(playing("21"));
    }

    /** "Play next" queues a song after the one playing; "Favourite" marks one, up to the cap. */
    @Test
    public void menuQueuesASongNextAndFavouritesUpToTheCap() throws Exception {
        MainActivity main = startWithSongs("Alpha", "Bravo", "Charlie");
        RecyclerView list = shownSongs(main, "Alpha", "Bravo", "Charlie");
        // Tapping Alpha (21) queues all three songs as 21, 22, 23.
        list.getChildAt(0).performClick();
        waitFor(() -> playing("21") && PlaybackController.MediaBrowserHolder.getBrowser().getMediaItemCount() == 3);

        // Row 2 is Charlie (23); Play next moves it right after the playing song, giving 21, 23,
        // 22.
        menu(list, 2, ResourceIds.menuSongsPlayNext);
        MediaBrowser browser = PlaybackController.MediaBrowserHolder.getBrowser();
        waitFor(() -> queue(browser).equals(List.of("21", "23", "22")));

        // The cap is the pref's number (never below 500): with 501 and 500 favourites one more is allowed, then none.
        PreferenceManager.putIntNeedReturn("max_songs_favorite_count", 501);
        AppDatabase db = AppDatabase.getInstance(application);
        List<MusicEntity> favourites = new ArrayList<>();
        // Ids from 1000 and paths elsewhere keep these 500 favourites apart from the scanned
        // songs.
        for (int i = 0; i < 500; i++) {
            MusicEntity other = new MusicEntity();
            other.setSysId(1000 + i);
            other.setFilePath("/elsewhere/" + i + ".mp3");
            other.setTitle(String.format("Zulu %03d", i));
            other.setFavorites(true);
            favourites.add(other);
        }
        // off needs a result, so the insert returns null.
        DataTestSupport.off(() -> {
            db.musicDao().insert(favourites);
            return null;
        });
        // Bravo becomes favourite number 501, exactly the cap.
        menu(list, 1, ResourceIds.menuSongsFavorite);
        DataTestSupport.waitFor("favourite", () -> db.musicDao().getAllFavoriteMusicCount() == 501);
        // Alpha would be number 502, so it is refused with the toast and the count stays at 501.
        menu(list, 0, ResourceIds.menuSongsFavorite);
        waitFor(() -> "Up to 501 songs can be added".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(501, (int) DataTestSupport.off(() -> db.musicDao().getAllFavoriteMusicCount()));
    }

    /** A row's share button shares the file through the share sheet; "Delete" removes file and row once confirmed. */
    @Test
    public void rowSharesItsFileAndMenuDeletesIt() throws Exception {
        MainActivity main = startWithSongs("Alpha", "Bravo");
        RecyclerView list = shownSongs(main, "Alpha", "Bravo");
        // The share icon on row 1 (Bravo) opens a sheet; its More item starts a chooser, and
        // EXTRA_INTENT carries the SEND_MULTIPLE intent.
        list.getChildAt(1).findViewById(ResourceIds.ivWaShare).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(ResourceIds.more_offline_layout).performClick();
        waitFor(() -> shadowOf(application).peekNextStartedActivity() != null);
        Intent send = shadowOf(application).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        Uri shared = send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        // The file goes out as a content URI under the app's provider authority, with a path
        // ending in the file name.
        assertEquals("com.pelnotra.mena.provider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith("/Bravo.wav"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Bravo"));
        assertFalse(sheet.isShowing());

        // Row 0 is Alpha; once the delete is confirmed, the list, the file and the database path
        // must all be gone.
        menu(list, 0, ResourceIds.menuSongsDelete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shownSongs(main, "Bravo");
        assertFalse(new File(dir, "Alpha.wav").exists());
        assertEquals(List.of(new File(dir, "Bravo.wav").getAbsolutePath()),
                DataTestSupport.off(() -> AppDatabase.getInstance(application).musicDao().getMusicPaths()));
    }

    /** Sharing a song to Messenger sends the song with the app's share picture. */
    @Test
    public void aSongSharedToMessengerCarriesTheSharePicture() throws Exception {
        MainActivity main = startWithSongs("Alpha");
        // Messenger is installed, with its activity that takes shared files.
        ComponentName messenger = new ComponentName(ShareIntentUtil.messengerPkg, "com.facebook.messenger.Share");
        IntentFilter files = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        files.addCategory(Intent.CATEGORY_DEFAULT);
        files.addDataType("*/*");
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(messenger);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(messenger, files);
        shownSongs(main, "Alpha").getChildAt(0).findViewById(ResourceIds.ivWaShare).performClick();
        // The Messenger item sends straight to that component, with no chooser wrapping the
        // intent.
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.ms_offline_layout).performClick();
        waitFor(() -> shadowOf(application).peekNextStartedActivity() != null);
        Intent send = shadowOf(application).getNextStartedActivity();
        assertEquals(messenger, send.getComponent());
        List<Uri> shared = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(shared.get(0).getPath().endsWith("/Alpha.wav"));
        // The second stream is the share picture; its URI path starts with "/root", which is cut
        // off to reach the file, and its bytes must equal the asset.
        try (InputStream asset = application.getAssets().open("local_share_img.webp")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(shared.get(1).getPath().substring("/root".length())).toPath()));
        }
    }

    /** A long press shows the file's details; "Edit" renames the song in the library. */
    @Test
    public void longPressShowsFileInfoAndMenuEditsTitleAndArtist() throws Exception {
        MainActivity main = startWithSongs("Alpha", "Bravo");
        RecyclerView list = shownSongs(main, "Alpha", "Bravo");
        list.getChildAt(0).performLongClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The message text is also the assertion message, so a failure shows what the dialog said.
        assertTrue(message.getText().toString(), message.getText().toString().contains("Name: Alpha.wav"));
        assertTrue(message.getText().toString().contains("Path: " + new File(dir, "Alpha.wav").getAbsolutePath()));
        ShadowDialog.getLatestDialog().dismiss();

        // Row 1 is Bravo; the edit sheet opens with its current title.
        menu(list, 1, ResourceIds.editTile);
        EditInfoFragment edit = (EditInfoFragment) find(main.getSupportFragmentManager(), EditInfoFragment.class);
        assertEquals("Bravo", edit.titleEdit.getText().toString());
        // OK stays disabled until a field changes.
        assertFalse(edit.okButton.isEnabled());
        edit.titleEdit.setText("Bravo Live");
        edit.artistEdit.setText("Band");
        assertTrue(edit.okButton.isEnabled());
        edit.okButton.performClick();
        // The list re-sorts with the new title, and the row shows the new artist.
        shownSongs(main, "Alpha", "Bravo Live");
        assertEquals("Band", ((TextView) list.getChildAt(1).findViewById(ResourceIds.artist)).getText().toString());
    }

    /** "Select" opens the multi-select list; select all and share, then check one and delete it. */
    @Test
    public void multiSelectSharesAllAndDeletesTheCheckedSong() throws Exception {
        MainActivity main = startWithSongs("Alpha", "Bravo");
        shownSongs(main, "Alpha", "Bravo");
        songs(main.getSupportFragmentManager()).getView().findViewById(ResourceIds.multi_all_layout).performClick();
        OfflineMultiSelectFragment select = (OfflineMultiSelectFragment) find(main.getSupportFragmentManager(), OfflineMultiSelectFragment.class);
        waitFor(() -> select.recyclerView.getAdapter() != null && titles(select.recyclerView).equals(List.of("Alpha", "Bravo")));
        // Share is disabled while nothing is checked.
        assertFalse(select.shareButton.isEnabled());

        select.toolbar.getMenu().performIdentifierAction(ResourceIds.menuSelectAll, 0);
        // The toolbar title shows the number checked.
        waitFor(() -> "2".contentEquals(select.toolbar.getTitle()) && select.shareButton.isEnabled());
        select.shareButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.more_offline_layout).performClick();
        waitFor(() -> shadowOf(application).peekNextStartedActivity() != null);
        Intent send = shadowOf(application).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(2, send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // After sharing, the selection is cleared: the title is empty and share is disabled again.
        waitFor(() -> "".contentEquals(select.toolbar.getTitle()) && !select.shareButton.isEnabled());

        // Row 1 is Bravo; checking it alone makes the count 1.
        select.recyclerView.getChildAt(1).findViewById(ResourceIds.checkbox).performClick();
        waitFor(() -> "1".contentEquals(select.toolbar.getTitle()));
        select.deleteButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> titles(select.recyclerView).equals(List.of("Alpha")));
        // Both the file and its database row must be removed.
        DataTestSupport.waitFor("deleted", () -> !new File(dir, "Bravo.wav").exists()
                && AppDatabase.getInstance(application).musicDao().getMusicPaths().size() == 1);
    }

    /** Above ten songs the list has a search bar; it opens the local search, which finds songs by title. */
    @Test
    public void theSearchBarFindsSongsByTitle() throws Exception {
        // Eleven songs are more than ten, so the search bar appears; only "Echo Park" contains
        // "echo", which shows the match ignores case.
        String[] titles = {"Echo Park", "Song 01", "Song 02", "Song 03", "Song 04", "Song 05", "Song 06", "Song 07", "Song 08", "Song 09", "Song 10"};
        MainActivity main = startWithSongs(titles);
        waitFor(() -> songs(main.getSupportFragmentManager()) != null && songs(main.getSupportFragmentManager()).getView() != null
                && songs(main.getSupportFragmentManager()).getView().findViewById(ResourceIds.local_search_layout_bg_view) != null);
        songs(main.getSupportFragmentManager()).getView().findViewById(ResourceIds.local_search_layout_bg_view).performClick();
        waitFor(() -> find(main.getSupportFragmentManager(), NameSortSearchFragment.class) != null
                && ((NameSortSearchFragment) find(main.getSupportFragmentManager(), NameSortSearchFragment.class)).searchEditText != null);
        NameSortSearchFragment search = (NameSortSearchFragment) find(main.getSupportFragmentManager(), NameSortSearchFragment.class);
        search.searchEditText.setText("echo");
        waitFor(() -> search.recyclerView != null && titles(search.recyclerView).equals(List.of("Echo Park")));
    }

    /**
     * Finds the songs page in the activity's fragment tree; callers allow for null until it
     * exists.
     */
    private static NameSortFragment songs(FragmentManager fragments) {
        return (NameSortFragment) find(fragments, NameSortFragment.class);
    }
}
