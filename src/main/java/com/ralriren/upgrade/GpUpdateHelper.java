/*
 * Checks Google Play in-app update state and drives a flexible update. checkAppUpdateInfoAndReturn
 * fetches AppUpdateInfo on a worker thread, hasNewUpgrade classifies it, and showDialog either
 * installs a download that has already finished or launches the flexible flow. In showDialog the
 * downloaded check runs before the update check, so a finished download is never downloaded again.
 * The static installListener holds the progress listener registered by the latest showDialog call,
 * and that listener unregisters itself once the download finishes, is canceled or fails.
 */
package com.ralriren.upgrade;

import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.ads.listener.StateListener;

import app.util.GooglePlayChecker;
import app.util.LogUtils;
import app.util.StorageHelper;

//gp sdk升级相关能力
public class GpUpdateHelper {
    /**
     * Kept static so the next showDialog call can unregister the previous flow's listener before
     * registering a new one.
     */
    public static StateListener installListener;

    /**
     * True only when a flexible download has finished and just needs completeUpdate to install it;
     * null info gives false.
     */
    private static boolean canShowGpSdkInstall(AppUpdateInfo appUpdateInfo) {
        if (LogUtils.debugEnabled) {
            Log.e("upgrade_s", "canShowGpSdkInstall= "
                    + (appUpdateInfo != null && appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED));
        }
        return appUpdateInfo != null && appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED;
    }

    /**
     * Only the FLEXIBLE type is considered, so an update that allows only IMMEDIATE gives false;
     * null info gives false.
     */
    public static boolean canShowGpSdkUpdate(AppUpdateInfo appUpdateInfo) {
        if (LogUtils.debugEnabled) {
            Log.e("upgrade_s", "canShowGpSdkUpdate= "
                    + (appUpdateInfo != null && appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)));
        }
        return appUpdateInfo != null && appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE);
    }

    // Waits up to 3 seconds for the Play update info; returns null if unavailable.
    @WorkerThread
    public static AppUpdateInfo checkAppUpdateInfoAndReturn() {
        boolean featureAvailable = gpAppUpdateFeatureAvailable();
        if (LogUtils.debugEnabled) {
            Log.e("upgrade_s", "featureAvailable: " + featureAvailable);
        }
        // Without both Play services and the Play store, no request is made and null is returned
        // at once.
        if (!featureAvailable) {
            return null;
        }
        // The latch makes this thread block until the Task callback runs, and the AtomicReference
        // carries the result across threads.
        final CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<AppUpdateInfo> appUpdateInfoWrapper = new AtomicReference<>(null);

        try {
            AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(StorageHelper.getInstance());
            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            appUpdateInfoTask.addOnCompleteListener(it -> {
                // getResult throws on a failed task; the catch still counts down, so the waiter is
                // released and the reference stays null.
                try {
                    AppUpdateInfo appUpdateInfo = it.getResult();
                    appUpdateInfoWrapper.set(appUpdateInfo);
                    latch.countDown();
                } catch (Throwable e) {
                    latch.countDown();
                }
            });
            // The return value of await is ignored, so after a 3-second timeout the reference is
            // still null and null is returned.
            latch.await(3, TimeUnit.SECONDS);
        } catch (Throwable e) {
            // Exceptions from creating the manager or from waiting also fall through to returning
            // whatever the reference holds.
            latch.countDown();
        }
        AppUpdateInfo result = appUpdateInfoWrapper.get();
        return result;
    }

    private static boolean gpAppUpdateFeatureAvailable() {
        //检测Gp升级功能是否可用
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        return googleApiAvailability.isGooglePlayServicesAvailable(StorageHelper.getInstance())
                == ConnectionResult.SUCCESS && GooglePlayChecker.isInstallGooglePlay(StorageHelper.getInstance());
    }

    /**
     * Either an update to start or a downloaded one to install counts as a pending upgrade.
     */
    public static boolean hasNewUpgrade(AppUpdateInfo info) {
        return canShowGpSdkUpdate(info) || canShowGpSdkInstall(info);
    }

    public static void showDialog(FragmentActivity activity, AppUpdateInfo info,
                                  ActivityResultLauncher<IntentSenderRequest> launcher) {
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(activity);
        if (canShowGpSdkInstall(info)) {
            appUpdateManager.completeUpdate();
            if (LogUtils.debugEnabled) {
                Log.d("upgrade_s", "gp sdk install dlg");
            }
        } else if (canShowGpSdkUpdate(info)) {
            if (installListener != null) {
                appUpdateManager.unregisterListener(installListener);
                installListener = null;
            }
            // Opens Play's flexible update UI; the user's choice comes back through the caller's
            // launcher, not through this method.
            appUpdateManager.startUpdateFlowForResult(
                    info,
                    launcher,
                    AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build());
            installListener = new StateListener() {
                @Override
                public void onStateUpdate(@NonNull InstallState state) {
                    if (LogUtils.debugEnabled) {
                        Log.d("upgrade_s", "gp sdk app update state " + state.installStatus());
                    }
                    // DOWNLOADED, CANCELED and FAILED end tracking; any other state is only
                    // logged.
                    if (state.installStatus() == InstallStatus.DOWNLOADED || state.installStatus() == InstallStatus.CANCELED
                            || state.installStatus() == InstallStatus.FAILED) {
                        appUpdateManager.unregisterListener(this);
                        if (state.installStatus() == InstallStatus.DOWNLOADED) {
                            // Installs as soon as the download finishes, with no further prompt
                            // from this class.
                            appUpdateManager.completeUpdate();
                            if (LogUtils.debugEnabled) {
                                Log.d("upgrade_s", "gp sdk install dlg");
                            }
                        }
                    }
                }
            };
            // Registered after the flow starts; the listener captures this call's appUpdateManager
            // for unregistering and completing.
            appUpdateManager.registerListener(installListener);
        }
    }
}
