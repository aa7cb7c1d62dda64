/*
 * Hosts the splash navigation graph and drives the startup permission flow. onCreate registers
 * three result launchers, gets the SplashViewModel and SplashFragmentViewModel, and picks the
 * graph's start destination. handleCheckPermissionGrantCode turns the code posted by
 * SplashViewModel.checkAllPermissions into one of three outcomes: a runtime permission request
 * (1), a network-access dialog that leads to app settings (2), or nothing (0). The launcher
 * callbacks then re-run that check, ask again, or finish the activity. The flow therefore loops
 * until the check yields 0 or the user backs out.
 */
package com.ralriren.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavInflater;
import androidx.navigation.fragment.NavHostFragment;

import com.ralriren.miui.NetDisabledTipsDialog;
import com.ralriren.ui.splash.SplashFragmentViewModel;
import com.ralriren.ui.views.PermissionConfirmActivity;

import app.res2.Layout;
import app.res2.Navigation;
import app.res2.ResourceIds;
import app.res2.Style;

import app.dialog.PermissionDialog;

import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.StoragePermissions;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class SplashActivity extends BaseActivity {
    /**
     * Assigned in onCreate after the launchers are registered; the launcher callbacks use it,
     * which works because they can only fire later.
     */
    public SplashViewModel splashViewModel;
    public ActivityResultLauncher<String[]> permissionLauncher;
    public ActivityResultLauncher<Intent> settingsLauncher;

    public NavHostFragment navHostFragment;
    /**
     * Public and atomic; this class itself only ever resets it to false, in onCreate and in
     * onStop.
     */
    public AtomicBoolean splashHandled = new AtomicBoolean(false);
    /**
     * One-shot switch: when true, the next onStop clears splashHandled and sets this back to
     * false.
     */
    public AtomicBoolean stopResetFlag = new AtomicBoolean(false);

    private NavController getNavController() {
        return navHostFragment.getNavController();
    }

    /**
     * All three launchers must be registered here during onCreate, because the Activity Result API
     * refuses registration once the activity has reached STARTED.
     */
    private void registerRequestPermissions() {
        settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (LogUtils.debugEnabled) {
                Log.d("splash_ui", "startMyActivityForPermissions result=" + result);
            }

            // Only RESULT_OK from the confirmation screen re-runs the check; a cancel or any other
            // code closes the splash.
            if (result.getResultCode() == Activity.RESULT_OK) {
                if (LogUtils.debugEnabled) {
                    Log.d("splash_ui", "registerRequestPermissions getResultCode OK ----");
                }
                splashViewModel.checkAllPermissions();
            } else {
                finish();
            }
        });
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            if (LogUtils.debugEnabled) {
                Log.d("splash_ui", "registerRequestPermissions result=" + result);
            }

            // Collects only permissions explicitly mapped to false; entries that are true or null
            // are skipped by the check below.
            List<String> denyPermissions = new ArrayList<>();
            Set<String> set = result.keySet();
            for (String permission : set) {
                final Boolean granted = result.get(permission);
                if (!Boolean.FALSE.equals(granted)) {
                    continue;
                }
                boolean isIgnore = false;
                // On API 33+ a denied notification or video-media permission is not treated as
                // blocking, so it never ends up in denyPermissions.
                if (Build.VERSION.SDK_INT >= 33) {
                    isIgnore = TextUtils.equals(permission, Manifest.permission.POST_NOTIFICATIONS) ||
                            TextUtils.equals(permission, "android.permission.READ_MEDIA_VIDEO");
                }
                if (!isIgnore) {
                    denyPermissions.add(permission);
                }
            }
            // No blocking denial means re-check; e.g. on API 33 the result {storage=true,
            // POST_NOTIFICATIONS=false} leaves denyPermissions empty and lands here.
            if (denyPermissions.isEmpty() && !result.isEmpty()) {
                splashViewModel.checkAllPermissions();
            } else {
                if (!denyPermissions.isEmpty()) {
                    boolean isShouldNotShowRational = false;
                    for (String permission : denyPermissions) {
                        // Becomes true if any denied permission may still show a rationale, and
                        // the system dialog is then shown again; when it is false for every one,
                        // the user is sent to the confirmation screen instead.
                        isShouldNotShowRational |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                    }
                    if (LogUtils.debugEnabled) {
                        LogUtils.logDebug("splash_ui", "shouldShowRequestPermissionRationale=" + isShouldNotShowRational);
                    }
                    if (isShouldNotShowRational) {
                        // Re-requesting loops back into this same callback with the new result.
                        permissionLauncher.launch(denyPermissions.toArray(new String[0]));
                    } else {
                        settingsLauncher.launch(PermissionConfirmActivity.PermissionIntents.createCommonIntent(this,
                                denyPermissions.toArray(new String[0])));
                    }
                } else {
                    // Reached only when the result map itself was empty, so the confirmation
                    // screen is launched with an empty permission array.
                    settingsLauncher.launch(PermissionConfirmActivity.PermissionIntents.createCommonIntent(this,
                            denyPermissions.toArray(new String[0])));
                }
            }
        });
        // Whatever the settings screen returns, the check runs again, so the network state is
        // re-read once the user comes back.
        netSettingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("miui_for_net_permission", "startForMiuiNetPermission result=" + result);
            }

            splashViewModel.checkAllPermissions();
        });
    }

    /**
     * finish runs only if startActivity did not throw; on failure the splash stays open and the
     * error is dropped.
     */
    public void gotoIntent(Intent mainActIntent) {
        try {
            startActivity(mainActIntent);
            finish();
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Does nothing when needRequestBasePermissions gives null or an empty array; otherwise the
     * system dialog's answer arrives in the permissionLauncher callback.
     */
    public void grantPermission() {
        String[] permissions = StoragePermissions.needRequestBasePermissions(this);
        final boolean needGrantPermission = permissions != null && permissions.length > 0;
        if (LogUtils.logEnabled) {
            LogUtils.logDebug("splash_ui", ",need grant permission:" + needGrantPermission);
        }
        if (needGrantPermission) {
            permissionLauncher.launch(permissions);
        }
    }

    public ActivityResultLauncher<Intent> netSettingsLauncher;

    /**
     * Codes come from SplashViewModel.checkAllPermissions: 0 needs nothing, 1 asks for base
     * permissions, 2 shows the network dialog; any other value is ignored.
     */
    public void handleCheckPermissionGrantCode(int code) {
        if (code == 0) {
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("splash", "has all permission");
            }
        } else if (code == 1) {
            grantPermission();
        } else if (code == 2) {
            requestMiuiNetCard();
        }
    }

    private void requestMiuiNetCard() {
        // The dialog's click opens this app's details page in system settings; if that launch
        // throws, the general settings screen is tried, and a second failure is swallowed.
        NetDisabledTipsDialog.showMySelf(this, v -> {
            try {
                Intent myIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                netSettingsLauncher.launch(myIntent);
            } catch (Throwable e) {
                try {
                    Intent myIntent = new Intent(Settings.ACTION_SETTINGS);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    netSettingsLauncher.launch(myIntent);
                } catch (Exception e2) {
                    // ignore
                }
            }
        });
    }

    @Override
    public boolean needHideNavigationBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, on Android 12 and later only, so the window
        // is created with it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            setTheme(Style.AppCompatTheme);
        }
        super.onCreate(savedInstanceState);
        splashHandled.set(false);
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("splash_ui", "onCreate---");
        }
        // Gives StorageHelper the application context if it has none yet, before the code below
        // can rely on it.
        StorageHelper.initContextIfIsNull(this.getApplicationContext());
        setContentView(Layout.activity_splash);
        registerRequestPermissions();

        splashViewModel = new ViewModelProvider(this).get(SplashViewModel.class);
        fragmentViewModel = new ViewModelProvider(this).get(SplashFragmentViewModel.class);

        // The container must be a NavHostFragment inflated by setContentView above;
        // getNavController reads this field, so it must be set before the graph is inflated.
        navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(ResourceIds.splash_fragment_container);
        NavInflater navInflater = this.getNavController().getNavInflater();
        final NavGraph graph = navInflater.inflate(Navigation.splash_graph);
        // Starts on navSplash when PermissionDialog.showed() is true, otherwise on navGuide;
        // safeToSplashFragment later moves from guide to splash.
        final int startDestination = PermissionDialog.showed() ? ResourceIds.navSplash : ResourceIds.navGuide;
        graph.setStartDestination(startDestination);
        this.getNavController().setGraph(graph);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases each launcher registered in onCreate.
        permissionLauncher.unregister();
        settingsLauncher.unregister();
        netSettingsLauncher.unregister();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (LogUtils.logEnabled) {
            LogUtils.logDebug("requestPermission", "onPause----");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LogUtils.logEnabled) {
            LogUtils.logDebug("requestPermission", "onResume-----");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (LogUtils.logEnabled) {
            LogUtils.logDebug("requestPermission", "onStop----");
        }
        // Clears splashHandled only if stopResetFlag was true, and clears the flag in the same
        // atomic step, so one arming yields exactly one reset.
        if (stopResetFlag.compareAndSet(true, false)) {
            splashHandled.set(false);
        }
    }

    public void safeToSplashFragment() {
        try {
            // Navigates only from the guide destination; a null current destination makes
            // requireNonNull throw, and that, like any navigation error, is swallowed.
            if (Objects.requireNonNull(this.getNavController().getCurrentDestination()).getId() == ResourceIds.navGuide) {
                this.getNavController().navigate(ResourceIds.guide_to_splash);
            }
        } catch (Throwable e) {
            // ignore, do nothing
        }
    }

    public SplashFragmentViewModel fragmentViewModel;

    /**
     * Skips silently when the activity has no window.
     */
    public void setWindowBg(int resId) {
        final Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(resId);
        }
    }
}
