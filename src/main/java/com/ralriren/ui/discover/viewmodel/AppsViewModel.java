/*
 * Builds the list the apps screen shows. It merges offer apps that were installed recently but not
 * opened with APK files on storage whose packages are not installed. getOfferList and
 * getAllApkPkgNameAndPathsMap each scan on the localScanIo executor and post one list into their
 * own LiveData. The constructor wires both into offers, and each update from either side rebuilds
 * the whole merged list. In that list, offer entries come first and header groups are inserted
 * between the sections.
 */
package com.ralriren.ui.discover.viewmodel;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.dao.entity.WiperAppEntity;
import com.ralriren.apptest.ApkEntity;
import com.ralriren.wiper.WiperChecker;

import app.download.BatchOfferManager;
import app.model.HeaderGroup;
import app.util.AppExecutors;
import app.util.AppUtils;
import app.util.CollectionUtils;
import app.util.DateUtils2;
import app.util.IoUtils;
import app.util.LogUtils;
import app.util.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppsViewModel extends AndroidViewModel {
    public String tag = "AppsViewModel";

    /**
     * Holds the merged list of WiperAppEntity, ApkEntity and HeaderGroup items. It is replaced as
     * a whole on each source update, never edited in place.
     */
    public final MediatorLiveData<List<MusixEntity>> offers;

    /**
     * Both scans start here, once per view model, so creating the view model starts the background
     * work.
     */
    public AppsViewModel(@NonNull Application application) {
        super(application);
        offers = new MediatorLiveData<>();

        LiveData<List<ApkEntity>> offerInstallData = getAllApkPkgNameAndPathsMap();
        LiveData<List<WiperAppEntity>> appListSync = getOfferList();

        offers.addSource(offerInstallData, result -> {
            if (LogUtils.debugEnabled) {
                Log.e(tag, "offerInstallData:" + result);
            }
            // The other source may not have posted yet, so its getValue() can be null. mergeData
            // treats null as an empty side, which lets whichever scan finishes first show its part
            // alone.
            offers.setValue(mergeData(result, appListSync.getValue()));
        });

        offers.addSource(appListSync, result1 -> {
            if (LogUtils.debugEnabled) {
                Log.e(tag, "getAppListSync:" + result1);
            }

            offers.setValue(mergeData(offerInstallData.getValue(), result1));
        });

    }

    public LiveData<List<MusixEntity>> getAllOffers() {
        return offers;
    }

    /**
     * Asks the external MediaStore files table for rows with a positive size and a path ending in
     * .apk or .akk. The projection order fixes column 0 as the path and column 1 as the size,
     * which the scan loop reads by index.
     */
    private Cursor getApkCursor() {
        Uri uri = MediaStore.Files.getContentUri("external");
        return StorageHelper.getInstance().getContentResolver().query(uri, new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE},
                MediaStore.Files.FileColumns.SIZE + ">0 and (" + MediaStore.Files.FileColumns.DATA + " like '%.apk' or " + MediaStore.Files.FileColumns.DATA + " like '%.akk')", null, null);
    }

    /**
     * Queries an app-specific provider URI with no projection or filter. The scan reads its
     * columns by name ("cg", "pt", "pn", "dpn", "bu", "vn", "vc", "fz").
     */
    private Cursor getApkCursorFromMX() {
        return StorageHelper.getInstance().getContentResolver().query(BatchOfferManager.MediaStoreUris.mxApkUri, null, null, null, null);
    }
    private Cursor getApkCursorFromSY() {
        return StorageHelper.getInstance().getContentResolver().query(BatchOfferManager.MediaStoreUris.syApkUri, null, null, null, null);
    }

    /**
     * Returns offers first, then local APKs whose package is not already an offer, with headers
     * inserted by CollectionUtils.insertSeparators. Either argument may be null.
     */
    private List<MusixEntity> mergeData(List<ApkEntity> apks, List<WiperAppEntity> appEntities) {
        Map<String,ApkEntity> allDataMap = new LinkedHashMap<>();
        @SuppressWarnings("unchecked")
        List<MusixEntity> allData = new ArrayList<>();

        if (LogUtils.debugEnabled) {
            Log.e("WiperChecker", "appEntities:"+(appEntities != null? appEntities.size():-1)+",allDataMap="+allDataMap.size());
        }
        List<String> appEntitiesPkgs = new ArrayList<>();
        if (appEntities != null) {
            // Offers go at the front so that the type 1 section always comes before the type 2
            // section.
            allData.addAll(0,appEntities);
            for (WiperAppEntity appEntity : appEntities) {
                appEntitiesPkgs.add(appEntity.getPn());
            }
        }

        if (apks != null){
            for (ApkEntity entity: apks) {
                //避免本地找出来的apk和服务器上点火点位的包重复显示
                if (!appEntitiesPkgs.contains(entity.getPackageName())){
                    // Keyed by package name, so two APK files of one package collapse into one
                    // entry. The later entity replaces the earlier one but keeps the first one's
                    // position. For example, APKs C(y), D(y) and E(z) become [D, E].
                    allDataMap.put(entity.getPackageName(),entity);
                }
            }
        }

        allData.addAll(allDataMap.values());

        // The callback picks a header from a neighbouring pair. With no item before, it returns
        // type 1 if the next item is a WiperAppEntity and type 2 if it is an ApkEntity. An offer
        // followed by an APK gives type 2. Every other pair gives null, meaning no separator.
        return CollectionUtils.insertSeparators(allData, (before, after) -> {
            if (LogUtils.debugEnabled) {
                Log.d("WiperChecker", "insertSeparators before=" +before+",after="+after);
            }
            if (before == null && after == null) {
                return null;
            } else if (before == null) {
                HeaderGroup headerGroup = new HeaderGroup();
                if (after instanceof WiperAppEntity){
                    headerGroup.setHeaderName("近装未开");
                    headerGroup.setHeaderType(1);
                } else if (after instanceof ApkEntity){
                    headerGroup.setHeaderName("有包待装");
                    headerGroup.setHeaderType(2);
                }
                return headerGroup;
            } else if (before instanceof WiperAppEntity
                    && after instanceof ApkEntity) {
                HeaderGroup headerGroup = new HeaderGroup();
                headerGroup.setHeaderName("有包待装");
                headerGroup.setHeaderType(2);
                return headerGroup;
            }

            return null;
        });
    }

    /**
     * Scans in two phases into one list, then posts it once from the background thread. The
     * returned LiveData stays empty until the scan ends.
     */
    public LiveData<List<ApkEntity>> getAllApkPkgNameAndPathsMap() {
        MediatorLiveData<List<ApkEntity>> mediatorLiveData = new MediatorLiveData<>();

        AppExecutors.getInstance().localScanIo().execute(() -> {
            List<ApkEntity> apks = new ArrayList<>();
            List<String> localPkgNames = new ArrayList<>();
            Cursor cursor = null;
            try {
                try {
                    // A failed query is treated like an empty result, so the MediaStore phase is
                    // skipped and the provider phase still runs.
                    cursor = getApkCursor();
                } catch (Exception e) {
                    cursor = null;
                }

                if (LogUtils.logEnabled) {
                    Log.d("WiperChecker", " cursor:" + (cursor != null ? cursor.getCount() : -1));
                }
                PackageManager packageManager = StorageHelper.getInstance().getPackageManager();
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    try {
                        // Each file is parsed on its own, and any Throwable drops only that row.
                        // One broken APK cannot stop the scan.
                        PackageInfo packageInfo = AppUtils.getUninstallApkPackageInfo(path);
                        if (packageInfo != null) {
                            boolean installed = AppUtils.isInstalled(StorageHelper.getInstance(), packageInfo.packageName);
                            if (LogUtils.debugEnabled) {
                                Log.e("WiperChecker", "过滤已安装的包，是否安装:" + installed+",packageName="+packageInfo.packageName);
                            }
                            if (!installed) {
                                ApkEntity entity = new ApkEntity();
                                entity.setPath(path);
                                if (packageInfo.applicationInfo != null){
                                    entity.setName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
                                }
                                // These package names are remembered so the provider phase below
                                // can skip packages already found on disk.
                                localPkgNames.add(packageInfo.packageName);
                                entity.setPackageName(packageInfo.packageName);
                                entity.setVersionName(packageInfo.versionName);
                                entity.setVersionCode(packageInfo.versionCode);
                                // Column 1 is the size column from getApkCursor's projection.
                                entity.setSize(cursor.getLong(1));
                                entity.setBase_uri("file://"+path);
                                apks.add(entity);
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
                IoUtils.closeQuietly(cursor);

                if (LogUtils.logEnabled) {
                    Log.e("WiperChecker", "local find apk:" + apks.size());
                }
                //如果系统版本是android 11+，尝试尝试从自家的provider获取是否有没有装的
                try {
                    // This runs only on Android 11 or later when the app does not have legacy
                    // external storage, where the MediaStore phase may see fewer files.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageLegacy()) {
                        cursor = getApkCursorFromSY();
                        if (LogUtils.logEnabled) {
                            Log.e("WiperChecker", "getApkCursorFromSY:" + cursor);
                        }
                        if (cursor == null){
                            // The MX provider is asked only when the SY provider returns no
                            // cursor.
                            cursor = getApkCursorFromMX();
                            if (LogUtils.logEnabled) {
                                Log.e("WiperChecker", "getApkCursorFromMX:" + cursor);
                            }
                        }
                        while (cursor.moveToNext()){
                            //bundle类型返回
                            if (TextUtils.equals(cursor.getString(cursor.getColumnIndexOrThrow("cg")),"app_bundle")){
                                continue;
                            }
                            String path = cursor.getString(cursor.getColumnIndexOrThrow("pt"));
                            //避免数据库文件已删除
                            File cf = new File(path);
                            if (!cf.exists()){
                                if (LogUtils.debugEnabled) {
                                    Log.e("WiperChecker", "通过provider获取的，有时文件可能已删除，文件已删除:" + path);
                                }
                                continue;
                            }

                            String pn = cursor.getString(cursor.getColumnIndexOrThrow("pn"));
                            //包名在本次apk的cursor中已经有了的，不再显示
                            if (localPkgNames.contains(pn)){
                                continue;
                            }
                            // Packages are not added to localPkgNames in this phase, so duplicate
                            // provider rows may both be added; mergeData's map collapses them
                            // later.
                            boolean installed = AppUtils.isInstalled(StorageHelper.getInstance(), pn);
                            if (LogUtils.debugEnabled) {
                                Log.e("WiperChecker", "过滤已安装的包，是否安装:" + installed+",packageName="+pn);
                            }
                            if (!installed) {
                                ApkEntity entity = new ApkEntity();
                                entity.setPackageName(pn);
                                entity.setPath(path);
                                entity.setName(cursor.getString(cursor.getColumnIndexOrThrow("dpn")));
                                entity.setBase_uri(cursor.getString(cursor.getColumnIndexOrThrow("bu")));
                                entity.setVersionName(cursor.getString(cursor.getColumnIndexOrThrow("vn")));
                                entity.setVersionCode(cursor.getInt(cursor.getColumnIndexOrThrow("vc")));
                                entity.setSize(cursor.getLong(cursor.getColumnIndexOrThrow("fz")));
                                apks.add(entity);
                            }
                        }
                    }
                } catch (Throwable e) {
                }

                IoUtils.closeQuietly(cursor);

                mediatorLiveData.postValue(apks);
            } finally {
                // This closes whichever cursor was assigned last, including when an exception
                // leaves the block early.
                IoUtils.closeQuietly(cursor);
            }
        });
        return mediatorLiveData;
    }

    /**
     * For each offer package name, it uses WiperChecker's ready-made entity when there is one.
     * Otherwise it builds an entity from the installed package, but only if that package passes
     * the filters below. The list is posted once from the background thread.
     */
    public LiveData<List<WiperAppEntity>> getOfferList() {
        MediatorLiveData<List<WiperAppEntity>> mediatorLiveData = new MediatorLiveData<>();
        AppExecutors.getInstance().localScanIo().execute(() -> {
            List<String> allOfferPnSync = WiperChecker.getAllOfferPnSync();
            List<WiperAppEntity> list = new ArrayList<>();
            PackageManager localPm = StorageHelper.getInstance().getPackageManager();
            for (String pn:allOfferPnSync){
                WiperAppEntity wiperAppEntity = WiperChecker.getNeedActivateAppByPkg(pn);
                if (LogUtils.debugEnabled) {
                    Log.d(tag, "getOfferList pn="+pn+",wiperAppEntity:"+wiperAppEntity);
                }
                if (wiperAppEntity == null){
                    PackageInfo packageInfo = AppUtils.getPackageInfo(localPm,pn);
                    // An offer that is not installed is dropped. An installed one is dropped if it
                    // was first installed getAtTime() days ago or more. For example, getAtTime() =
                    // 3 gives a threshold of 3 × 86400 × 1000 = 259,200,000 ms.
                    if (packageInfo == null){
                        if (LogUtils.debugEnabled) {
                            Log.d(tag, "offer未安装，pn="+pn);
                        }
                        continue;
                    } else {
                        //忽略安装非常久了的应用
                        if (System.currentTimeMillis() - packageInfo.firstInstallTime >= WiperChecker.getAtTime() * 86400 * 1000L){
                            if (LogUtils.debugEnabled) {
                                Log.e(tag, "忽略已安装超过"+WiperChecker.getAtTime()+"天,pkg="+pn);
                            }
                            continue;
                        } else if (packageInfo.lastUpdateTime - packageInfo.firstInstallTime >= 60000L){
                            if (LogUtils.debugEnabled) {
                                Log.e(tag, "忽略更新安装,pkg="+pn+",更新时间="+DateUtils2.getLocalDate(packageInfo.lastUpdateTime,"yyyy-MM-dd kk:mm:ss")+",首次安装时间="+DateUtils2.getLocalDate(packageInfo.firstInstallTime,"yyyy-MM-dd kk:mm:ss"));
                            }
                            continue;
                        } else {
                            //忽略安装源是过滤的
                            Set<String> filterRefer = WiperChecker.getFilterRefer();
                            // A package whose installer is in WiperChecker's filter set is
                            // skipped. An empty set filters nothing.
                            String installerPackageName = localPm.getInstallerPackageName(pn);
                            if (!filterRefer.isEmpty() && filterRefer.contains(installerPackageName)){
                                if (LogUtils.debugEnabled) {
                                    Log.e(tag, pn+" 因安装源是"+installerPackageName+",被过滤不再显示，过滤源是"+filterRefer);
                                }
                                continue;
                            }

                            //检查安装记录中是否有，没有则看私有目录是否被修改过
                            boolean pnActivatedByRecord = WiperChecker.isPnActivatedByRecord(pn);
                            // A recorded earlier activation wins. Otherwise, any positive
                            // modification time on the package's private directory counts as
                            // activated.
                            if (pnActivatedByRecord) {
                                if (LogUtils.debugEnabled) {
                                    Log.d(tag, "以前已经打开过，这次是卸载后再次安装的，" + pn);
                                }
                            } else {
                                long activatedTime = WiperChecker.getPackagePrivateDirLastModifyTime(pn);
                                if (LogUtils.debugEnabled) {
                                    Log.d(tag, "getPackagePrivateDirLastModifyTime activatedTime=" + activatedTime);
                                }
                                pnActivatedByRecord = activatedTime > 0;
                            }
                            WiperAppEntity appEntity = new WiperAppEntity();

                            appEntity.setPn(pn);
                            if (packageInfo.applicationInfo != null) {
                                appEntity.setTitle(packageInfo.applicationInfo.loadLabel(localPm).toString());
                            } else {
                                appEntity.setTitle(pn);
                            }
                            appEntity.setV_name(packageInfo.versionName);
                            appEntity.setV_code(packageInfo.versionCode);
                            appEntity.setIs_activated(pnActivatedByRecord);
                            // Built entities always start with post_success_time 0.
                            appEntity.setPost_success_time(0);
                            list.add(appEntity);
                        }
                    }
                } else {
                    list.add(wiperAppEntity);
                }
            }

            mediatorLiveData.postValue(list);
        });

        return mediatorLiveData;
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }
}
