/*
 * Receives storage and package broadcasts and turns them into app-side updates. Media mount
 * refreshes storage names and flags a rescan, while unmount or eject clears card-related caches
 * and settings. Package add, replace and remove events extract the package name and pass it to the
 * install or uninstall handlers. Replace and remove events are deduplicated per package through
 * atomic "last seen" fields, which a delayed main-thread task clears again. The static register
 * methods must be used to attach one instance for both filter groups.
 */
package com.ralriren;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.ralriren.manager.AudioManager2;
import com.ralriren.wiper.WiperChecker;

import app.postevent.AdInstallEvent;
import app.analytics.EventPoster2;
import app.util.ApkInstallEvent;
import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.localfile.FileManager;
import app.file.CommonFileUtil;
import storage.StorageItem.SdCardStorageSettings;
import storage.StorageAccess;

import java.util.concurrent.atomic.AtomicReference;

public class ApplicationReceiver extends BroadcastReceiver {
    public String tag = ApplicationReceiver.class.getSimpleName();
    /**
     * Holds the first unmount-type action seen, and it is never reset here. After an EJECT is
     * recorded, a later UNMOUNTED no longer passes the check, so each card removal runs the
     * cleanup once, for whichever of the two actions arrived first.
     */
    public AtomicReference<String> lastUnmountAction = new AtomicReference<>();
    /**
     * Last replaced package name, set to "" by the reset task rather than null, so a later
     * non-empty name never equals it after a reset.
     */
    public final AtomicReference<String> lastReplacedPackage = new AtomicReference<>();
    public final Runnable resetReplacedPackage = () -> lastReplacedPackage.set("");
    public final AtomicReference<String> lastRemovedPackage = new AtomicReference<>();
    public final Runnable resetRemovedPackage = () -> lastRemovedPackage.set("");

    @Override
    public void onReceive(Context context, Intent intent) {
        if (LogUtils.logEnabled) {
            LogUtils.logError(tag, "package receiver intent:" + intent);
        }
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (LogUtils.logEnabled) {
            LogUtils.logError(tag, "package receiver action:" + action);
        }
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            //sd 卡插入
            if (LogUtils.logEnabled) {
                LogUtils.logDebug(tag, "sd卡插入 ");
            }
            CommonFileUtil.initStorageName();
            FileManager.needsRescan.set(true);
        } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action) || Intent.ACTION_MEDIA_EJECT.equals(action)) {
            //sd 卡拔出
            String lastAction = lastUnmountAction.get();
            // null means no unmount has been handled yet. Otherwise only the same action kind as
            // the first one handled goes through.
            if (lastAction == null || lastAction.equals(intent.getAction())) {
                lastUnmountAction.set(intent.getAction());
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug(tag, "sd卡拔出 ");
                }
                SdCardStorageSettings.cardRemoved();
                StorageAccess.getInstance().executeInit();
                AudioManager2.getInstance().deleteSDNoExits();
                StorageHelper.clearPrivateDirCache();
            }
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            String packageName = "";
            String data = intent.getDataString();
            // Package broadcasts carry data like "package:com.example.app", and substring(8) drops
            // the 8-character "package:" prefix. Anything 8 characters or shorter leaves the name
            // empty and the event is skipped.
            if (!TextUtils.isEmpty(data) && data.length() > 8) {
                packageName = data.substring(8);
            }

            if (!TextUtils.isEmpty(packageName)) {
                // getAndSet swaps atomically, so if two REPLACED broadcasts for the same package
                // arrive within the window, only the first calls handleInstallEvent.
                String last = lastReplacedPackage.getAndSet(packageName);
                if (!packageName.equals(last)) {
                    handleInstallEvent(packageName, true);
                }

                // Removing the pending reset before reposting restarts the 1000 ms window from the
                // newest broadcast. Repeated events therefore keep suppressing duplicates until
                // one second passes with no new replace.
                AppExecutors.getInstance().mainThreadRemoveCallbacks(resetReplacedPackage);
                AppExecutors.getInstance().mainThreadExecuteDelayed(resetReplacedPackage, 1000);
            }
        }else if (Intent.ACTION_PACKAGE_ADDED.equals(action)){
            boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (LogUtils.debugEnabled) {
                LogUtils.logError(tag, "package add , replacing:" + isReplacing);
            }
            // An ADDED that is part of an update is skipped here, because the REPLACED branch
            // handles that install. Only fresh installs reach handleInstallEvent with false.
            if (!isReplacing) {
                String packageName = "";
                String data = intent.getDataString();
                if (!TextUtils.isEmpty(data) && data.length() > 8) {
                    packageName = data.substring(8);
                }
                if (!TextUtils.isEmpty(packageName)) {
                    handleInstallEvent(packageName,false);
                }
            }
        }else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (LogUtils.debugEnabled) {
                LogUtils.logError(tag, "package removed , replacing:" + isReplacing);
            }
            // A REMOVED that is part of an update is ignored, so the uninstall check only runs for
            // real uninstalls. Duplicates within one second are filtered the same way as replaces.
            if (!isReplacing) {
                String packageName = "";
                String data = intent.getDataString();
                if (!TextUtils.isEmpty(data) && data.length() > 8) {
                    packageName = data.substring(8);
                }
                if (!TextUtils.isEmpty(packageName)) {
                    String last = lastRemovedPackage.getAndSet(packageName);
                    if (!packageName.equals(last)) {
                        WiperChecker.checkNewUninstall(packageName);
                        if (LogUtils.debugEnabled) {
                            LogUtils.logDebug(tag, "handle package removed:" + packageName);
                        }
                    }
                    AppExecutors.getInstance().mainThreadRemoveCallbacks(resetRemovedPackage);
                    AppExecutors.getInstance().mainThreadExecuteDelayed(resetRemovedPackage, 1000);
                }
            }
        }
    }

    /**
     * Runs the install check for the package, then posts an ad-install event and an APK-installed
     * event. isReplacing is only used in the log line.
     */
    private void handleInstallEvent(String pkg, boolean isReplacing){

        if (LogUtils.debugEnabled) {
            LogUtils.logDebug(tag, "handle package add,pkg:" + pkg+" replace:" + isReplacing);
        }
        //wiper
        WiperChecker.checkNewInstallNeedPost(pkg);
        EventPoster2.instance.sendEvent(new AdInstallEvent(pkg));
        ApkInstallEvent.post(ApkInstallEvent.apkInstalled(pkg));
    }

    public static IntentFilter pkgIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // System package intents carry a "package:" data URI, and an IntentFilter with no data
        // scheme would not match them.
        intentFilter.addDataScheme("package");
        return intentFilter;
    }

    public static void registerPackageReceiver(Application app, ApplicationReceiver receiver){
        registerSdReceiver(app,receiver);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from the system and this app. The
        // media filter is registered first, on the same receiver instance, so both groups share
        // its dedup state.
        ContextCompat.registerReceiver(app, receiver, pkgIntentFilter(),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private static void registerSdReceiver(Application app, ApplicationReceiver receiver) {
        try{
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            // Media broadcasts carry a "file" URI of the volume path, so the filter needs this
            // scheme to match. Any registration failure is swallowed, and the package filter is
            // still registered afterwards.
            intentFilter.addDataScheme("file");
            app.registerReceiver(receiver, intentFilter);
        }catch (Throwable e){

        }

    }

}
