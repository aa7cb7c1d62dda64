/*
 * Builds the entry list for an engineering screen. The constructor calls load, which runs
 * fetchAndGenerateList on the network executor. That method sends a hashed password to the server
 * and posts to verifyPwd whether the reply was accepted. It then merges the returned jm items with
 * apk files found in a storage folder and with the installed packages they name, producing
 * headers, detail rows and app entries. The finished list is posted to a MutableLiveData and
 * copied once into entities, which observers read through asLiveData.
 */
package com.ralriren.apptest;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralriren.api.ApiFactory;
import com.ralriren.dao.entity.MusixEntity;

import app.appinfo.AppInfo;
import app.net.decrypt.ResponseDecryptInterceptor;
import app.file.CommonFileUtil;
import app.model.AppInstallInfo;
import app.model.AppItem;
import app.model.EngineerModeApi;
import app.model.HeaderGroup;
import okhttp3.RequestBody;
import app.prefs.PreferenceManager;
import storage.StorageVolumeWrapper;
import app.util.AppExecutors;
import app.util.AppUtils;
import app.util.CollectionUtils;
import app.util.DeviceInfo2;
import app.util.GsonProvider;
import app.util.IoUtils;
import app.util.LogUtils;
import app.net.Md5Utils;
import app.util.RequestBodies;
import app.util.StorageHelper;
import app.util.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Response;

public class EngineeringViewModel {

    /**
     * Filled from the constructor's one-shot source once the background load posts its list.
     */
    public MediatorLiveData<List<MusixEntity>> entities;
    /**
     * Posted from the background thread: false when the fetch failed, the code was not "ok" or the
     * data was null, and true otherwise.
     */
    public MediatorLiveData<Boolean> verifyPwd;

    public EngineeringViewModel(String pwd) {
        entities = new MediatorLiveData<>();
        verifyPwd = new MediatorLiveData<>();
        LiveData<List<MusixEntity>> load = load(pwd);
        // Take the first loaded result only, then detach the source.
        entities.addSource(load, input -> {
            entities.removeSource(load);
            entities.setValue(input);
        });
    }

    /**
     * Name, apk path, size and md5 come from applicationInfo and stay unset when it is null. The
     * md5 reads the whole apk file, and this runs inside the background load.
     */
    private static AppInstallInfo createInstalledEntity(PackageManager packageManager, PackageInfo packageInfo, String pkg) {
        AppInstallInfo entity = new AppInstallInfo();
        entity.setPkgName(pkg);
        entity.setInstalledTime(packageInfo.firstInstallTime);
        if (packageInfo.applicationInfo != null) {
            entity.setAppName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
            entity.setPath(packageInfo.applicationInfo.sourceDir);
            File f = new File(packageInfo.applicationInfo.sourceDir);
            entity.setSize(f.length());
            entity.setMd5(Md5Utils.computeMd5(Uri.fromFile(f)));
        }
        entity.setUpdateTime(packageInfo.lastUpdateTime);
        entity.setVersionName(packageInfo.versionName);
        entity.setVersionCode(packageInfo.versionCode);
        // Overwrites the pkg argument set at the start with the name reported by PackageInfo.
        entity.setPkgName(packageInfo.packageName);
        // True when the package has at least one split apk name.
        entity.setBundle(packageInfo.splitNames != null && packageInfo.splitNames.length > 0);// split
        return entity;
    }

