/*
 * Selects the Discover tab, waits for the Home page's "Playlists" section, then presses that
 * section's "more" button. The browse screen should list the section's albums, with the section
 * name as its toolbar title. Clicking one album then opens its songs on the same browse screen.
 * Each step waits with until before acting on the views it found.
 */
package com.ralriren.browse;

import static com.ralriren.ui.ScreenTestSupport.browseScreen;
import static com.ralriren.ui.ScreenTestSupport.browseScreenTexts;
import static com.ralriren.ui.ScreenTestSupport.find;
import static com.ralriren.ui.ScreenTestSupport.texts;
import static com.ralriren.ui.ScreenTestSupport.until;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.ralriren.ui.MainActivity;
import com.ralriren.ui.ScreenTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.res2.ResourceIds;

/**
 * The Discover tab's leftovers: "more" of an album section opens the grid of all its albums,
 * and an album of the grid opens with its songs.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverMoreScreensTest {
    private ActivityController<MainActivity> activity;

    @After
    public void tearDown() {
        activity.pause().stop().destroy();
    }

    @Test
    public void moreOfASectionShowsItsAlbumsAndAnAlbumOpens() throws Exception {
        activity = ScreenTestSupport.startMain();
        MainActivity main = activity.get();
        main.bottomNavigationView.setSelectedItemId(ResourceIds.navDiscover);
        // The decor view covers the whole window, so texts() sees the Home page's sections.
        View screen = main.getWindow().getDecorView();
        until("the Home page's sections", () -> texts(screen), List.of("Playlists", "Morning playlist"));

        ((View) find(screen, "Playlists").getParent()).findViewById(ResourceIds.playlist_more).performClick();
        until("the section's albums", () -> browseScreenTexts(main), List.of("Morning playlist", "Rainy evening"));
        Toolbar toolbar = browseScreen(main).findViewById(ResourceIds.album_toolbar);
        assertEquals("Playlists", toolbar.getTitle().toString());

        ((View) find(browseScreen(main), "Rainy evening").getParent()).performClick();
        until("the album's songs", () -> browseScreenTexts(main), List.of("Rainy evening", "City of Rain"));
    }
}
