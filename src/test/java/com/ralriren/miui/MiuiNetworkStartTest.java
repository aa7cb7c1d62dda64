/*
 * Drives the app's start on a phone that looks like MIUI and has no working network, and checks
 * both the detour to the app's settings page and the resumed start once the network works again.
 * The default ProxySelector is swapped for one that sends every socket to a dead SOCKS proxy, so
 * each connection fails. The restored selector and the canceled settings result then let the
 * splash go on to MainActivity. The order of steps matters: permissions are granted and the MIUI
 * property set before the splash is built, and the real selector is put back before the settings
 * result is delivered.
 */
package com.ralriren.miui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.ralriren.ui.MainActivity;
import com.ralriren.ui.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;

import app.res2.ResourceIds;

/**
 * The start on a MIUI phone whose system blocks the app's network: once the permissions are
 * there, the splash explains it and opens the app's settings page, where the network is allowed;
 * back from there, the start goes on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MiuiNetworkStartTest {
    /**
     * Taken when the class loads, before any test swaps the selector, so tearDown and the middle
     * of the test can put the real one back.
     */
    private static final ProxySelector SYSTEM = ProxySelector.getDefault();
    private ActivityController<SplashActivity> controller;

    /**
     * Restoring the selector first keeps a failed run from leaving every later test without a
     * network.
     */
    @After
    public void tearDown() {
        ProxySelector.setDefault(SYSTEM);
        controller.pause().stop().destroy();
        ShadowSystemProperties.reset();
    }

    @Test
    public void aBlockedNetworkOnMiuiLeadsToTheAppSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With these three permissions granted up front, the start skips asking for them and
        // reaches the network check.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.POST_NOTIFICATIONS);
        // Only this system property makes the run look like a MIUI phone, which the scenario
        // requires; reset() in tearDown clears it.
        ShadowSystemProperties.override("ro.miui.internal.storage", "/sdcard/");
        // the system blocks the app's connections: every socket goes through a proxy that isn't there
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("localhost", 1)));
            }

            // Failures are ignored, so every later connection is sent to the same dead proxy
            // again.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // The launcher intent from the package manager starts the splash as a user tap would;
        // setup() runs it through create, start and resume.
        controller = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        SplashActivity splash = controller.get();
        settle();
        // Agreeing to the terms opens a dialog, which the next click confirms; settle() between
        // the clicks lets it appear.
        splash.findViewById(ResourceIds.agree_and_continue_btn).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.affirm_bt).performClick();
        Dialog tips = null;
        // The tips dialog appears only after the network check has failed in the background, so
        // this polls up to 40 times, up to about 10 s of real time and 100 s of looper time, until
        // the latest dialog is that one.
        for (int i = 0; i < 40 && !(tips instanceof NetDisabledTipsDialog); i++) {
            settle();
            tips = ShadowDialog.getLatestDialog();
        }
        assertTrue("the network tips", tips instanceof NetDisabledTipsDialog);
        assertTrue(tips.isShowing());

        tips.findViewById(ResourceIds.net_disabled_tips_ok_btn).performClick();
        // The OK button must have started the app-details settings screen for this package, the
        // page where the network can be allowed.
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(tips.isShowing());
        // The splash stays alive while the settings page is open, so that its result can resume
        // the start.
        assertFalse(splash.isFinishing());

        ProxySelector.setDefault(SYSTEM);
        // A canceled result is enough here: with the real selector back, the start checks the
        // network again and goes on.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Intent next = null;
        for (int i = 0; i < 40 && next == null; i++) {
            settle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Each of the five rounds sleeps 50 ms of real time so background threads can finish, then
     * runs the main looper 500 ms ahead so delayed posts fire; one call gives those threads about
     * 250 ms and the looper 2.5 s.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
