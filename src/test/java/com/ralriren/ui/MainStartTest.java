/*
 * Follows the launch path the package manager gives. It checks the Application class and the
 * launcher activity, then clicks the splash's agree button and the permission dialog's confirm
 * button. It waits for the splash to start an activity and builds MainActivity from that intent.
 * Each of the five bottom tabs is then selected in turn, and the navigation destination is checked
 * after each. settle() pumps the main looper with real sleeps in between, so that asynchronous
 * work finishes.
 */
package com.ralriren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import com.ralriren.MusiXApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.res2.ResourceIds;

/**
 * The start: the manifest's Application and launcher; the first run's consent guide and
 * permission notice lead through the splash to MainActivity, whose bottom tabs switch screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    @Test
    public void firstRunGoesFromTheSplashToMainAndItsTabsSwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MusiXApp);
        // These permissions are granted before any screen is built, so the screens find them
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.POST_NOTIFICATIONS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<SplashActivity> splashController = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        SplashActivity splash = splashController.get();
        settle();
        View agree = splash.findViewById(ResourceIds.agree_and_continue_btn);
        assertTrue(agree.isShown());
        agree.performClick();
        settle();
        // The dialog that comes after agreeing is taken as the latest one shown; if no dialog
        // appeared, this line throws instead of failing an assertion.
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.affirm_bt).performClick();
        Intent next = null;
        // Up to 20 settle rounds, about 5 s of real time, wait for the splash to start something;
        // the first activity it starts is taken, whatever its class.
        for (int i = 0; i < 20 && next == null; i++) {
            settle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opens the main screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // As on a device, the shown window gets the focus.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, next).setup().windowFocusChanged(true);
        MainActivity main = mainController.get();
        settle();
        // The main screen opens on the offline tab.
        assertEquals(ResourceIds.navOffline, main.getNavController().getCurrentDestination().getId());
        Menu tabs = main.bottomNavigationView.getMenu();
        assertEquals(5, tabs.size());
        for (int i = 0; i < tabs.size(); i++) {
            int tab = tabs.getItem(i).getItemId();
            main.bottomNavigationView.setSelectedItemId(tab);
            settle();
            // Each menu item id must equal its navigation destination id; the failure message
            // names the tab's title.
            assertEquals(tabs.getItem(i).getTitle().toString(), tab, main.getNavController().getCurrentDestination().getId());
        }
        // The main screen is destroyed before the splash.
        mainController.pause().stop().destroy();
        splashController.pause().stop().destroy();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
