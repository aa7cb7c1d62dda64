/*
 * Wraps a StorageVolume on Android 10 and later and turns it into a StorageItem. The item's flags
 * tell the caller whether the volume can be written directly, needs a Storage Access Framework
 * grant, or should fall back to its Downloads folder. Granted tree URIs are kept in two
 * preferences, one for the primary volume and one for any other volume, chosen by the prefix of
 * the tree's document ID. getCompatPath prefers that stored URI's root document over the volume's
 * filesystem path.
 */
package storage;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.File;

import app.prefs.PreferenceManager;

import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.UriUtils;
import app.res.StringResources;

/**
 * A representation of an external storage device volume.
 */
@RequiresApi(Build.VERSION_CODES.Q)
public class VolumeStorageLocation extends StorageVolumeApi24 {
    public VolumeStorageLocation(StorageVolume storageVolume) {
        super(storageVolume);
    }
    /**
     * Strings that are not tree URIs are ignored. A tree whose document ID starts with 'primary:'
     * goes to the primary key, and any other volume ID goes to the SD key, replacing the value
     * stored there before, so each side remembers a single tree.
     */
    public static void setTreeUri(String treeUri) {
        Uri uri = Uri.parse(treeUri);
        boolean isTreeUri = DocumentsContract.isTreeUri(uri);
        if(LogUtils.debugEnabled) {
            Log.e("SettingStorageLocation", "activity setTreeUri isTreeUri:" + isTreeUri + ",uri=" + uri);
        }
        if(isTreeUri) {
            String documentId = DocumentsContract.getTreeDocumentId(uri);
            if(LogUtils.debugEnabled) {
                Log.e("SettingStorageLocation", "activity setTreeUri treeDocumentId:" + documentId);
            }
            if(documentId.startsWith("primary:")) {
                PreferenceManager.putString("primary_storage_key", treeUri);
            } else {
                PreferenceManager.putString("sd_storage_key", treeUri);
            }
        }
    }
    private static String getTreeUri(boolean isPrimary) {
        return isPrimary
                ? PreferenceManager.getString("primary_storage_key", "")
                : PreferenceManager.getString("sd_storage_key", "");
    }
    @Override
    public Intent createOpenDocumentTreeIntent() {
        return ((StorageVolume) volume).createOpenDocumentTreeIntent();
    }
    @Override
    public String getCompatPath() {
        String treeUri = getTreeUri();
        if(!TextUtils.isEmpty(treeUri)) {
            Uri uri = Uri.parse(treeUri);
            return DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri)).toString();
        }
        return getPath();
    }
    @Override
    public String getPath() {
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                File directory = ((StorageVolume) volume).getDirectory();
                return directory.getAbsolutePath();
            }
            throw new Exception("");
        } catch (Throwable e) {
            return super.getPath();
        }
    }
    public String getTreeUri() {
        return getTreeUri(isPrimary());
    }
    @Override
    public StorageItem toStorageItem(String appName) {
        StorageItem item = new StorageItem(isPrimary(), appName);
        String rootPath = getCompatPath();
        if(LogUtils.debugEnabled) {
            Log.d("q_x_storage", "toStorageItem rootPath=" + rootPath);
        }
        if (TextUtils.isEmpty(rootPath)) {
            item.path = "";
            item.title = appName;
            item.displayPath = StorageHelper.getInstance().getString(StringResources.sd_card_need_oauth);
            item.pathWritable = false;
            item.storageCanUse = true;
            item.needGrantAuth = true;
            item.needsDocumentTree = true;
            item.treeUri = "";
        } else if (UriUtils.isContentUri(rootPath)) {
            item.path = rootPath;
            item.title = appName;
            // The display text here is built from appName, not from the URI, because a content URI
            // has no readable filesystem path.
            item.displayPath = getDisplayPathByPath(appName);
            StorageFile rootFile = StorageFile.create(rootPath);
            item.pathWritable = rootFile.canWrite();
            item.storageCanUse = true;
            item.needGrantAuth = true;
            item.treeUri = rootPath;
            item.needsRelocation = true;
            item.needsDocumentTree = true;
        } else {
            item.path = rootPath;
            item.title = appName;
            StorageFile rootFile = StorageFile.create(rootPath);
            item.pathWritable = rootFile.canWrite();
            if(item.pathWritable) {
                item.displayPath = getDisplayPathByPath(rootPath);
                item.storageCanUse = true;
                item.needGrantAuth = false;
                item.treeUri = "";
                item.needsRelocation = false;
                item.needsDocumentTree = false;
            }else {
                item.path = rootPath + "/" + Environment.DIRECTORY_DOWNLOADS;
                item.displayPath = getDisplayPathByPath(appName + "/" + Environment.DIRECTORY_DOWNLOADS);
                item.storageCanUse = true;
                item.needGrantAuth = false;
                item.treeUri = "";
                item.needsRelocation = true;
                item.needsDocumentTree = true;
            }
        }
        return item;
    }
}
