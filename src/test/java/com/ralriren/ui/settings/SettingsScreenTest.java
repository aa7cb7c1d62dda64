/*
 * Drives the settings activity under Robolectric against a registered primary storage volume. It
 * checks the download-location label, then clicks each switch and reads back the stored setting or
 * player flag that switch writes. Last, it clicks the battery row and inspects the intent the
 * activity starts. The volume and root path are set before the activity is built, so the label can
 * resolve to the phone volume. The filter observer is attached after setup and emptied first, so
 * only the two filter clicks are counted.
 */
package com.ralriren.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ralriren.db.DataTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.player.PlayerLiveDataHolder;
import app.prefs.PreferenceManager;
import app.res2.ResourceIds;
import app.util.FilterChangeNotifier;
import storage.StorageAccess;

/**
 * Job: the settings screen shows where downloads go, and each switch keeps its setting and tells
 * the lists or the player; the battery row asks the system for the exemption.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Test
    public void switchesKeepTheirSettingsAndTheLocationIsShown() throws Exception {
        Application application = DataTestSupport.start();
        StorageManager storageManager = (StorageManager) application.getSystemService(Context.STORAGE_SERVICE);
        // Registers a mounted primary volume named "Phone" over the external storage directory, so
        // the root path set next lies on a known volume; the label asserted below reads "Phone
        // storage".
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(),
                "Phone", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        // Downloads go to the phone's storage, as chosen earlier.
        StorageAccess.getInstance().setRootPath(new File(Environment.getExternalStorageDirectory(), "MusiX").getPath(), null, false);
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before any lookup.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        TextView location = settings.findViewById(ResourceIds.storage_location);
        // The label may be filled after setup returns, so the test waits for non-empty text rather
        // than comparing at once.
        DataTestSupport.waitFor("the location label", () -> location.getText().length() > 0);
        assertEquals("Phone storage", location.getText().toString());
        // isShown is true only when the row and all its ancestors are visible.
        assertTrue(settings.findViewById(ResourceIds.download_location_layout).isShown());

        List<Boolean> filterChanges = new ArrayList<>();
        FilterChangeNotifier.getInstance().getFilterChange().observe(settings, filterChanges::add);
        // LiveData hands its current value, if any, to a new active observer, so that replay is
        // discarded before counting.
        filterChanges.clear();
        // The audio filter is confirmed off first, so one click must turn it on.
        assertFalse(PreferenceManager.isHasAudioFilter());
        settings.findViewById(ResourceIds.filter_file_switch).performClick();
        assertTrue(PreferenceManager.isHasAudioFilter());
        settings.findViewById(ResourceIds.filter_sort_switch).performClick();
        assertTrue(PreferenceManager.isSortByDate());
        // One change per filter switch: two clicks give two entries, which shows the sort switch
        // notifies the lists just as the file switch does.
        assertEquals("the lists reload once a filter changes", 2, filterChanges.size());

        // Each switch is checked where it keeps its value: the player holder, a named preference,
        // or the video player settings.
        settings.findViewById(ResourceIds.headphone_out_switch).performClick();
        assertTrue(PlayerLiveDataHolder.isHeadPhoneOutContinue());
        settings.findViewById(ResourceIds.equalizer_switch).performClick();
        assertTrue(PreferenceManager.getBoolean("equalizer_open", false));
        settings.findViewById(ResourceIds.bg_play_switch).performClick();
        assertTrue(video.PlayerSettings.isPlayerContinuePlayWhenLockScreen());
        settings.findViewById(ResourceIds.notification_tips_switch).performClick();
        // The read uses true as its default, so the assertion passes only if a false was actually
        // stored.
        assertFalse(PreferenceManager.getBoolean("notification_dlg_open", true));

        View battery = settings.findViewById(ResourceIds.battery_layout);
        battery.performClick();
        // getNextStartedActivity removes and returns the queued intent; without one it returns
        // null and the next line fails.
        Intent request = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        // The request must carry the app's own package as a package URI, so the system asks about
        // this app.
        assertEquals("package:" + application.getPackageName(), request.getDataString());
    }
}
