/*
 * Registers two mounted volumes on the shadow StorageManager, primary external storage and a
 * removable folder named sd1, then drives StorageSettingViewModel as the storage-location screen
 * does. The view model lists each volume twice, with sort orders 1 and 2. Checking item 2 and
 * saving makes the SD card the root path, with save way 1. Then a persisted tree permission is
 * taken on the primary volume's Music folder. StorageAuthList is expected to list MusiX, Music and
 * a trailing more item, with only Music granted.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import com.ralriren.dao.entity.AuthEntity;
import com.ralriren.db.DataTestSupport;
import com.ralriren.storage.StorageSettingViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import app.storage.StorageAuthList;

@RunWith(RobolectricTestRunner.class)
public class StorageChoiceJobTest {

    @Test
    public void chooseTheSdCardAndListGrantedFolders() throws Exception {
        Application app = DataTestSupport.start();
        File phone = Environment.getExternalStorageDirectory();
        // sd1 sits next to the cache dir, inside the app's own data folder, where the test can
        // create it.
        File sd = new File(app.getCacheDir().getParentFile(), "sd1");
        sd.mkdirs();
        StorageManager storageManager = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        // Removes Robolectric's default volumes, so the list holds only the two added here, in
        // this order.
        shadowOf(storageManager).resetStorageVolumeList();
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("primary", phone, "Phone", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).build());
        // Only this volume is non-primary and removable, and only it has a filesystem uuid.
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("sd", sd, "SD", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(false).setIsRemovable(true).setFsUuid("12AB-34CD").build());

        // The storage-location screen: each volume as "only" and "first"; the SD card only is chosen.
        StorageSettingViewModel viewModel = new StorageSettingViewModel(app);
        viewModel.loadStorageInfos();
        List<StorageItem> items = DataTestSupport.value(viewModel.getOberserableData());
        // For each volume, sort order 1 comes before 2; so index 2 is "1 " + sd.
        assertEquals(List.of("1 " + phone, "2 " + phone, "1 " + sd, "2 " + sd),
                items.stream().map(i -> i.sortOrder + " " + i.path).collect(Collectors.toList()));
        viewModel.setItemChecked(2);
        assertTrue(viewModel.findCheckedItemAndSaveArgsAndReturnResult());
        assertEquals(sd.getAbsolutePath(), StorageAccess.getInstance().getRootPath());
        assertTrue(StorageItem.currentStorageLocationIsSdCard());
        assertEquals(1, StorageItem.getStorageSaveWay());

        // A folder granted through the system picker joins the folder-permission list.
        new File(phone, "MusiX").mkdirs();
        // The tree id is percent-encoded: %3A is ':', giving primary:Music, the Music folder on
        // the primary volume.
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AMusic");
        // Read and write flags are taken together, as a persisted grant for a folder picked in the
        // system picker.
        app.getContentResolver().takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        assertEquals(List.of(tree), StorageAuthList.getAuthedUriList());
        List<AuthEntity> list = DataTestSupport.value(StorageAuthList.loadData());
        // The last entry has an empty path and is the more item, not a folder.
        assertEquals(List.of(phone + "/MusiX", phone + "/Music", ""), list.stream().map(AuthEntity::getPath).collect(Collectors.toList()));
        assertFalse(list.get(0).isAuthed());
        assertTrue(list.get(1).isAuthed());
        assertTrue(list.get(2).isMoreItem());
    }
}
