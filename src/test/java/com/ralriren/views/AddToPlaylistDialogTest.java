/*
 * Drives the main screen under Robolectric end to end. A song row is inserted into the database
 * off the main thread, the activity is started, and the test waits for the name-sorted song list
 * to show that row. It opens the playlist sheet from the row's add button, creates a playlist
 * through the dialog that the sheet's first row opens, picks that playlist, and reads the playlist
 * back through the repository. The controller lives in a field so tearDown can shut the activity
 * down even when an assertion fails partway.
 */
package com.ralriren.views;

import static com.ralriren.ui.ScreenTestSupport.find;
import static com.ralriren.ui.ScreenTestSupport.titles;
import static com.ralriren.ui.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.db.DataTestSupport;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.offline.NameSortFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import app.log.MusicTestSupport;
import app.netdata.MainDataRepository;
import app.res2.ResourceIds;

/**
 * Job: a song's "add to playlist" button opens the playlist sheet; a playlist made from the sheet
 * appears in it, and tapping it adds the song.
 */
@RunWith(RobolectricTestRunner.class)
public class AddToPlaylistDialogTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // The controller is null when the test failed before the activity was built, and then
        // there is nothing to tear down.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void aSongGoesToAPlaylistMadeFromTheSheet() throws Exception {
        Application context = DataTestSupport.start();
        AppDatabase db = AppDatabase.getInstance(context);
        MusicEntity song = MusicTestSupport.song(context, 1);
        // The size is read from the file the helper made, so the stored row describes that file.
        song.setSize(new File(song.getFilePath()).length());
        song.setDirPath(context.getFilesDir().getPath());
        // The insert goes through DataTestSupport.off like the later read. The lambda returns null
        // only because off expects a result.
        DataTestSupport.off(() -> {
            db.musicDao().insert(List.of(song));
            return null;
        });

        // windowFocusChanged(true) after setup gives the activity window focus, as a device does
        // once the activity is shown.
        controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        MainActivity main = controller.get();
        // songs(main) is null until the fragment is attached, so the null check must come first.
        // Comparing against a one-item list also proves that no other song was loaded.
        waitFor(() -> songs(main) != null && titles(songs(main).recyclerView).equals(List.of("Song 1")));
        songs(main).recyclerView.getChildAt(0).findViewById(ResourceIds.ivAddPlayList).performClick();
        // The sheet appears asynchronously, so the test waits for the latest dialog to be an
        // AddToPlaylistDialog before casting.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AddToPlaylistDialog);
        AddToPlaylistDialog sheet = (AddToPlaylistDialog) ShadowDialog.getLatestDialog();
        RecyclerView playlists = sheet.recyclerView;
        // With no playlists yet, the create entry is the only row.
        waitFor(() -> titles(playlists).equals(List.of("Create a new playlist")));

        // Row 0 is the create entry. Its click shows the name dialog, which becomes the latest
        // dialog.
        playlists.getChildAt(0).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(ResourceIds.new_playlist_et)).setText("Road");
        create.findViewById(ResourceIds.ok_btn).performClick();
        // The new playlist follows the create entry, so it lands at index 1.
        waitFor(() -> titles(playlists).equals(List.of("Create a new playlist", "Road")));

        playlists.getChildAt(1).performClick();
        // Picking a playlist both dismisses the sheet and shows a toast, and one condition waits
        // for both.
        waitFor(() -> !sheet.isShowing() && "Added to the playlist".equals(ShadowToast.getTextOfLatestToast()));
        // Reading the playlist's songs back through the repository confirms the path was stored,
        // not only that the toast appeared.
        assertEquals(List.of(song.getFilePath()), DataTestSupport.off(() -> MainDataRepository.getInstance(db).getPlayListSongs("Road"))
                .stream().map(p -> p.getMusicEntity().getFilePath()).collect(java.util.stream.Collectors.toList()));
        assertFalse(create.isShowing());
    }

    /**
     * Looks the fragment up by class; the result is null before the fragment is added.
     */
    private static NameSortFragment songs(MainActivity main) {
        return (NameSortFragment) find(main.getSupportFragmentManager(), NameSortFragment.class);
    }
}
