/*
 * Builds the permission-confirm activity from the intent its own helper creates for the
 * audio-media permission. The test checks that three text views name that permission and the allow
 * step, and that the toolbar's navigation button finishes the activity with a cancelled result.
 * StorageHelper gets the application context before the activity is built.
 */
package com.ralriren.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.StringResources;
import app.res2.ResourceIds;
import app.util.StorageHelper;

/**
 * The start's permission screen, opened when the user denied a permission for good: it names the
 * permission to allow in the settings, and backing out reports a refusal to the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionConfirmStartTest {

    @Test
    public void namesThePermissionAndReportsARefusal() {
        Application app = RuntimeEnvironment.getApplication();
        StorageHelper.initContextIfIsNull(app);
        PermissionConfirmActivity activity = Robolectric.buildActivity(PermissionConfirmActivity.class,
                PermissionConfirmActivity.PermissionIntents.createCommonIntent(app,
                        new String[]{Manifest.permission.READ_MEDIA_AUDIO})).setup().get();
        // The expected text comes from the app's string resources, so the check holds in whatever
        // locale the resources resolve to.
        String permission = app.getString(StringResources.permission_storage_up_13);
        assertEquals(permission, activity.currentGrantTv.getText().toString());
        assertTrue(activity.step2Tv.getText().toString().contains(permission));
        assertTrue(activity.step3Tv.getText().toString().contains(app.getString(StringResources.allow_permission)));

        Toolbar toolbar = activity.findViewById(ResourceIds.toolbar);
        // The navigation icon is an ImageButton child of the Toolbar with no id to look up, so
        // every child is scanned and each ImageButton clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // isFinishing shows that the click led the activity to call finish.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
