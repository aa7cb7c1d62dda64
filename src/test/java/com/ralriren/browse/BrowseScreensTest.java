/*
 * Two Robolectric tests start MainActivity through ScreenTestSupport, open a list screen with
 * gotoBrowseClassification and a Bundle of arguments, then poll the browse screen's texts until
 * the expected strings appear. The playlist test only passes a url and title. The folder test
 * first stores songs through MainDataRepository and waits for the insert's callback, so the folder
 * screen reads rows already in the database. Each test sets the shared activity field that
 * tearDown winds down.
 */
package com.ralriren.browse;

import static com.ralriren.ui.ScreenTestSupport.browseScreenTexts;
import static com.ralriren.ui.ScreenTestSupport.until;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.ScreenTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.netdata.MainDataRepository;
import app.res2.ResourceIds;

/**
 * The list screens BrowseParentDialogFragment shows: an online playlist found by a search
 * and the local songs of a folder.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseScreensTest {
    private ActivityController<MainActivity> activity;

    @After
    public void tearDown() {
        // Takes the activity through its remaining lifecycle steps after each test.
        activity.pause().stop().destroy();
    }

    @Test
    public void aSearchedPlaylistListsItsSongs() throws Exception {
        activity = ScreenTestSupport.startMain();
        MainActivity main = activity.get();
        Bundle playlist = new Bundle();
        playlist.putString("url", "PLTheLanterns");
        playlist.putString("title", "The Lanterns Mix");
        main.gotoBrowseClassification(ResourceIds.navOnlineSearchPlayList, playlist);
        // Polls until the texts hold the playlist's title and the two song titles.
        until("the playlist's songs", () -> browseScreenTexts(main), List.of("The Lanterns Mix", "City of Rain", "Rain on the Harbour"));
    }

    @Test
    public void aFolderListsItsSongs() throws Exception {
        activity = ScreenTestSupport.startMain();
        MainActivity main = activity.get();
        List<MusicEntity> songs = new ArrayList<>();
        for (String name : new String[]{"Harbour Lights", "Tidal", "Elsewhere"}) {
            MusicEntity song = new MusicEntity();
            // Ids follow loop order: 1, 2, 3.
            song.setSysId(songs.size() + 1);
            song.setTitle(name);
            // Only "Elsewhere" lies outside /sdcard/Sea, the folder opened below.
            song.setDirPath(name.equals("Elsewhere") ? "/sdcard/Other" : "/sdcard/Sea");
            song.setDisplayName(name + ".mp3");
            // For example "/sdcard/Sea/Tidal.mp3".
            song.setFilePath(song.getDirPath() + "/" + song.getDisplayName());
            song.setSize(500_000);
            songs.add(song);
        }
        CountDownLatch stored = new CountDownLatch(1);
        // The repository gets a copy of the list, and its callback releases the latch.
        MainDataRepository.getInstance(AppDatabase.getInstance(main)).insertNewMusicList(new ArrayList<>(songs), stored::countDown);
        // Waits up to 10 s for the rows to be stored before the screen queries them.
        stored.await(10, TimeUnit.SECONDS);

        Bundle folder = new Bundle();
        folder.putString("title", "Sea");
        // Matches the dirPath of the two Sea songs.
        folder.putString("file_path", "/sdcard/Sea");
        folder.putString("from", "folders");
        main.gotoBrowseClassification(ResourceIds.navOfflineList, folder);
        until("the folder's songs", () -> browseScreenTexts(main), List.of("Sea", "Harbour Lights", "Tidal"));
        // The song from /sdcard/Other must not show in the Sea folder.
        assertFalse(browseScreenTexts(main).contains("Elsewhere"));
    }
}
