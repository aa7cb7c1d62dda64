/*
 * Drives the app from its playlists tab through one playlist's whole life, using a real database
 * and a started player service. The test seeds three songs and a playlist named Road that holds
 * the first one. It then uses the tab's row, its cover, the playlist screen, the song picker and a
 * song's menu in turn, waiting after each tap for the screen or the player to settle before the
 * next. Each wait looks the fragments up again through the activity's fragment manager, because
 * each screen replaces the last as the flow moves on.
 */
package com.ralriren.ui.cloud;

import static com.ralriren.ui.ScreenTestSupport.find;
import static com.ralriren.ui.ScreenTestSupport.titles;
import static com.ralriren.ui.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.media3.common.Player;
import androidx.media3.session.MediaBrowser;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.db.DataTestSupport;
import com.ralriren.player.exo.service.MusicPlayerService;
import com.ralriren.player.ui.PlayListFragment;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.more.PlaylistAddSongFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.dao2.CreatePlaylistTask;
import app.dao2.InsertMusicTask;
import app.log.MusicTestSupport;
import app.log.PlaybackController;
import app.player2.DrawableRes2;
import app.res2.ResourceIds;
import playmode.PlayModeManager;

/**
 * Jobs: a playlist on the playlists tab shows its count and plays whole from its cover; its row
 * opens it, where songs are checked in and out with the searchable picker (saved with done, or
 * when leaving it) and removed from a
 * song's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistFromTabTest {
    private ServiceController<MusicPlayerService> service;
    /**
     * Null until the test builds the activity, so tearDown skips destroying it when the test
     * failed before that point.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        MusicTestSupport.stop(service);
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void playOpenAddSongsWithThePickerAndRemoveOne() throws Exception {
        Application context = DataTestSupport.start();
        AppDatabase db = AppDatabase.getInstance(context);
        service = MusicTestSupport.startService();
        PlayModeManager.setPlayMode(0);
        List<MusicEntity> songs = List.of(MusicTestSupport.song(context, 1), MusicTestSupport.song(context, 2), MusicTestSupport.song(context, 3));
        for (MusicEntity song : songs) {
            // Each song's size and directory are taken from the file it points at, so the stored
            // rows match the files on disk.
            song.setSize(new File(song.getFilePath()).length());
            song.setDirPath(context.getFilesDir().getPath());
        }
        // The playlist task's callback completes this with the new playlist's id, which the next
        // block needs in order to add a song.
        CompletableFuture<Long> created = new CompletableFuture<>();
        DataTestSupport.off(() -> {
            db.musicDao().insert(songs);
            new CreatePlaylistTask("Road", "", (ok, msg, id) -> created.complete(id)).run();
            return null;
        });
        // Fails the test with a timeout if the callback has not fired within 10 seconds.
        long id = created.get(10, TimeUnit.SECONDS);
        DataTestSupport.off(() -> {
            // Only the first song goes in, so the tab should show a count of one and the playlist
            // screen only "Song 1".
            new InsertMusicTask(List.of(songs.get(0)), id).run();
            return null;
        });

        controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        MainActivity main = controller.get();
        main.bottomNavigationView.setSelectedItemId(ResourceIds.navCloud);
        // Waits for the cloud fragment to exist and for its list to show the Road title before any
        // row is read.
        waitFor(() -> cloud(main) != null && titles(cloud(main).recyclerView).contains("Road"));
        // The child at index 1 is taken as Road's row, and the assertions below rely on that
        // position.
        View road = cloud(main).recyclerView.getChildAt(1);
        assertEquals("1 songs", ((TextView) road.findViewById(ResourceIds.list_count)).getText().toString());

        // The cover plays the whole playlist.
        road.findViewById(ResourceIds.icon).performClick();
        MusicTestSupport.waitFor(() -> {
            MediaBrowser browser = PlaybackController.MediaBrowserHolder.getBrowser();
            // The condition holds only when the queue has exactly the playlist's one song, that
            // song is current with media id "1", and the player has reached STATE_READY.
            return browser != null && browser.getCurrentMediaItem() != null && browser.getMediaItemCount() == 1
                    && "1".equals(browser.getCurrentMediaItem().mediaId) && browser.getPlaybackState() == Player.STATE_READY;
        });

        road.performClick();
        waitFor(() -> playlist(main) != null && titles(playlist(main).recyclerView).equals(List.of("Song 1")));

        // The picker lists the library with the playlist's songs checked; a search narrows it.
        playlist(main).addSongsButton.performClick();
        waitFor(() -> picker(main) != null && picker(main).recyclerView != null && titles(picker(main).recyclerView).size() == 3);
        PlaylistAddSongFragment picker = picker(main);
        // Row 0 is Song 1, already in the playlist, so its mark is the check drawable; row 2 is
        // Song 3, not yet added.
        assertTrue(checked(picker.recyclerView.getChildAt(0)));
        assertFalse(checked(picker.recyclerView.getChildAt(2)));
        picker.searchEditText.setText("Song 3");
        // The search result shows up later, so the test waits for the list to narrow to Song 3 and
        // for the clear button to appear.
        waitFor(() -> titles(picker.recyclerView).equals(List.of("Song 3")) && picker.clearButton.getVisibility() == View.VISIBLE);
        picker.recyclerView.getChildAt(0).performClick();
        // A pending change selects the done button, and it goes back to unselected once done has
        // saved.
        waitFor(() -> picker.doneTextView.isSelected() && checked(picker.recyclerView.getChildAt(0)));
        picker.doneTextView.performClick();
        waitFor(() -> "Added to the playlist".equals(ShadowToast.getTextOfLatestToast()) && !picker.doneTextView.isSelected());
        // Cleared, the search shows all again; the song that was in the playlist is unchecked, and
        // leaving asks to save that change.
        picker.clearButton.performClick();
        waitFor(() -> titles(picker.recyclerView).size() == 3);
        // With the list back to all three songs, row 0 is Song 1 again; tapping it unchecks it,
        // while Song 3 stays checked from the earlier save.
        picker.recyclerView.getChildAt(0).performClick();
        waitFor(() -> !checked(picker.recyclerView.getChildAt(0)) && checked(picker.recyclerView.getChildAt(2)) && picker.doneTextView.isSelected());
        Toolbar toolbar = picker.findToolbar();
        // Taps the toolbar's ImageButton child to leave the picker, which raises the save dialog
        // instead of leaving at once.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming saves the unchecked Song 1 as removed, so the playlist is left with Song 3
        // alone and the picker is gone.
        waitFor(() -> picker(main) == null && titles(playlist(main).recyclerView).equals(List.of("Song 3")));

        // A song's menu removes it from the playlist (the file stays).
        playlist(main).recyclerView.getChildAt(0).findViewById(ResourceIds.ivMenu).performClick();
        View menu = null;
        // Finds the song menu among the windows held by Robolectric's window manager shadow, as
        // the view that contains the delete item; if several match, the last one wins.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(ResourceIds.menuSongsDelete) != null) menu = view;
        }
        menu.findViewById(ResourceIds.menuSongsDelete).performClick();
        waitFor(() -> titles(playlist(main).recyclerView).isEmpty());
        // Zero rows for Road shows the removal reached the database and not just the list.
        assertEquals(0, (int) DataTestSupport.off(() -> db.playListDao().getOnePlayListContainsCount("Road")));
        // Song 3's file still exists, so removing a song from a playlist leaves its file in place.
        assertTrue(new File(songs.get(2).getFilePath()).exists());
    }

    private static boolean checked(View row) {
        // A row counts as checked when its add icon's drawable was created from the check
        // resource; any other drawable counts as unchecked.
        return shadowOf(((ImageView) row.findViewById(ResourceIds.songs_add)).getDrawable()).getCreatedFromResId() == DrawableRes2.ic_x_check;
    }

    private static CloudFragment cloud(MainActivity main) {
        // Returns whatever find gives for this class; the callers treat null as not shown yet.
        return (CloudFragment) find(main.getSupportFragmentManager(), CloudFragment.class);
    }

    private static PlayListFragment playlist(MainActivity main) {
        return (PlayListFragment) find(main.getSupportFragmentManager(), PlayListFragment.class);
    }

    private static PlaylistAddSongFragment picker(MainActivity main) {
        return (PlaylistAddSongFragment) find(main.getSupportFragmentManager(), PlaylistAddSongFragment.class);
    }
}
