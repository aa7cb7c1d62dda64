/*
 * Builds the entries for a directory-access screen: configured app directories found on each
 * storage volume, persisted document-tree grants, and a trailing "more" entry. loadData runs
 * generate on the local-scan IO executor and posts the list to LiveData. generate starts from the
 * config entries and overlays the granted ones by absolute path, so a directory that is already
 * granted keeps its config position but carries the granted state. Display names come from the
 * config's per-language name lists, falling back to the first segment of the relative path.
 */
package app.storage;

import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.res.StringResources;

import com.ralriren.api.data.DirsAuthAppInfo;
import com.ralriren.dao.entity.AuthEntity;
import com.ralriren.ui.auth.AuthConfig;

import storage.StorageVolumeWrapper;

import app.file.DocumentUris;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.util.AppExecutors;
import app.util.StorageUtils;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.UriUtils;

@RequiresApi(api = Build.VERSION_CODES.R)
public class StorageAuthList {
    public static String logTag = "AuthList";

    /**
     * Produces one unauthorized entry for every configured relative path that exists on every
     * storage volume, keyed by absolute path. For example, a path "Music/Podcasts" present on both
     * internal and removable storage gives two entries. When two config items list the same path,
     * the later one overwrites the earlier one under the same key.
     */
    private static LinkedHashMap<String, AuthEntity> fromConfig() {
        LinkedHashMap<String, AuthEntity> map = new LinkedHashMap<>();
        List<DirsAuthAppInfo> list = AuthConfig.getConfig();
        List<StorageVolumeWrapper> memList = StorageUtils.getDeviceStorageInfoList();
        String phoneStoreDesc = StorageHelper.getInstance().getString(StringResources.phone_storage);
        String sdStoreDesc = StorageHelper.getInstance().getString(StringResources.sd_folder);
        for (DirsAuthAppInfo one : list) {
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "fromConfig getPkg=" + one.getPkg() + ",getNm=" + one.getNm() + ",getPaths=" + one.getPaths());
            }
            for (String relatePath : one.getPaths()) {
                for (StorageVolumeWrapper myStorageVolume : memList) {
                    String path = myStorageVolume.getPath() + "/" + relatePath;
                    boolean exists = new File(path).exists();
                    if (LogUtils.debugEnabled) {
                        Log.d(logTag, "fromConfig path=" + path + ",exists=" + exists + ",relatePath=" + relatePath + ",myStorageVolume=" + myStorageVolume);
                    }
                    if (exists) {
                        AuthEntity authEntity = new AuthEntity();
                        authEntity.setPath(path);
                        authEntity.setIcon(one.getIcon());
                        authEntity.setPkg(one.getPkg());
                        authEntity.setDisName(getDisName(one, relatePath));
                        authEntity.setRelatePath(relatePath);
                        // The primary volume is labelled as phone storage, and every other volume
                        // is labelled as the SD folder.
                        authEntity.setDisplayPath((myStorageVolume.isPrimary()
                                ? phoneStoreDesc
                                : sdStoreDesc) + "/" + relatePath);
                        authEntity.setAuthedUri(null);
                        authEntity.setAuthed(false);
                        authEntity.setDisplayContent(StorageHelper.getInstance().getString(StringResources.sd_card_need_oauth));
                        // Stores a document URI aimed at this directory on this volume, for
                        // opening the system picker there.
                        authEntity.setOpenDocumentIntentUri(DocumentUris.createOpenDocumentUri(relatePath, myStorageVolume));
                        map.put(path, authEntity);
                    }
                }
            }
        }
        return map;
    }

    /**
     * Collects persisted grants that are tree URIs with both read and write permission;
     * single-document grants and read-only trees are dropped. If the resolver throws, the URIs
     * gathered so far are returned.
     */
    public static List<Uri> getAuthedUriList() {
        List<Uri> oauthUriList = new ArrayList<>();
        try {
            List<UriPermission> list = StorageHelper.getInstance().getContentResolver().getPersistedUriPermissions();
            for (UriPermission uriPermission : list) {
                Uri uri = uriPermission.getUri();
                if (!DocumentsContract.isTreeUri(uri)) {
                    continue;
                }
                if (uriPermission.isReadPermission() && uriPermission.isWritePermission()) {
                    oauthUriList.add(uri);
                }

                if (LogUtils.debugEnabled) {
                    Log.d(logTag, "uriPermission-------------" + uri);
                }
            }
        } catch (Throwable throwable) {
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "getPersistedUriPermissions---error", throwable);
            }
        }
        return oauthUriList;
    }

    /**
     * Picks the name whose index matches the device language in the lg list, then the "en" name,
     * then the first name. Example: lg ["fr","en"] and nm ["Nom","Name"] give "Nom" on a French
     * device and "Name" on a German one. An index past the end of nm is skipped, so a longer lg
     * list cannot read beyond the names.
     */
    private static String getConfigDisName(DirsAuthAppInfo one, String disName) {
        String displayLanguage = Locale.getDefault().getLanguage();
        List<String> lgList = one.getLg();
        List<String> disNameList = one.getNm();
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "getDisName language=" + displayLanguage + ",getLg=" + lgList + ",nameList=" + disNameList);
        }
        if (lgList != null && !lgList.isEmpty()) {
            if (lgList.contains(displayLanguage)) {
                int index = lgList.indexOf(displayLanguage);
                if (index < disNameList.size()) {
                    disName = disNameList.get(index);
                }
                // A matched language whose name is empty falls back to the English name.
                if (TextUtils.isEmpty(disName) && lgList.contains("en")) {
                    index = lgList.indexOf("en");
                    if (index < disNameList.size()) {
                        disName = disNameList.get(index);
                    }
                }
            } else if (lgList.contains("en")) {
                int index = lgList.indexOf("en");
                if (index < disNameList.size()) {
                    disName = disNameList.get(index);
                }
            }
        }
        // Applies when no language matched, lg is empty, or the chosen name was empty.
        if (TextUtils.isEmpty(disName) && !disNameList.isEmpty()) {
            disName = disNameList.get(0);
        }
        return disName;
    }

    /**
     * Without a config item or any usable configured name, the first path segment is used:
     * "Music/Podcasts" gives "Music", and "Music" stays "Music".
     */
    private static String getDisName(DirsAuthAppInfo one, String authRelatePath) {
        String disName = "";
        if (one != null) {
            disName = getConfigDisName(one, disName);
        }
        if (TextUtils.isEmpty(disName)) {
            if (authRelatePath.contains("/")) {
                disName = authRelatePath.substring(0, authRelatePath.indexOf("/"));
            } else {
                disName = authRelatePath;
            }
        }
        return disName;
    }

    /**
     * Returns at once with no value; observers get the list in a single postValue once generate
     * finishes on the background executor.
     */
    public static LiveData<List<AuthEntity>> loadData() {
        MutableLiveData<List<AuthEntity>> liveData = new MutableLiveData<>();
        // 本地扫描 IO 线程池
        AppExecutors.getInstance().localScanIo().execute(() -> liveData.postValue(generate()));
        return liveData;
    }

    /**
     * Builds the trailing entry, which has an empty path and a picker URI at the root of internal
     * storage, for choosing a directory outside the list.
     */
    public static AuthEntity moreEntity() {
        AuthEntity moreEntity = new AuthEntity();
        moreEntity.setMoreItem(true);
        moreEntity.setDisName(StorageHelper.getInstance().getString(StringResources.share_more));
        moreEntity.setPath("");
        moreEntity.setDisplayPath(StorageHelper.getInstance().getString(StringResources.select_other_directory));
        moreEntity.setOpenDocumentIntentUri(DocumentUris.createOpenDocumentUri("",  StorageUtils.findInternalStorageVolume()));
        return moreEntity;
    }

    /**
     * Attaches package and icon from the first config path, in the map's iteration order, that
     * equals the granted relative path or is a prefix of it. The display name is recomputed even
     * when nothing matches, which then falls back to the path segment.
     */
    private static void updateAuthedEntityInfoFromPath(Map<String, DirsAuthAppInfo> dirsMap, AuthEntity authEntity) {
        String authRelatePath = authEntity.getRelatePath();
        DirsAuthAppInfo one = null;
        for (String dirPath : dirsMap.keySet()) {
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "fromUserAuthed relatePath=" + authRelatePath + ",config path=" + dirPath);
            }
            if (TextUtils.equals(authRelatePath, dirPath) || authRelatePath.startsWith(dirPath)) {
                one = dirsMap.get(dirPath);
                break;
            }
        }
        if (one != null) {
            authEntity.setPkg(one.getPkg());
            authEntity.setIcon(one.getIcon());
        }
        String disName = getDisName(one, authRelatePath);
        authEntity.setDisName(disName);
    }

    /**
     * Turns each persisted tree grant into an authorized entry keyed by absolute path. The last
     * primary non-removable volume found becomes the phone volume, and the last other volume
     * becomes the SD volume. A grant is kept only if it is a primary tree with a phone volume, or
     * a non-primary tree whose document ID starts with the SD volume's UUID; all other grants are
     * skipped.
     */
    private static LinkedHashMap<String, AuthEntity> fromUserAuthed() {
        LinkedHashMap<String, AuthEntity> map = new LinkedHashMap<>();
        List<Uri> uriList = getAuthedUriList();
        StorageVolumeWrapper phoneVolume = null;
        StorageVolumeWrapper sdVolume = null;
        for (StorageVolumeWrapper myStorageVolume : StorageUtils.getDeviceStorageInfoList()) {
            if (myStorageVolume.isPrimary() && !myStorageVolume.isRemovable()) {
                phoneVolume = myStorageVolume;
            } else {
                sdVolume = myStorageVolume;
            }
        }
        String phoneStoreDesc = StorageHelper.getInstance().getString(StringResources.phone_storage);
        String sdStoreDesc = StorageHelper.getInstance().getString(StringResources.sd_folder);
        List<DirsAuthAppInfo> dirsList = AuthConfig.getConfig();
        Map<String, DirsAuthAppInfo> dirsMap = new HashMap<>();
        for (DirsAuthAppInfo dirsAuthAppInfo : dirsList) {
            for (String path : dirsAuthAppInfo.getPaths()) {
                // Indexes config items by relative path; a path listed by several items maps to
                // the last one.
                dirsMap.put(path, dirsAuthAppInfo);
            }
        }
        for (Uri authedUri : uriList) {
            AuthEntity authEntity = new AuthEntity();
            authEntity.setAuthedUri(authedUri);
            authEntity.setAuthed(true);
            authEntity.setDisplayContent(StorageHelper.getInstance().getString(StringResources.directory_had_oauth));
            String documentId = DocumentsContract.getTreeDocumentId(authedUri);
            // A document ID such as "primary:Download/Sub" gives the relative path "Download/Sub".
            String relatePath = getRelatePathFromDocumentId(documentId);
            authEntity.setRelatePath(relatePath);
            boolean isPrimary = UriUtils.isPrimaryTreeUri(authedUri);
            String authRelatePath = authEntity.getRelatePath();
            if (isPrimary && phoneVolume != null) {
                String abPath = phoneVolume.getPath() + "/" + authRelatePath;
                authEntity.setPath(abPath);
                String displayPath = phoneStoreDesc + "/" + authRelatePath;
                authEntity.setDisplayPath(displayPath);
            } else if (!isPrimary && sdVolume != null && documentId.startsWith(sdVolume.getUuid())) {
                String abPath = sdVolume.getPath() + "/" + authRelatePath;
                authEntity.setPath(abPath);
                String displayPath = sdStoreDesc + "/" + authRelatePath;
                authEntity.setDisplayPath(displayPath);
            } else {
                continue;
            }
            updateAuthedEntityInfoFromPath(dirsMap, authEntity);
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "fromUserAuthed path=" + authEntity.getPath() + ",documentId=" + documentId + ",authedUri=" + authedUri + ",getRelatePath=" + authEntity.getRelatePath());
            }
            map.put(authEntity.getPath(), authEntity);
        }
        return map;
    }

    /**
     * Keeps the text between the first and second colon: "primary:" yields "", and an ID without a
     * colon also yields "".
     */
    private static String getRelatePathFromDocumentId(String documentId) {
        String[] split = documentId.split(":");
        if (split.length >= 2) {
            return split[1];
        }
        return "";
    }

    private static List<AuthEntity> generate() {
        LinkedHashMap<String, AuthEntity> userAuthedMap = fromUserAuthed();
        LinkedHashMap<String, AuthEntity> configMap = fromConfig();
        LinkedHashMap<String, AuthEntity> targetMap = new LinkedHashMap<>(configMap);
        // userAuthed 的 key 和 config 的 key 冲突的话，config 会被覆盖，最终以 userAuthed 为准
        for (String se : userAuthedMap.keySet()) {
            targetMap.put(se, userAuthedMap.get(se));
        }
        // Order is config entries in config order, then granted directories absent from the
        // config, with the "more" entry always last.
        List<AuthEntity> authEntityList = new ArrayList<>(targetMap.values());
        authEntityList.add(moreEntity());
        return authEntityList;
    }
}