    /**
     * Runs on the network executor, hence postValue. Output order is the device header and its
     * detail row, then the JM header and its detail row if there are jm items, then each distinct
     * package's entries or a placeholder, and finally the "Local" header with any leftovers.
     */
    private List<MusixEntity> fetchAndGenerateList(String pwd) {
        EnModeData fetchSync = fetchSync(pwd);
        if (LogUtils.debugEnabled) {
            Log.d("en_mode", "response data:" + GsonProvider.getGson().toJson(fetchSync));
        }
        List<MusixEntity> list;
        // Any failed or rejected reply yields an empty list.
        if (fetchSync == null || !"ok".equalsIgnoreCase(fetchSync.getCode()) || fetchSync.getData() == null) {
            verifyPwd.postValue(false);
            list = new ArrayList<>();
            return list;
        }
        verifyPwd.postValue(true);
        list = new ArrayList<>();
        List<EnModeData.JMItem> jm = fetchSync.getData().getJm();
        if (LogUtils.debugEnabled) {
            Log.d("en_mode", "jm data:" + jm);
        }
        // pns keeps distinct package names in first-seen order, while pns_jm keeps every one for
        // the JM header. For example, jm names [a, b, a] give pns [a, b] and pns_jm [a, b, a].
        List<String> pns = new ArrayList<>();
        List<String> pns_jm = new ArrayList<>();
        for (EnModeData.JMItem item : jm) {
            pns_jm.add(item.getPn());
            if (!pns.contains(item.getPn())) {
                pns.add(item.getPn());
            }
        }

        HeaderGroup deviceHeader = HeaderGroup.create("Device Info", Collections.singletonList(DeviceInfo2.deviceInfo() + "\n" + "Gaid:" + PreferenceManager.getAdvertisingId()));
        list.add(deviceHeader);
        // Each header is followed by a DetailEntity wrapping it, which renders the header's
        // strings as text.
        list.add(new DetailEntity(deviceHeader));

        if (!pns_jm.isEmpty()) {
            HeaderGroup jmHeader = HeaderGroup.create("JM", pns_jm);
            list.add(jmHeader);
            list.add(new DetailEntity(jmHeader));
        }

        // Holds the storage-folder apk files followed by installed entries for the jm packages.
        // Entries matched below are removed, so whatever stays is shown under Local.
        List<MusixEntity> mixeds = getAllApkInfo(pns);
        for (String pns_item : pns) {
            List<MusixEntity> apps = findAppsByPkg(mixeds, pns_item);
            EnModeData.JMItem jmItem = findJMItemByPkg(jm, pns_item);
            if (!apps.isEmpty()) {
                // Removing the matches keeps them from reappearing in the Local section.
                mixeds.removeAll(apps);
                // Each entry is tagged with the jm item found for its package. The filter only
                // matches ApkEntity and AppInstallInfo, so both casts cover every element.
                for (MusixEntity app : apps) {
                    if (app instanceof ApkEntity) {
                        ApkEntity apkEntity = (ApkEntity) app;
                        apkEntity.setJmItem(jmItem);
                        list.add(apkEntity);
                    }
                    if (app instanceof AppInstallInfo) {
                        AppInstallInfo ap = (AppInstallInfo) app;
                        ap.setJmItem(jmItem);
                        list.add(ap);
                    }
                }
            } else {
                // Neither an apk file nor an installed app matches this package.
                AppInfo placeHolder = new AppItem();
                placeHolder.setJmItem(jmItem);
                placeHolder.setPkgName(pns_item);
                list.add(placeHolder);
            }
        }

        if (!mixeds.isEmpty()) {
            list.add(HeaderGroup.create("Local"));
            list.addAll(mixeds);
        }

        return list;
    }

    /**
     * The password is prefixed with a fixed string, lowercased with the ROOT locale and
     * MD5-hashed, then sent as "pwd". execute() blocks until the reply arrives, and the reply body
     * passes through ResponseDecryptInterceptor.
     */
    public static Response<EnModeData> fetchEngineeringData(String pwd) throws IOException {
        Map<String, String> param = new HashMap<>();
        param.put("pwd", Md5Utils.string2MD5(("com.pelnotra.mena" + pwd).toLowerCase(Locale.ROOT)));
        if (LogUtils.debugEnabled) {
            Log.d("en_mode", "pwd data computed");
        }
        RequestBody rb = RequestBodies.createRequestBody(param);
        return ApiFactory.getRetrofit("https://uat.api-host.example", new ResponseDecryptInterceptor()).create(EngineerModeApi.class).engineerModeData(rb).execute();
    }

