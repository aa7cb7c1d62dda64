/*
 * Exercises the download format dialog opened from an online search result row. A shared helper
 * starts the main activity, switches to the search tab, opens the online search screen from its
 * search field and submits a key. Each test then waits for the "City of Rain" row and clicks its
 * download button. One test confirms the single preselected audio format, starts the download
 * service by hand and waits for the title in the audio history. The other registers low free space
 * before confirming, then checks that a precheck dialog explains the refusal and that no service
 * start was recorded.
 */
package com.ralriren.views;

import static com.ralriren.ui.ScreenTestSupport.find;
import static com.ralriren.ui.ScreenTestSupport.texts;
import static com.ralriren.ui.ScreenTestSupport.titles;
import static com.ralriren.ui.ScreenTestSupport.until;
import static com.ralriren.ui.ScreenTestSupport.waitFor;
import static com.ralriren.views.DownloadDialogTestSupport.downloaded;
import static com.ralriren.views.DownloadDialogTestSupport.parsedDialog;
import static com.ralriren.views.DownloadDialogTestSupport.startDownloadService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.pelnotra.mena.databinding.ThirdVideoListItemBinding;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.ScreenTestSupport;
import com.ralriren.ui.downloader.BaseSearchFragment;
import com.ralriren.ui.downloader.OnlineSearchFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.List;

import app.res2.ResourceIds;

/**
 * The format dialog, from each screen that opens it: a search result is downloaded in the
 * format picked in DownloadSelectDialog (its links parsed from the server stand-in's catalogue,
 * the precheck passed, WebDownloadManager saving the file into the download history).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFormatDialogTest {
    /**
     * Assigned by searchFor. tearDown uses the field without a null check, so every test must call
     * searchFor first.
     */
    private ActivityController<MainActivity> activity;

    @After
    public void tearDown() {
        activity.pause().stop().destroy();
    }

    /** The Search tab's search screen with the results for this key. */
    private OnlineSearchFragment searchFor(String key) throws InterruptedException {
        activity = ScreenTestSupport.startMain();
        MainActivity main = activity.get();
        // Idles the main looper for one simulated second so that work posted during startup runs
        // before the tab is switched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Selecting the bottom navigation item by id runs the same listener as a tap.
        main.bottomNavigationView.setSelectedItemId(ResourceIds.navSearchTab);
        waitFor(() -> find(main.getSupportFragmentManager(), BaseSearchFragment.class) != null);
        // The search tab first shows BaseSearchFragment. Clicking its search field opens
        // OnlineSearchFragment, which holds the input box and the search button.
        find(main.getSupportFragmentManager(), BaseSearchFragment.class).requireView().findViewById(ResourceIds.search_tv).performClick();
        waitFor(() -> find(main.getSupportFragmentManager(), OnlineSearchFragment.class) != null);
        OnlineSearchFragment search = (OnlineSearchFragment) find(main.getSupportFragmentManager(), OnlineSearchFragment.class);
        // The key is typed before the button is clicked, so the search uses it.
        search.inputEditText.setText(key);
        search.requireView().findViewById(ResourceIds.searchBtn).performClick();
        return search;
    }

    @Test
    public void aSearchResultIsDownloadedInThePickedFormat() throws Exception {
        OnlineSearchFragment search = searchFor("light rain");
        // Results arrive asynchronously, so the wait is for this title to be present, not for a
        // row count.
        waitFor(() -> titles(search.recyclerView).contains("City of Rain"));
        // The row is picked by the index of its title in titles(), which is read from the same
        // list's rows.
        View row = search.recyclerView.getChildAt(titles(search.recyclerView).indexOf("City of Rain"));
        ((ThirdVideoListItemBinding) DataBindingUtil.getBinding(row)).downloadButton.performClick();

        // parsedDialog waits both for the dialog and for its parsed-success layout to be shown, so
        // the choices are filled before the texts are read.
        DownloadSelectDialog dialog = parsedDialog(DownloadSelectDialog.class);
        View sheet = dialog.findViewById(ResourceIds.download_select_layout);
        // The song has one sound stream (128 kbit/s): only its row shows, picked.
        assertEquals(List.of("City of Rain", "The Lanterns", "Music", "Standard (128K)", "8.61 kB", "Download"), texts(sheet));
        // The only audio choice is already checked, so Download can be pressed without picking
        // anything.
        assertTrue(((CheckBox) dialog.findViewById(ResourceIds.music_default_check)).isChecked());

        dialog.findViewById(ResourceIds.download_select_btn).performClick();
        // The dialog closes once the download is queued, and only after that is a service start
        // looked for.
        waitFor(() -> !dialog.isShowing());
        // The helper takes the recorded start intent for WebDownloadService and runs create and
        // startCommand on it, so the queued download proceeds.
        startDownloadService();
        // until polls the audio history until it equals exactly this one title.
        until("the song in the download history", () -> downloaded("audio"), List.of("City of Rain"));
    }

    /** The download precheck: with too little free space the download waits and the user is told why. */
    @Test
    public void withTooLittleFreeSpaceThePrecheckDialogTellsWhy() throws Exception {
        OnlineSearchFragment search = searchFor("light rain");
        waitFor(() -> titles(search.recyclerView).contains("City of Rain"));
        View row = search.recyclerView.getChildAt(titles(search.recyclerView).indexOf("City of Rain"));
        ((ThirdVideoListItemBinding) DataBindingUtil.getBinding(row)).downloadButton.performClick();
        DownloadSelectDialog dialog = parsedDialog(DownloadSelectDialog.class);
        // Registers 10,000 total blocks with 2,000 free and 2,000 available, for the cache
        // directory and for the parent of the public downloads directory. With these figures the
        // free-space check fails.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getCacheDir(), 10_000, 2_000, 2_000);
        ShadowStatFs.registerStats(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile(), 10_000, 2_000, 2_000);

        dialog.findViewById(ResourceIds.download_select_btn).performClick();
        // The precheck answers with a separate DownloadPreCheckDialog, which becomes the latest
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadPreCheckDialog);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("Not enough free space to download", String.valueOf(((TextView) tip.findViewById(ResourceIds.dialog_content)).getText()));
        // The format dialog stays open behind the tip.
        assertTrue(dialog.isShowing());
        tip.findViewById(ResourceIds.dialog_ok).performClick();
        assertFalse(tip.isShowing());
        // No service start was recorded, so the download was never queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
