/*
 * Shows a bottom sheet that confirms leaving the app, with an optional banner ad for the "b_exit"
 * scene. onCreate expands the sheet and creates the main-thread handler and timeout task, then
 * initView wires the buttons and starts the ad load, which shows a spinner until the ad arrives or
 * ten seconds pass. Pressing OK while the player runs on API 23+ may first show a prompt asking to
 * exempt the app from battery optimization, unless the user opted out or the exemption is already
 * in place. Exiting dismisses the sheet, clears the app database, and then either brings the home
 * screen forward when playback is running or finishes the activity.
 */
package com.ralriren.ad;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LiveData;

import app.appinfo.AppInfo;
import designres.DesignIds;
import app.dialog.NotificationDialogs;
import app.log.PlaybackController;
import app.prefs.PreferenceManager;
import app.player2.ColorRes;
import app.res.StringResources;
import app.res2.Layout;
import app.res2.ResourceIds;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.FontUtils;
import app.util.LogUtils;
import app.util.OneShotHolder;
import app.util.SettingsHelper;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ralriren.ad.views.MxBannerAdLayout;
import com.ralriren.ui.MainActivity;
import com.ralriren.views.MXBaseBottomSheetDialog;
import com.ralriren.wiper.WiperChecker;

import java.util.concurrent.atomic.AtomicBoolean;

public class ExitAppDialog extends MXBaseBottomSheetDialog {

    /**
     * Host activity; it serves as the lifecycle owner for the ad observer, the context for the
     * prompt, and the activity that is finished or left on exit.
     */
    public AppCompatActivity activity;

    public Button okButton;
    public Button cancelButton;
    public MxBannerAdLayout adContainer;

    /**
     * Set once the user picks Grant in the battery prompt; while it is true, OK exits directly
     * instead of prompting again, and exitApp clears it.
     */
    public AtomicBoolean batteryRequested = new AtomicBoolean(false);
    public ProgressBar loadingProgressBar;

    public Handler handler;

    /**
     * Only hides the spinner; it is posted with a 10 s delay and removed when ad data arrives or
     * the sheet is dismissed.
     */
    public Runnable timeoutRunnable;

    public ExitAppDialog(AppCompatActivity context) {
        super(context);
        this.activity = context;
    }

    public boolean hasPlayTask() {
        return PlaybackController.isPlayerRunning();
    }

    /**
     * Each lookup is null-checked so a layout lacking a view just skips that feature; the ad load
     * starts only when the container exists.
     */
    public void initView() {
        adContainer = findViewById(ResourceIds.exit_ad_container);
        loadingProgressBar = findViewById(ResourceIds.loadingExitAd);
        if(adContainer != null) {
            loadExitAppAd();
        }

        okButton = findViewById(ResourceIds.exit_app_ok);
        if (okButton != null) {
            okButton.setOnClickListener(view -> {
                // The prompt path needs all three: playback running, no exemption request made
                // yet, and API 23+ (the level showAlertDialog requires). E.g. playing, not
                // requested, API 30, no opt-out and optimizations not ignored → prompt; if any
                // check fails, the app exits at once.
                if (hasPlayTask() && !batteryRequested.get() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //判断后台操作管理
                    if (!getHasClickNoMoreTips() && !SettingsHelper.isIgnoringBatteryOptimizations(activity)) {
                        showAlertDialog();
                    } else {
                        exitApp();
                    }
                } else {
                    exitApp();
                }
            });
        }

        cancelButton = findViewById(ResourceIds.exit_app_cancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(view -> DialogUtils.safeDismissDialog(this));
        }

    }

