/*
 * Starts the main screen and turns notifications off through Robolectric's NotificationManager
 * shadow. It then opens the download sheet for one online song, selects all and presses download.
 * It checks the prompt's title and message. Last, it checks that the positive button starts the
 * app notification settings for this package.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralriren.dao.entity.YTMusicDownloadInfo;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.ScreenTestSupport;
import com.ralriren.ui.discover.AddOnlineToPlayListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.res2.ResourceIds;

/**
 * Job: with the app's notifications turned off, downloading asks to turn them on first and opens
 * the app's notification settings.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationPromptTest {

    @Test
    public void downloadingWithNotificationsOffOpensTheirSettings() throws Exception {
        ActivityController<MainActivity> controller = ScreenTestSupport.startMain();
        MainActivity main = controller.get();
        // This comes before the download press, since the prompt is checked against this state.
        shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        YTMusicDownloadInfo song = new YTMusicDownloadInfo();
        song.setId("Hb5tRw9YuE2");
        song.setTitle("City of Rain");

        // The songs-to-download sheet of an online playlist: all picked, then Download.
        AddOnlineToPlayListFragment.safeShow(main, List.of(song), "search", 0);
        // The sheet is found by the tag passed to safeShow, here "search".
        View sheet = main.getSupportFragmentManager().findFragmentByTag("search").requireView();
        sheet.findViewById(ResourceIds.select_all_tv).performClick();
        sheet.findViewById(ResourceIds.start_multi_download_btn).performClick();

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Turn on notifications", ((TextView) prompt.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Turn on notifications to see download progress.",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // getNextStartedActivity removes each intent it returns, so the loop ends with the queue
        // empty.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen started before is not the prompt's
        }
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending tasks, so a start posted by the click has happened before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // EXTRA_APP_PACKAGE tells the settings screen which app to open.
        assertEquals(main.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // Takes the activity down, so it does not carry over into later tests.
        controller.pause().stop().destroy();
    }
}
