/*
 * Drives the import screen from paste to a shown playlist sheet. It starts MainActivity, shows the
 * import fragment and puts a YouTube Music playlist URL, with other words around it, on the
 * clipboard. It then taps paste and polls until the fragment tagged "importExternal" has a view.
 * The title, count and rows of the sheet are checked before the close icon removes it, and the
 * activity is torn down in pause, stop, destroy order.
 */
package com.ralriren.ui.importexternal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.ralriren.ui.MainActivity;
import com.ralriren.ui.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.res2.ResourceIds;

/**
 * Job: a pasted playlist link on the import screen opens the playlist sheet with its name, its
 * count and a row for each song; the close button closes it. The server stand-in answers YouTube
 * Music from the media catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportPlaylistLinkTest {

    @Test
    public void pastedPlaylistLinkOpensTheSheetWithItsSongs() throws Exception {
        ActivityController<MainActivity> controller = ScreenTestSupport.startMain();
        MainActivity main = controller.get();
        FragmentManager fragments = main.getSupportFragmentManager();
        ImportExternalFragment.safeShow(main);
        // The screen is looked up by the tag "external" right after safeShow, and requireView
        // throws unless its view already exists by then.
        View screen = fragments.findFragmentByTag("external").requireView();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The URL sits inside other words, so paste has to pick the link out of the clip text
        // rather than use the whole clip.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "Hear this https://music.youtube.com/playlist?list=PLAnaReyes"));
        screen.findViewById(ResourceIds.paste_btn).performClick();

        // The sheet opens some time after the paste, so the test polls until the fragment is both
        // added and has a view before reading any of it.
        ScreenTestSupport.waitFor(() -> {
            ImportExternalPlayListFragment found = (ImportExternalPlayListFragment) fragments.findFragmentByTag("importExternal");
            return found != null && found.getView() != null;
        });
        ImportExternalPlayListFragment sheet = (ImportExternalPlayListFragment) fragments.findFragmentByTag("importExternal");
        View view = sheet.requireView();
        assertEquals("Ana Reyes Mix", ((TextView) view.findViewById(ResourceIds.playlist_title_tv)).getText().toString());
        assertEquals("3 songs", ((TextView) view.findViewById(ResourceIds.playlist_count_tv)).getText().toString());
        // The count label and the adapter rows are checked separately, so the header text and the
        // list must agree on three songs.
        List<String> titles = ScreenTestSupport.titles(sheet.recyclerView);
        assertEquals(3, titles.size());
        assertEquals("Morning Light", titles.get(0));
        // getChildAt(0) is the first attached row; the list has just opened, so it is the row
        // whose title was checked above.
        View first = sheet.recyclerView.getChildAt(0);
        assertEquals("Ana Reyes", ((TextView) first.findViewById(ResourceIds.artist)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(ResourceIds.duration).getVisibility());

        view.findViewById(ResourceIds.close_external_playlist_iv).performClick();
        // Closing also happens later, so the wait ends once the tag no longer resolves to a
        // fragment.
        ScreenTestSupport.waitFor(() -> fragments.findFragmentByTag("importExternal") == null);
        assertNull(fragments.findFragmentByTag("importExternal"));
        controller.pause().stop().destroy();
    }
}