    private void loadExitAppAd() {
        if(LogUtils.debugEnabled) {
            Log.d("ExitAppDialog", "loadExitAppAd mContext=" + activity + ",loadingExitAdProgressBar=" + loadingProgressBar+",getUnitShowConfig="+PreferenceManager.getUnitShowConfig());
        }
        // Ads load only when the stored flag allows it and the host is MainActivity; otherwise no
        // spinner or timeout starts and the container stays empty.
        if(PreferenceManager.getUnitShowConfig() && this.activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) this.activity;
            updateProgressStatus(true);
            // 10 * 1000L = 10 000 ms; after that the spinner hides even if no ad arrived.
            handler.postDelayed(timeoutRunnable, 10 * 1000L);
            LiveData<OneShotHolder<AppInfo>> loadedAd = mainActivity.loadOtherSceneAdData( "b_exit");
            if(LogUtils.debugEnabled) {
                Log.d("LoadAdLog","loadOtherSceneAdData loadedAd="+loadedAd);
            }
            loadedAd.observe(activity,(offer)->{
                // Detaching on the first emission keeps a later value from the same LiveData from
                // loading the ad a second time.
                loadedAd.removeObservers(activity);
                // Null holders and those whose isGeted reports true are ignored; the spinner then
                // stays until the timeout fires.
                if(offer!=null&&!offer.isGeted()) {
                    if(adContainer!=null) {
                        updateProgressStatus(false);
                        // The pending timeout is cancelled because the spinner was just hidden
                        // here.
                        onDataReceived();
                        AppInfo appInfo = offer.getData();
                        if(LogUtils.debugEnabled) {
                            Log.d("LoadAdLog","loadAd offer="+appInfo);
                        }
                        // The click callback empties the container, so tapping the banner removes
                        // it from the sheet.
                        adContainer.loadAd(appInfo,v->adContainer.removeAllViews());
                    }
                }
            });
        }
    }

    private void updateProgressStatus(boolean show) {
        if(loadingProgressBar!=null) {
            loadingProgressBar.setVisibility(show?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(Layout.exit_app_dialog_layout);

        // Forces the sheet fully open so the buttons and ad show without dragging.
        FrameLayout bottomSheet = getDelegate().findViewById(DesignIds.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            if (behavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }

        // Created before initView because loadExitAppAd posts timeoutRunnable on this handler;
        // reversing the order would hit a null handler.
        handler = new Handler(Looper.getMainLooper());
        timeoutRunnable = ()-> updateProgressStatus(false);

        initView();

        View rootView = findViewById(ResourceIds.exit_app_layout);
        processEdge(rootView);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private boolean getHasClickNoMoreTips() {
        // Persisted opt-out for the battery prompt; it defaults to false, so the prompt appears
        // until the user ticks the box.
        return PreferenceManager.getBooleanV2("no_more_tips_bg_battery", false);
    }

    private void setHasClickNoMoreTips(boolean hasClickNoMoreTips) {
        PreferenceManager.putBooleanV2("no_more_tips_bg_battery", hasClickNoMoreTips);
    }

    @Override
    public void show() {
        super.show();
        if(LogUtils.debugEnabled) {
            Log.d("ExitAppDialog", "show="+activity+",mNativeAdContainer="+adContainer+",loadingExitAdProgressBar="+loadingProgressBar);
        }
    }

    @Override
    public void dismiss() {
        // Removing the timeout keeps the spinner task from running for a sheet that is gone;
        // exitApp also passes through here.
        super.dismiss();
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * The prompt is not cancelable, so the user must pick Exit or Grant. Exit closes it and leaves
     * the app; Grant marks batteryRequested and opens the system request while this sheet stays
     * up, so the next OK press exits without prompting.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showAlertDialog() {
        View view = LayoutInflater.from(activity).inflate(Layout.not_next_tips, null);

        AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle(StringResources.background_play_title)
                .setMessage(StringResources.background_play_content)
                .setView(view)
                .setNegativeButton(StringResources.exit, (dialog, which) -> {
                    dialog.dismiss();
                    exitApp();
                })
                .setPositiveButton(StringResources.grant_permission, (dialog, which) -> {
                    batteryRequested.set(true);
                    SettingsHelper.requestIgnoreBatteryOptimizations(activity);
                })
                .setCancelable(false)
                .create();

        AppCompatCheckBox affirmCheckBox = view.findViewById(ResourceIds.affirm_ck);
        if (affirmCheckBox != null) {
            // The checkbox starts from the stored opt-out value.
            affirmCheckBox.setChecked(getHasClickNoMoreTips());
        }


        LinearLayout notTipsLayout = view.findViewById(ResourceIds.not_tips_layout);
        if (notTipsLayout != null) {
            // Tapping the row toggles the box and saves the new state at once, so it persists even
            // if the user then picks Grant.
            notTipsLayout.setOnClickListener(v -> {
                if (affirmCheckBox != null) {
                    affirmCheckBox.setChecked(!affirmCheckBox.isChecked());
                    setHasClickNoMoreTips(affirmCheckBox.isChecked());
                }
            });
        }

        // The buttons are fetched only after show(), since AlertDialog builds its button views
        // when shown.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (window != null) {
            AppUtils.setDialogWith(activity, window);
        }
        TextView positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setTextColor(ResourcesCompat.getColor(activity.getResources(), ColorRes.colorPrimary, null));
        positive.setTypeface(FontUtils.getTypeface());

        TextView negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negative.setTextColor(ResourcesCompat.getColor(activity.getResources(), ColorRes.mx_9B9B9B, null));
        negative.setTypeface(FontUtils.getTypeface());

    }

    private void exitApp() {
        // Clears the request flag and closes this sheet, which also cancels the ad timeout, before
        // leaving the app.
        batteryRequested.set(false);
        this.dismiss();
        pressedBack();
    }

    public void onDataReceived() {
        // Public so ad delivery can cancel the spinner timeout; it does not change the spinner's
        // visibility.
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    public void pressedBack() {
        // The database is cleared on both branches before leaving.
        WiperChecker.clearAppDb();
        // With playback running the activity is not finished: a home intent moves to the launcher,
        // the exit_app_need_update_config preference is set and sessionCode becomes -1. If
        // starting the intent throws, it falls back to finishing.
        if (hasPlayTask()) {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                activity.startActivity(intent);
                PreferenceManager.putBooleanV2("exit_app_need_update_config", true);
                NotificationDialogs.sessionCode = -1;
            } catch (Exception e) {
                activity.finish();
            }
        } else {
            activity.finish();
        }
    }

}
