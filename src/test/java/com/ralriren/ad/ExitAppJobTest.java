/*
 * Tests leaving the app from MainActivity with the music service started and running. A back press
 * opens the exit sheet, and its OK button shows a battery-optimisation prompt. That prompt's
 * negative button starts the home screen, leaves MainActivity alive and sets the
 * "exit_app_need_update_config" flag. With the service stopped, a second sheet's OK dismisses it
 * and finishes MainActivity. The service controller is kept in a field so tearDown can stop it.
 */
package com.ralriren.ad;

import static com.ralriren.db.DataTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralriren.player.exo.service.MusicPlayerService;
import com.ralriren.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import app.log.MusicTestSupport;
import app.log.PlaybackController;
import app.net.OnlineTestSupport;
import app.prefs.PreferenceManager;

/**
 * Leaving the app: back at the main screen's root opens the exit sheet; while the player runs,
 * its OK first asks to keep playing in the background (battery optimisation), whose Exit sends the
 * user home with the player going on; with no player, OK closes the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitAppJobTest {
    /**
     * Set to null once the test stops the service itself, so tearDown is not handed a service that
     * was already stopped.
     */
    private ServiceController<MusicPlayerService> service;

    @After
    public void tearDown() {
        MusicTestSupport.stop(service);
    }

    @Test
    public void okAsksAboutTheBatteryWhilePlayingThenLeaves() throws Exception {
        Application context = OnlineTestSupport.start();
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.POST_NOTIFICATIONS);
        service = MusicTestSupport.startService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class)).setup().windowFocusChanged(true);
        MainActivity main = controller.get();
        PlaybackController.MediaBrowserHolder.whenStarted((browser, ok) -> { });
        // The player must be running before OK, or the sheet takes the path without the prompt.
        MusicTestSupport.waitFor(PlaybackController::isPlayerRunning);

        exitSheet(main).okButton.performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Allow the app to ignore battery optimisation so that music keeps playing after you leave.",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // Earlier starts are cleared, so the next intent read comes from the prompt's button.
        shadowOf(main).clearNextStartedActivities();
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs work the button posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The main screen stays open, not finishing, while the player goes on in the background.
        assertFalse(main.isFinishing());
        assertTrue(PreferenceManager.getBooleanV2("exit_app_need_update_config", false));

        MusicTestSupport.stop(service);
        service = null;
        ExitAppDialog exit = exitSheet(main);
        exit.okButton.performClick();
        // With no player, OK closes the sheet and finishes the activity straight away, with no
        // prompt.
        assertFalse(exit.isShowing());
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
    }

    /**
     * Opens the sheet through the back dispatcher and waits for it. Both checks are needed because
     * on the second call the latest dialog may still be an older, dismissed instance.
     */
    private static ExitAppDialog exitSheet(MainActivity main) throws InterruptedException {
        main.getOnBackPressedDispatcher().onBackPressed();
        waitFor("the exit sheet", () -> ShadowDialog.getLatestDialog() instanceof ExitAppDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (ExitAppDialog) ShadowDialog.getLatestDialog();
    }
}
