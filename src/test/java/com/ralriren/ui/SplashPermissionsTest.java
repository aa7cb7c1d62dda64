/*
 * Walks SplashActivity through its start under Robolectric. It accepts the agreement, confirms the
 * dialog and waits for the permission request, then answers it with every permission denied. It
 * then grants the permissions and returns RESULT_OK from the permission screen, and expects the
 * splash to go on to MainActivity. The test stores the controller in a field so the After method
 * can tear the activity down.
 */
package com.ralriren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ralriren.ui.views.PermissionConfirmActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import app.res2.ResourceIds;

/**
 * The start's permissions: the splash asks for the media permissions; denied for good, it
 * opens the permission screen, and once they are allowed there the start goes on to the main
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashPermissionsTest {
    private ActivityController<SplashActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void permissionsDeniedForGoodAreAllowedThroughThePermissionScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Built from the app's launch intent, so the splash gets the same intent as at a normal
        // start.
        controller = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        SplashActivity splash = controller.get();
        settle();
        splash.findViewById(ResourceIds.agree_and_continue_btn).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.affirm_bt).performClick();
        ShadowActivity.PermissionsRequest request = null;
        // The request comes after background work, so it is polled for up to 40 settle rounds,
        // which is 10 seconds of real sleep in all (40 rounds of 5 sleeps of 50 ms).
        for (int i = 0; i < 40 && request == null; i++) {
            settle();
            request = shadowOf(splash).getLastRequestedPermission();
        }
        assertNotNull("the permissions asked", request);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_MEDIA_AUDIO));

        // Each requested permission gets PERMISSION_DENIED, and the array has the same length as
        // the request, so the activity reads one result per permission.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // The denial starts PermissionConfirmActivity for a result; the intent is kept so that
        // result can be sent back to it later.
        Intent confirm = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(PermissionConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // Robolectric also records a start-for-result in the plain started queue, so that entry is
        // taken off here. The poll below then sees only what starts after the result.
        shadowOf(splash).getNextStartedActivity();

        // Allowed in the settings the permission screen leads to.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // The permissions are granted first, so the splash already holds them when this result
        // arrives.
        shadowOf(splash).receiveResult(confirm, Activity.RESULT_OK, null);
        Intent next = null;
        for (int i = 0; i < 40 && next == null; i++) {
            settle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opens the main screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void settle() throws InterruptedException {
        // Each call gives 250 ms of real time to background threads (5 sleeps of 50 ms) and 2.5 s
        // of main-looper time (5 times 500 ms).
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
