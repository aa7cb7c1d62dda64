/*
 * Adds a removable SD volume to the StorageManager shadow, opens the settings screen and clicks
 * the download location. It then reads rows built by the storage list dialog's adapter. Tapping
 * the card's radio button shows a grant guide. Its button starts the document-tree picker, whose
 * result the test feeds back. After that the card's row shows a writable path, and confirming the
 * dialog makes the card the storage root.
 */
package com.ralriren.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ralriren.db.DataTestSupport;
import com.ralriren.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

import app.res2.ResourceIds;
import storage.StorageAccess;
import storage.StorageItem;

/**
 * Job: settings' download location opens the list of storages; the SD card, not writable until
 * granted, goes through the guide and the system folder picker, and is then where downloads go.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadLocationDialogTest {

    /**
     * Builds a fresh row view through the adapter with no view to reuse and renders it as "title |
     * path | checked", so one string comparison checks all three fields.
     */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(ResourceIds.title)).getText() + " | "
                + ((TextView) row.findViewById(ResourceIds.storage_path)).getText() + " | "
                + ((RadioButton) row.findViewById(ResourceIds.check_button)).isChecked();
    }

    @Test
    public void theSdCardIsGrantedThroughTheGuideAndChosen() throws Exception {
        Application application = DataTestSupport.start();
        File sd = new File(application.getCacheDir().getParentFile(), "sd1");
        StorageManager storageManager = (StorageManager) application.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("sd", sd, "SD", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(false).setIsRemovable(true).setFsUuid("12AB-34CD").build());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(ResourceIds.download_location_layout).performClick();
        DataTestSupport.waitFor("the storage list", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        String phone = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParent() + "/MusiX";
        // Phone storage is row 0 and checked at start; its path is the parent of the public
        // Downloads folder plus "/MusiX".
        assertEquals("Phone storage only | " + phone + " | true", row(list, 0));
        // Without a grant the card can only be written in its Download folder; its button asks for the grant.
        assertEquals("SD card only | SD card/Download/MusiX | false", row(list, 2));

        // Clicks the radio button on a newly built row view. Idling the main looper then lets the
        // guide dialog's fragment be added.
        list.getAdapter().getView(2, null, list).findViewById(ResourceIds.check_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Stays null if no guide fragment was added, in which case the requireView call below
        // fails the test.
        StorageGrantPerGuideDialog guide = null;
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (f instanceof StorageGrantPerGuideDialog) {
                guide = (StorageGrantPerGuideDialog) f;
            }
        }
        guide.requireView().findViewById(ResourceIds.i_known_btn).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());

        // The user picks the card's root; with the grant it can be written.
        sd.mkdirs();
        // The tree URI names the same file system UUID given to the SD volume above, so the grant
        // matches that card.
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/12AB-34CD%3A");
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SD card only | SD card/MusiX | true", row(list, 2));
        // The granted tree is kept as a persisted URI permission.
        assertEquals(tree, settings.getContentResolver().getPersistedUriPermissions().get(0).getUri());

        // The positive button commits the choice: the root path becomes the card's directory and
        // the location counts as the SD card.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(sd.getPath(), StorageAccess.getInstance().getRootPath());
        assertTrue(StorageItem.currentStorageLocationIsSdCard());
    }
}