    /**
     * Every failure (I/O error, non-success status or any other Throwable) is caught and logged,
     * and null is returned. The finally block closes the response whether or not the call
     * succeeded.
     */
    private static EnModeData fetchSync(String pwd) {
        Response<EnModeData> response = null;
        EnModeData data = null;
        try {
            response = fetchEngineeringData(pwd);
            if (!response.isSuccessful()) {
                // Turns a non-2xx status into an exception carrying the error body text, so it
                // takes the same catch path as other failures.
                throw new Exception(response.errorBody().string());
            }
            data = response.body();
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e("en_mode", "fetch data failed:", e);
            }
        } finally {
            IoUtils.closeRetrofitResponse(response);
        }
        return data;
    }

    /**
     * Matches ApkEntity by getPackageName and AppInstallInfo by getPkgName; TextUtils.equals also
     * treats two nulls as equal. Other types never match.
     */
    private List<MusixEntity> findAppsByPkg(List<MusixEntity> appList, String pkg_name) {
        return CollectionUtils.sublistFilterCompat(appList, value -> {
            if (value instanceof ApkEntity) {
                return TextUtils.equals(pkg_name, ((ApkEntity) value).getPackageName());
            }
            if (value instanceof AppInstallInfo) {
                return TextUtils.equals(pkg_name, ((AppInstallInfo) value).getPkgName());
            }
            return false;
        });
    }

    private EnModeData.JMItem findJMItemByPkg(List<EnModeData.JMItem> jmItems, String pkg_name) {
        return CollectionUtils.filterOneItemCompat(jmItems, value -> TextUtils.equals(pkg_name, value.getPn()));
    }

    /**
     * Packages for which getPackageInfo returns null are skipped, so the result can be shorter
     * than pns.
     */
    private List<AppInstallInfo> generateInstalledData(List<String> pns) {
        List<AppInstallInfo> appInstalledList = new ArrayList<>();
        PackageManager packageManager = StorageHelper.getInstance().getPackageManager();
        for (String pn : pns) {
            PackageInfo packageInfo = AppUtils.getPackageInfo(packageManager, pn);
            if (packageInfo == null) continue;
            appInstalledList.add(createInstalledEntity(packageManager, packageInfo, pn));
        }
        return appInstalledList;
    }


    /**
     * Looks for the apk folder under the saved position, then under the same sub-path on the other
     * storage volume. For example, with external root R and saved path R/Foo, the folder is
     * R/Foo/Download/MusiX/app. For a saved path under R/Download it is R/Download/.../MusiX/app.
     */
    private List<ApkEntity> generateJMApkFileData() {
        List<ApkEntity> apkFileList = new ArrayList<>();
        String saved_path = PreferenceManager.getSavePosition();
        String sub = "/MusiX/app";
        // On external storage outside Downloads, the apk folder lives under Downloads.
        if (saved_path.startsWith(CommonFileUtil.getExternalRootPath()) && !saved_path.startsWith(CommonFileUtil.getExternalRootPath() + "/" + Environment.DIRECTORY_DOWNLOADS)) {
            sub = Environment.DIRECTORY_DOWNLOADS + sub;
        }
        File resultFile = new File(saved_path, sub);
        boolean exists = resultFile.exists();
        if (LogUtils.debugEnabled) {
            Log.d("en_mode", "generateJMApkFileData savePosition:" + saved_path + ",resultFile=" + resultFile.getAbsolutePath() + ",exists=" + exists);
        }
        if (exists) {
            generationMxApkEntityFromFile(apkFileList, resultFile);
        } else {
            // Tried only when the first folder is missing; an empty result means there is no other
            // volume to check.
            String otherFolder = getOtherFolder(saved_path);
            if (LogUtils.debugEnabled) {
                Log.d("en_mode", "generateJMApkFileData otherFolder:" + otherFolder);
            }
            if (!TextUtils.isEmpty(otherFolder)) {
                resultFile = new File(otherFolder, sub);
                exists = resultFile.exists();
                if (LogUtils.debugEnabled) {
                    Log.d("en_mode", "generateJMApkFileData otherFolder:" + saved_path + ",resultFile=" + resultFile.getAbsolutePath() + ",exists=" + exists);
                }
                if (exists) {
                    generationMxApkEntityFromFile(apkFileList, resultFile);
                }
            }
        }
        if (LogUtils.debugEnabled) {
            Log.d("en_mode", "generateJMApkFileData apkFileList:" + apkFileList.size());
        }
        return apkFileList;
    }

    /**
     * Every file in the folder becomes an entry, whether or not it parses as an apk. A file that
     * does not parse gets its file name as its name and no package name, so it matches no jm
     * package and ends up under Local. A null listFiles result adds nothing.
     */
    private void generationMxApkEntityFromFile(List<ApkEntity> apkFileList, File resultFile) {
        File[] apkFiles = resultFile.listFiles();
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("en_mode", "generationMxApkEntityFromFile getAbsolutePath=" + resultFile.getAbsolutePath() + ",apkFiles:" + Arrays.toString(apkFiles));
        }
        if (apkFiles != null) {
            for (File file : apkFiles) {
                ApkEntity entity = new ApkEntity();
                entity.setPath(file.getPath());
                entity.setSize(file.length());
                entity.setMd5(Md5Utils.computeMd5(Uri.fromFile(file)));
                entity.setApk(true);
                PackageInfo packageInfo = AppUtils.getUninstallApkPackageInfo(file.getPath());
                if (packageInfo != null) {
                    entity.setPackageName(packageInfo.packageName);
                    entity.setVersionCode(packageInfo.versionCode);
                    entity.setVersionName(packageInfo.versionName);
                    if (packageInfo.applicationInfo != null) {
                        entity.setName(packageInfo.applicationInfo.loadLabel(StorageHelper.getInstance().getPackageManager()).toString());
                    }
                } else {
                    entity.setName(file.getName());
                }
                apkFileList.add(entity);
            }
        }
    }

    /**
     * Apk files come first and installed entries after, and that order carries into the Local
     * section.
     */
    private List<MusixEntity> getAllApkInfo(List<String> pns) {
        List<ApkEntity> apkFileList = generateJMApkFileData();
        List<AppInstallInfo> appInstalledList = generateInstalledData(pns);
        List<MusixEntity> all = new ArrayList<>();
        all.addAll(apkFileList);
        all.addAll(appInstalledList);
        return all;
    }

    // Returns the root of the storage volume that does not hold the given path, or "" if none.
    private static String getOtherFolder(String saved_path) {
        List<StorageVolumeWrapper> infos = StorageUtils.getDeviceStorageInfoList();
        StorageVolumeWrapper ex = null;
        StorageVolumeWrapper in = null;
        // A primary, non-removable volume becomes in; every other volume overwrites ex, so the
        // last such volume is used. A path on in returns ex's root, a path on ex returns in's
        // root, and anything else returns "".
        for (StorageVolumeWrapper volume : infos) {
            if (volume.isPrimary() && !volume.isRemovable()) {
                in = volume;
            } else {
                ex = volume;
            }
        }
        if (in != null && saved_path.startsWith(in.getPath())) {
            if (ex != null) {
                return ex.getPath();
            }
        } else if (ex != null && saved_path.startsWith(ex.getPath())
        ) {
            if (in != null) {
                return in.getPath();
            }
        }
        return "";
    }

    /**
     * Returns at once; the list arrives later through postValue from the network executor.
     */
    private LiveData<List<MusixEntity>> load(String pwd) {
        MutableLiveData<List<MusixEntity>> listMutableLiveData = new MutableLiveData<>();
        AppExecutors.getInstance().networkIo().execute(() -> listMutableLiveData.postValue(fetchAndGenerateList(pwd)));
        return listMutableLiveData;
    }

    /**
     * Exposes the mediator fed by the constructor, which receives a value only once.
     */
    public LiveData<List<MusixEntity>> asLiveData() {
        return entities;
    }

    public MediatorLiveData<Boolean> getVerifyPwdLiveData() {
        return verifyPwd;
    }

}
