package storage;

import android.content.Intent;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

/**
 * Wraps android.os.storage.StorageVolume on api 30 and above.
 */
@RequiresApi(api = 30)
public class StorageVolumeApi30 extends StorageVolumeApi24 {
    public StorageVolumeApi30(StorageVolume storageVolume) {
        super(storageVolume);
    }

    /**
     * Create an {@link Intent} to browse the contents of this storage.
     */
    @Override
    public Intent createOpenDocumentTreeIntent() {
        return ((StorageVolume) volume).createOpenDocumentTreeIntent();
    }

    /**
     * Returns the volume directory, falling back to the reflective lookup.
     */
    @Override
    public String getPath() {
        try {
            // getDirectory returns null when the volume is not mounted. The resulting
            // NullPointerException is caught below, the same way as the empty case.
            String absolutePath = ((StorageVolume) volume).getDirectory().getAbsolutePath();

            if (TextUtils.isEmpty(absolutePath)) {
                //access failed, should try get it by [invoke getPath()]
                throw new Exception();
            }

            return absolutePath;

        } catch (Throwable throwable) {
            // Falls back to the reflective getPath from StorageVolumeApi24, which returns null on
            // failure.
            return super.getPath();
        }
    }
}
