/*
 * Opens the drawer of a fully set-up MainActivity by tapping the title, then checks the text view
 * at the drawer's foot. The test steps the main looper and the drawer's scroller until the
 * navigation view reports itself open. It then splits the info text into lines and compares each
 * line with Build values or fixed strings, and tears the activity down at the end.
 */
package com.ralriren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.res2.ResourceIds;

/**
 * Job: the drawer, opened by tapping the title, shows the device and app info at its foot.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerDeviceInfoTest {

    @Test
    public void openingTheDrawerShowsTheDeviceAndAppInfo() throws Exception {
        // setup() runs create, start and resume; giving the window focus afterwards matches a
        // shown screen on a device.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        MainActivity main = controller.get();
        DrawerLayout drawer = main.findViewById(ResourceIds.drawer_layout);
        main.findViewById(ResourceIds.tvTitle).performClick();
        // The drawer slides in over the frames a device draws; it reports itself open at the end.
        for (int i = 0; i < 60 && !drawer.isDrawerOpen(main.findViewById(ResourceIds.drawerNavView)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // computeScroll is what moves a settling drawer one step, and nothing draws frames
            // here to call it, so idling the looper alone would not slide the drawer.
            drawer.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
        String[] lines = ((TextView) main.findViewById(ResourceIds.device_name_tv)).getText().toString().split("\n");
        assertEquals("Device: " + Build.MODEL + " (" + Build.DEVICE + ", " + Build.BRAND + ")", lines[0]);
        assertEquals("Version: 4.0.5 (1315)", lines[1]);
        assertEquals("Android " + Build.VERSION.RELEASE, lines[2]);
        // The line itself is the failure message, and the pattern accepts only "32-bit" or
        // "64-bit".
        assertTrue(lines[3], lines[3].matches("(32|64)-bit"));
        // The Build and Channel lines are matched as adjacent lines anywhere in the text, and the
        // channel's value is left unchecked; the "|"-joined text is only the failure message.
        assertTrue(String.join("|", lines), String.join("\n", lines).contains("Build: 20260202003526\nChannel: "));
        controller.pause().stop().destroy();
    }
}
