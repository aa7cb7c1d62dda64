/*
 * Runs a full-screen video player screen that drives a media session controller, maps touch
 * gestures to brightness, volume, seeking and 2x speed, and shows matching overlays. The
 * controller is built asynchronously in onCreate; once connected it is attached to the player view
 * and bottom controller, and a PlayerListener turns playback state into UI changes. Every overlay
 * change goes through toUIOption, either directly or as a delayed Handler message whose what is
 * the target mode, so only one mode is visible at a time. A lock flag makes most gesture and
 * control callbacks return early until unlocked, and a first-run guide fragment blocks touches
 * until dismissed.
 */
package com.xx.videoplayer.exo;

import player.ui.OrientationManager;
import player.ui.PlayerBottomController;
import player.ui.PlayerGestureDetector;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.session.MediaController;
import androidx.media3.session.SessionToken;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.CaptionStyleCompat;
import androidx.media3.ui.SubtitleView;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.ralriren.utils.LanguageUtil;
import com.xx.videoplayer.common.VPGuideFragment;
import com.xx.videoplayer.databinding.ActivityVideoPlayerBinding;
import com.xx.videoplayer.dialog.VPMoreDialogFragment;
import com.xx.videoplayer.dialog.VPSleepTimerLeftFragment;
import com.xx.videoplayer.dialog.VPSleepTimerSetFragment;
import com.xx.videoplayer.track.audio.VPAudioTrackSelectDialogFragment;
import com.xx.videoplayer.track.subtitle.VPSubtitleSelectDialogFragment;
import com.xx.videoplayer.util.IntRangeUtil;
import com.xx.videoplayer.util.MediaPlayerHelper;
import com.xx.videoplayer.util.SpanUtil;
import com.xx.videoplayer.util.StatisticsUtil;

import app.util.LogUtils;
import app.util.ScreenUtils;

import app.player2.ColorRes;
import app.player2.DrawableRes2;
import app.player2.IdRes2;
import app.player2.MenuRes;
import app.player2.PlayerManager;
import app.player2.StringRes2;

import app.res.StringResources;

import timer.SleepTimerManager;

@SuppressWarnings({"CanBeFinal", "FieldCanBeLocal", "ConstantConditions"})
public class ExoVideoPlayerActivity extends AppCompatActivity implements PlayerGestureDetector.GestureListener, PlayerBottomController.BottomControllerListener, OrientationManager.OrientationListener {

    // Intent extra that, when true, lets the first reported video size set the screen orientation
    // through the orientation manager.
    public static final String EXTRA_AUTO_ADAPT_SCREEN_ORIENTATION = "auto_adapt_screen_orientation";
    private final static String SEND_EXTRA_FROM_PLAYBACK_SERVICE = "from_playback_service";
    // Bundle key that keeps pausedByOverlayRequest across recreation, since the activity may be
    // recreated while the user is in the overlay permission settings.
    public final static String REQUEST_DRAW_OVER_PERMISSION_PLAYED_KEY = "paused_video_when_request_draw_over_permission";
    // Max of the brightness progress bar, matching the 0..100 scale produced by
    // percent2Percentage.
    public final int PROGRESS_MAX = 100;
    // Jump length for the double-tap skips, 10 000 ms.
    private static final int BACK_FORWARD_TIME_MS = 10 * 1000;
    private static final String TAG_GUIDE = "vp_guide_tag";
    // -1 means no base brightness has been read yet, so the first left-side gesture reads the
    // system setting; later gestures read the window value.
    public float brightnessBase = -1f;
    // Device volume captured at the start of a right-side gesture; each move adds a share of the
    // max volume to it, and it is reset to 0 when the gesture ends.
    public int volumeBase; // >= 0, 音量基值
    public int currentVolume; // 当前设备播放器播放音量
    // Last applied brightness change in whole percent, compared so the window is only updated when
    // the truncated percent changes.
    public int brightnessLevel; // 亮度变化百分比
    // Target position in ms built up during a horizontal drag and only sent to the player when the
    // drag ends.
    public long seekPosition; // 快进的位置
    // 16dp, used as the side margin of the volume and brightness overlays in portrait.
    public int edgeMargin; // 调节音量和亮度距离屏幕左右边缘的距离

    public ActivityVideoPlayerBinding binding;
    public PlayerBottomController controllerView;
    public PlayerGestureDetector gestureHelper;
    public GestureDetector gestureDetector; // 手势监听器
    public OrientationManager rotationController;

    // One listener instance, so setMediaController can remove it before adding it and it is never
    // registered twice on the same controller.
    public final PlayerListener playerListener = new PlayerListener();
    public MediaController mediaController;
    // Kept so onDestroy can release the controller even if the connection is still pending.
    public ListenableFuture<MediaController> mediaControllerFuture;

    // Starts at 0, which matches no mode constant, so the first toUIOption call always applies its
    // mode.
    public int uiMode; // 当前UI模式
    // The what of the most recently scheduled delayed UI message; toUIOptionDelayed removes it
    // before scheduling or applying another mode.
    public int pendingUiMode; // 用来延迟更新UI
    public AlertDialog requestDialog;
    public AudioNoisyReceiver audioNoisyReceiver;
    // When true, gesture, control-bar and back-to-controller callbacks return early and the player
    // view is disabled.
    public boolean locked = false;
    public boolean pausedByOverlayRequest = false; // 悬浮窗播放, 申请权限的时候是否因为要跳转到设置中申请权限而暂停了播放。
    public MenuItem moreMenuItem;
    public boolean guideShowing = false;
    // Set after the first orientation adaptation, so later size changes do not rotate the screen
    // again.
    public boolean videoSizeApplied = false;
    public int statusBarHeight = 0;
    public ActivityResultLauncher<Intent> overlayPermissionLauncher;

    // The Handler is built here because uiHandler is a final field; it dispatches the message
    // first and then, only if the activity is not finishing and IntRangeUtil accepts msg.what,
    // applies msg.what as the new UI mode.
    public ExoVideoPlayerActivity() {
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(@NonNull Message msg) {
                super.dispatchMessage(msg);
                if (!isFinishing() && IntRangeUtil.isInRange(msg.what)) {
                    toUIOption(msg.what);
                }
            }
        };
    }

    // Brightness is the base plus the gesture offset, clamped to 0.01..1. Example: base 0.50 and
    // percent 0.23 give level 23, window brightness 0.73 and progress 73; a further move to 0.238
    // still truncates to 23, so nothing is written.
    private void changeBrightness(float percent) {
        //noinspection UnnecessaryLocalVariable
        int percentage = percent2Percentage(percent);
        if (brightnessLevel != percentage) {
            brightnessLevel = percentage;
            float cb = brightnessBase + percent;
            // The lower bound is 0.01 rather than 0, so the base read on the next gesture never
            // lands on 0.
            cb = Math.max(Math.min(cb, 1f), 0.01f);
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            //noinspection UnnecessaryLocalVariable
            float newBrightness = cb;
            lp.screenBrightness = newBrightness;
            window.setAttributes(lp);
            int newProgress = percent2Percentage(newBrightness);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The animated setProgress overload only exists from API 24, so older devices use
                // the plain setter.
                binding.brightnessChangingPb.setProgress(newProgress, true);
            } else {
                binding.brightnessChangingPb.setProgress(newProgress);
            }
        }
    }

    // Window brightness is -1 when the window does not override the system value; any exception
    // while reading it falls back to 0.
    private float getBrightnessFromWindow() {
        try {
            return getWindow().getAttributes().screenBrightness;
        } catch (Throwable e) {
            return 0.0f;
        }
    }

    // New volume is volumeBase plus percent of the device max, truncated and clamped to 0..max.
    // Example: max 15, base 7, percent 0.3 gives 4 and a new volume of 11; percent -0.6 gives -9
    // and is clamped to 0, which also switches the icon to silent.
    private void changeVolume(float percent) {
        int maxVolume = MediaPlayerHelper.getDeviceMaxVolume(mediaController);
        // + -> mear, - -> littler
        int mear = (int) (maxVolume * percent);
        int currentVolumeNew = mear + volumeBase;
        currentVolumeNew = Math.min(currentVolumeNew, maxVolume);
        currentVolumeNew = Math.max(currentVolumeNew, 0);

        // Skipping unchanged values avoids redundant device volume writes and progress animations
        // on every small finger move.
        if (currentVolume == currentVolumeNew) { // 音量没有变化
            return;
        }

        currentVolume = currentVolumeNew;
        MediaPlayerHelper.setDeviceVolume(mediaController, currentVolumeNew);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The progress bar max was set to the device max in setMediaController, so the raw
            // volume can be used directly as progress.
            binding.volumeChangingPb.setProgress(currentVolumeNew, true);
        } else {
            binding.volumeChangingPb.setProgress(currentVolumeNew);
        }

        if (currentVolumeNew == 0) {
            binding.volumeChangingIc.setImageResource(DrawableRes2.vp_svg_ic_video_volume_silent);
        } else {
            binding.volumeChangingIc.setImageResource(DrawableRes2.vp_svg_ic_video_volume_sound);
        }
    }

    // Starts the launcher activity of the given package when the package manager returns one; an
    // empty name does nothing and any failure is swallowed.
    public static void startApplication(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    context.startActivity(intent);
                }
            } catch (Exception ignored) {
            }
        }
    }

    // On devices with a display cutout, the top bar is pushed below the status bar in portrait and
    // sits at the top edge in landscape; returning CONSUMED stops the insets from reaching child
    // views.
    private void addWindowInsetsListener() {
        runOnUiThread(() -> ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), (v, insets) -> {
            if (ScreenUtils.hasDisplayCutout) {
                int orientation = this.getResources().getConfiguration().orientation;
                boolean portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.videoBarLayout.getLayoutParams();
                params.topMargin = portrait ? statusBarHeight : 0;
                binding.videoBarLayout.setLayoutParams(params);
            }
            return WindowInsetsCompat.CONSUMED;
        }));
    }

    // Converts a fraction to whole percent by truncation toward zero, so 0.239 becomes 23 and
    // -0.057 becomes -5.
    private int percent2Percentage(float percent) {
        return Float.valueOf(percent * 100).intValue();
    }

    // Without a connected controller nothing can play here, so all playback is stopped through the
    // player manager.
    private void mediaControllerInitFailed() {
        PlayerManager.getInstance().stopAllPlay();
    }

    // Only leaves the loading mode; while the guide is showing it goes to the plain video mode so
    // the control bar does not appear under the guide.
    private void loadingToControllerBarShowWhenPlayerReady() {
        if (uiMode == UI_MODE_LOADING) {
            toUIOptionDelayed(guideShowing ? UI_MODE_VIDEO : UI_MODE_CONTROLLER_BAR_SHOWED, 0);
        }
    }

    // Caps the font scale at 1.1 before applying the app language, so a system scale of 1.3
    // renders as 1.1 inside the player while scales up to 1.1 pass unchanged.
    @Override
    public void attachBaseContext(Context newBase) {
        Configuration configuration = newBase.getResources().getConfiguration();
        Log.d("attachBaseContext", "video attachBaseContext config.fontScale=" + configuration.fontScale);
        if (configuration.fontScale > 1.1f) {
            configuration.fontScale = 1.1f;

            newBase = newBase.createConfigurationContext(configuration);
        }
        newBase = LanguageUtil.updateToMyLanguage(newBase);
        super.attachBaseContext(newBase);
    }

    // Removes the guide fragment by tag, marks the guide as seen only when the dismissal came from
    // a tap, then starts playback (or sets play-when-ready if the player is not ready yet), clears
    // guideShowing and shows the control bar. If the removal throws, the same steps run in the
    // catch block before returning.
    public void dismissGuideIfNeed(boolean tap) {
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_GUIDE);
            if (null != fragment) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        } catch (Throwable ignored) {
            if (tap) {
                PlayerManager.getInstance().setGuideShowed();
            }
            if (MediaPlayerHelper.isPlayerReady(mediaController)) {
                MediaPlayerHelper.startPlayer(mediaController);

                guideShowing = false;
                toUIOptionDelayed(UI_MODE_CONTROLLER_BAR_SHOWED, 0);
            } else {
                MediaPlayerHelper.setPlayWhenReady(mediaController, true);

                guideShowing = false;
                toUIOptionDelayed(UI_MODE_CONTROLLER_BAR_SHOWED, 0);
            }
            return;
        }

        if (tap) {
            PlayerManager.getInstance().setGuideShowed();
        }

        if (MediaPlayerHelper.isPlayerReady(mediaController)) {
            MediaPlayerHelper.startPlayer(mediaController);

            guideShowing = false;
            toUIOptionDelayed(UI_MODE_CONTROLLER_BAR_SHOWED, 0);
        } else {
            MediaPlayerHelper.setPlayWhenReady(mediaController, true);

            guideShowing = false;
            toUIOptionDelayed(UI_MODE_CONTROLLER_BAR_SHOWED, 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    // Converts the 0..255 system brightness to a 0..1 fraction, so 128 becomes about 0.502; -1
    // signals that the setting is missing.
    private float getBrightnessFromSettings() {
        int intBrightness;
        try {
            intBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            return -1;
        }
        return (intBrightness / 255f);
    }

    @Override
    public void invalidateMenu() {
    }

    @Override
    public void onBottomCtlAudioTrackClick(View v) {
        // Track dialogs need a connected controller to read tracks from, so they are skipped until
        // the connection exists.
        if (locked || isFinishing() || !MediaPlayerHelper.isConnected(mediaController)) {
            return;
        }

        VPAudioTrackSelectDialogFragment.safeShow(this);
    }

    @Override
    public void onBottomCtlLockAutoRotateClick(View v) {
        if (locked || isFinishing()) {
            return;
        }

        // After toggling, the button is refreshed from the orientation manager so it shows the
        // actual lock state.
        rotationController.toggleAutoRotationLock();
        controllerView.updateLockScreenBtn(screenLocked());
    }

    @Override
    public void onBottomCtlManulRotateClick(View v) {
        if (locked || isFinishing()) {
            return;
        }

        rotationController.forceRotate90Degrees();
    }

    @Override
    public void onBottomCtlPlayPauseClick(View v) {
        if (locked || isFinishing()) {
            return;
        }
        playOrPausePlayer();
    }

    @Override
    public void onBottomCtlSubtitleClick(View v) {
        if (locked || isFinishing() || !MediaPlayerHelper.isConnected(mediaController)) {
            return;
        }

        VPSubtitleSelectDialogFragment.safeShow(this);
    }

    @Override
    public void onBottomCtlUnLockClick(View v) {
        if (isFinishing()) {
            return;
        }
        // Unlocking restores the player view and menu and releases the rotation lock; the control
        // bar is shown whether or not the screen was locked.
        if (locked) {
            locked = false;
            binding.playerView.setEnabled(true);
            moreMenuItem.setVisible(true);
            rotationController.setAutoRotationLocked(false);
        }
        toUIOptionDelayed(UI_MODE_CONTROLLER_BAR_SHOWED, 0);
    }

    @OptIn(markerClass = UnstableApi.class)
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (LogUtils.debugEnabled) {
            Log.d("exo_video_player", "onConfigurationChanged---newConfig=" + newConfig);
        }

        // The gesture helper's usable area depends on screen size, so it is recomputed after
        // rotation before the overlay margins are updated.
        if (gestureHelper != null) {
            gestureHelper.refreshCanUseRect();
        }
        updateVolumeBrightPadding(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);

        // Resets the resize mode to fit the new screen shape, and shows the control bar unless the
        // guide is covering the screen.
        binding.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        controllerView.updateLockScreenBtn(screenLocked());
        if (!guideShowing) {
            toUIOptionDelayed(UI_MODE_CONTROLLER_BAR_SHOWED, 0);
        }
    }

    // Edge-to-edge and the system bar appearance are set before super.onCreate; the binding and
    // controller view must exist before the first toUIOptionDelayed call, because toUIOption
    // touches both.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        changeStatusBarColorEdgeToEdge();
        super.onCreate(savedInstanceState);

        // Back presses go through onVPBaseBackPressed so the player manager decides whether to
        // finish and always stops playback.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onVPBaseBackPressed();
            }
        });

        edgeMargin = ScreenUtils.dip2px(16);

        statusBarHeight = ScreenUtils.getStatusBarHeight(ExoVideoPlayerActivity.this);

        binding = ActivityVideoPlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Keeps the display on for the whole time the player layout is shown.
        binding.getRoot().setKeepScreenOn(true);

        addWindowInsetsListener();

        rotationController = new OrientationManager(this, this);

        controllerView = new PlayerBottomController(this, (ViewGroup) binding.getRoot());
        controllerView.setOnButtonsClickListener(this);

        gestureHelper = new PlayerGestureDetector(this, this);

        gestureDetector = new GestureDetector(this, gestureHelper);

        setupActionBar();

        binding.brightnessChangingPb.setMax(PROGRESS_MAX);
        registerFilters();

        // Starts in loading mode; the PlayerListener or setMediaController moves on once the
        // player is ready.
        toUIOptionDelayed(UI_MODE_LOADING, 0);

        // Activity result launchers must be registered before the activity is started, so this is
        // done in onCreate rather than when the dialog button is pressed.
        overlayPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    boolean allow = PlayerManager.getInstance().hasDrawOverPermission(ExoVideoPlayerActivity.this);
                    // Handle return from settings
                    if (pausedByOverlayRequest) {
                        // when at VideoActivity press request Permission
                        MediaPlayerHelper.startPlayer(mediaController);
                    }

                    if (allow) {
                        switchToFloatingWindowPlay();
                    }
                });

        // Connects asynchronously; until the callback runs, mediaController stays null and the
        // helper calls receive null.
        initializeMediaController();

        // Shown after the controller request so guideShowing is already true if the player becomes
        // ready quickly.
        showGuideIfNeed();
        StatisticsUtil.logEvent("show_video_player_ui");
    }

    // Adds the guide over the root layout only when the player manager says it was never shown;
    // guideShowing then makes onTouchEvent swallow all touches.
    private void showGuideIfNeed() {
        if (!PlayerManager.getInstance().isGuideShowed()) {
            ConstraintLayout root = (ConstraintLayout) binding.getRoot();

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(root, VPGuideFragment.newInstance(), TAG_GUIDE)
                    .commitAllowingStateLoss();

            guideShowing = true;
        }
    }

    // Light-appearance flags set to false give light bar icons, readable on the dark player
    // background.
    private void changeStatusBarColorEdgeToEdge() {
        Window window = getWindow();
        if (window != null) {
            WindowInsetsControllerCompat wic = WindowCompat.getInsetsController(window, window.getDecorView());
            wic.setAppearanceLightStatusBars(false);
            wic.setAppearanceLightNavigationBars(false);
        }
    }

    private void setupActionBar() {
        setSupportActionBar(binding.videoBarLayout);

        binding.videoBarLayout.setTitleTextColor(ResourcesCompat.getColor(getResources(), ColorRes.vp_white, null));

        // The 8dp padding goes on the trailing side, which is the left in right-to-left layouts.
        if (LanguageUtil.rtl) {
            binding.videoBarLayout.setPadding(ScreenUtils.dip2px(8), 0, 0, 0);
        } else {
            binding.videoBarLayout.setPadding(0, 0, ScreenUtils.dip2px(8), 0);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(DrawableRes2.vp_svg_ic_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.vp_menu_video, menu);
        MenuItem moreItem = menu.findItem(IdRes2.action_more);
        moreItem.setIcon(DrawableRes2.vp_svg_ic_more_menu);
        // Kept so locking and unlocking can hide and show the more menu.
        moreMenuItem = moreItem;
        return true;
    }

    @Override
    public void onDestroy() {
        // The sleep timer is cancelled only when no floating player is showing, so it keeps
        // running after a switch to floating playback.
        super.onDestroy();
        if (!PlayerManager.getInstance().floatingPlayerShowing()) {
            SleepTimerManager.getInstance().cancelSleepTimer();
        }

        unregisterFilters();
        // Clears every pending delayed UI mode so no message reaches a destroyed activity.
        uiHandler.removeCallbacksAndMessages(null);

        dismissMenuMoreDialog();
        dismissSleepTimerDialog();
        dismissSleepTimerLeftDialog();

        controllerView.destroy();
        controllerView = null;

        // Detaching the player and releasing the controller future disconnects this screen from
        // the session.
        rotationController.stop();
        binding.playerView.setPlayer(null);

        if (null != mediaControllerFuture) {
            MediaController.releaseFuture(mediaControllerFuture);
            mediaControllerFuture = null;
        }
        // Unregisters the permission launcher so its callback cannot run after destruction.
        overlayPermissionLauncher.unregister();
    }

    @Override
    public void onGestureStart() {
    }

    @Override
    public void onLeftScreenEventMovingUpDown(float percent) {
        if (locked || isFinishing()) {
            return;
        }

        changeBrightness(percent);
    }

    @Override
    public void onLeftScreenEventUpDownEnd() {
        if (locked || isFinishing()) {
            return;
        }

        toUIOptionDelayed(UI_MODE_VIDEO, 800);
    }

    @Override
    public void onLeftScreenEventUpDownStart() {
        if (locked || isFinishing()) {
            return;
        }
        // The first gesture has no window override yet, so it reads the system setting; later
        // gestures continue from the brightness this screen last applied to the window.
        if (brightnessBase == -1f) {
            brightnessBase = getBrightnessFromSettings();
        } else {
            brightnessBase = getBrightnessFromWindow();
        }
        // Shows the brightness overlay immediately; the matching end hides it again after 800 ms.
        toUIOptionDelayed(UI_MODE_BRIGHTNESS, 0);
    }

    @Override
    public void onLockStateChanged(boolean locked) {
        // Posted to the UI thread because the orientation manager may report from another thread;
        // it refreshes the control bar, including the lock button.
        runOnUiThread(() -> toUIOptionDelayed(UI_MODE_CONTROLLER_BAR_SHOWED, 0));
    }

    // Speed returns to 1x if still playing or if the press had set 2x. Start sets 2x only while playing.
    private boolean longPressSpeedUp = false;

    @Override
    public void onLongPressEnd() {
        if (locked || isFinishing()) {
            return;
        }

        // Speed returns to 1x if the press set 2x or if playback is running, so a press that
        // started while paused does not alter speed.
        if (longPressSpeedUp || MediaPlayerHelper.isPlaying(mediaController)) {
            longPressSpeedUp = false;
            MediaPlayerHelper.setSpeed(mediaController, 1f);
            toUIOptionDelayed(UI_MODE_CONTROLLER_BAR_SHOWED, 0);
        }
    }

    @Override
    public void onLongPressStart() {
        if (locked || isFinishing()) {
            return;
        }

        if (MediaPlayerHelper.isPlaying(mediaController)) {
            MediaPlayerHelper.setSpeed(mediaController, 2f);
            longPressSpeedUp = true;
            // The 2x overlay uses the shared fast-ward label, so its icon and text are set after
            // the mode switch makes it visible.
            toUIOptionDelayed(UI_MODE_WARD_2X, 0);

            binding.fastWardCurrentTime.setCompoundDrawablesRelativeWithIntrinsicBounds(DrawableRes2.vp_svg_ic_video_fast_forward, 0, 0, 0);
            binding.fastWardCurrentTime.setText(StringRes2.vp_2speed_play);
        }
    }

    // Locking disables the player view and hides the more menu; the control bar is then shown so
    // the unlock button is reachable.
    public void onMoreLockClick() {
        if (!locked) {
            locked = true;
            binding.playerView.setEnabled(false);

            moreMenuItem.setVisible(false);
            toUIOptionDelayed(UI_MODE_CONTROLLER_BAR_SHOWED, 0);
        }
    }

    // Toggles the player volume between 0 and 1, leaving the device volume unchanged; nothing
    // happens when the audio track is disabled.
    public void onMoreMuteClick() {
        if (isFinishing() || !MediaPlayerHelper.isConnected(mediaController)) {
            return;
        }

        float currentMediaVolume = MediaPlayerHelper.getMediaVolume(mediaController);
        boolean isAudioDisable = MediaPlayerHelper.isTrackDisable(mediaController, C.TRACK_TYPE_AUDIO);

        if (LogUtils.debugEnabled) {
            Log.d("exo_video_player", "currentMediaVolume=" + currentMediaVolume + ",isAudioDisable=" + isAudioDisable);
        }
        if (isAudioDisable) {
            return;
        }

        if (currentMediaVolume > 0) {
            MediaPlayerHelper.setMediaVolume(mediaController, 0);
        } else {
            MediaPlayerHelper.setMediaVolume(mediaController, 1f);
        }
    }

    // Without the overlay permission, the current playing state is remembered and playback paused
    // before the request dialog opens, so the launcher callback can resume it.
    public void onMorePipClick() {
        boolean overlayPermissionGrant = PlayerManager.getInstance().hasDrawOverPermission(this);
        if (overlayPermissionGrant) {
            switchToFloatingWindowPlay();
        } else {
            pausedByOverlayRequest = MediaPlayerHelper.isPlaying(mediaController);
            MediaPlayerHelper.pauseVideo(mediaController);
            showRequestDialog();
        }
    }

    // Hands playback to a floating window sized from the video, then closes this screen.
    private void switchToFloatingWindowPlay() {
        VideoSize videoSize = mediaController.getVideoSize();
        if (LogUtils.debugEnabled) {
            Log.d("exo_video_player", "videoSize height=" + videoSize.height + ",width=" + videoSize.width + ",pixelWidthHeightRatio=" + videoSize.pixelWidthHeightRatio
                    + ",getCurrentMediaItem=" + mediaController.getCurrentMediaItem());
        }

        int videoHeight, videoWidth;
        videoHeight = videoSize.height;
        videoWidth = videoSize.width;

        // A 0x0 size means no video size is known yet, so a default of 160dp high and screen width
        // minus 32dp is used. Example: density 3 and width 1080 give dp16 48, height 480 and width
        // 984.
        if (videoHeight == 0 && videoWidth == 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float density = dm.density;
            int screenWidth = dm.widthPixels;
            int dp16 = (int) (16 * density + 0.5f);
            videoHeight = (int) (160 * density + 0.5f);
            videoWidth = screenWidth - dp16 * 2;
        }

        // detach the player from the player view
        binding.playerView.setPlayer(null);

        // The player view is detached before the handover so this surface stops rendering the
        // session.
        PlayerManager.getInstance().playVideoByFloatingWindow(getApplicationContext(), videoHeight, videoWidth);
        finish();
    }

    // A running sleep timer opens the remaining-time dialog; otherwise the set-timer dialog opens.
    public void onMoreSleepTimerClick() {
        if (SleepTimerManager.getInstance().timeSleepRunning()) {
            VPSleepTimerLeftFragment.safeShow(this);
        } else {
            VPSleepTimerSetFragment.safeShow(this);
        }
    }

    @Override
    public void onMovingLeftRight(float totalDistanceX, float deltaX) {
        if (locked || isFinishing()) {
            return;
        }

        // Each move adds ten times the difference between the total and the latest distance,
        // negated, clamped to 0..duration. Example: total -30 and delta -2 give -28, so delta is
        // +280 ms and the target moves forward 280 ms.
        long duration = MediaPlayerHelper.getVideoDuration(mediaController);
        int delta = -(int) ((totalDistanceX - deltaX) * 10f);
        long newPosition = Math.max(Math.min(seekPosition + delta, duration), 0);
        // An unchanged position counts as backward and shows the rewind icon.
        if (seekPosition < newPosition) {
            binding.fastWardCurrentTime.setCompoundDrawablesRelativeWithIntrinsicBounds(DrawableRes2.vp_svg_ic_video_fast_forward, 0, 0, 0);
        } else {
            binding.fastWardCurrentTime.setCompoundDrawablesRelativeWithIntrinsicBounds(DrawableRes2.vp_svg_ic_video_back_forward, 0, 0, 0);
        }
        if (controllerView != null) {
            String newPosSt = controllerView.stringForTime(newPosition);
            String durationSt = controllerView.stringForTime(duration);
            String rel = String.format("%s/%s", newPosSt, durationSt);
            // Shows "position/duration" with only the position part recolored, and mirrors the
            // target time in the control bar without seeking yet.
            binding.fastWardCurrentTime.setText(SpanUtil.changeTextColor(rel, 0xFF38FFC4, new String[]{newPosSt}));

            controllerView.refreshCurrentTime(newPosition);
        }
        seekPosition = newPosition;
    }

    @Override
    public void onMovingLeftRightEnd() {
        if (locked || isFinishing()) {
            return;
        }

        // The seek is sent once at the end of the drag, and the overlay hides one second later.
        MediaPlayerHelper.seekToPosition(mediaController, this.seekPosition);
        toUIOptionDelayed(UI_MODE_VIDEO, 1000);
    }

    @Override
    public void onMovingLeftRightStart() {
        if (locked || isFinishing()) {
            return;
        }

        toUIOptionDelayed(UI_MODE_WARD, 0);
        // The drag starts from the current playback position, so the target accumulates from
        // there.
        this.seekPosition = MediaPlayerHelper.getVideoCurrentPosition(mediaController);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onVPBaseBackPressed();
            return true;
        } else if (itemId == IdRes2.action_more) {
            if (MediaPlayerHelper.isConnected(mediaController)) {
                VPMoreDialogFragment.safeShow(this);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        runOnUiThread(() -> {
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Orientation sensing runs only between onResume and onPause.
        rotationController.stop();
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        pausedByOverlayRequest = savedInstanceState.getBoolean(REQUEST_DRAW_OVER_PERMISSION_PLAYED_KEY);
    }

    @Override
    public void onResume() {
        super.onResume();

        // System bars are hidden again on every resume because they may have reappeared while the
        // screen was in the background.
        toggleHideBar();

        Intent intent = getIntent();
        // If the helper returns a new item with updated subtitle settings, it replaces the current
        // one without resetting the position and is prepared again.
        if (null != mediaController && null != mediaController.getCurrentMediaItem()) {
            MediaItem mediaItemNew = MediaPlayerHelper.needUpdateSubtitleConfig(mediaController.getCurrentMediaItem());
            if (mediaItemNew != null) {
                mediaController.setMediaItem(mediaItemNew, false);
                mediaController.prepare();
            }
        }

        rotationController.start();

        // An intent from the playback service closes the floating window so playback continues
        // only in this screen.
        fromServiceShowCloseFloatingWindow(intent);
    }

    @Override
    public void onRightScreenEventMovingUpDown(float percent) {
        if (locked || isFinishing()) {
            return;
        }

        changeVolume(percent);
    }

    @Override
    public void onRightScreenEventUpDownEnd() {
        if (locked || isFinishing()) {
            return;
        }
        volumeBase = 0;
        toUIOptionDelayed(UI_MODE_VIDEO, 800);
    }

    @Override
    public void onRightScreenEventUpDownStart() {
        if (locked || isFinishing()) {
            return;
        }
        // Captures the device volume as the base for this gesture's offsets.
        volumeBase = MediaPlayerHelper.getDeviceCurrentVolume(mediaController);
        toUIOptionDelayed(UI_MODE_VOLUME, 0);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved before the superclass call so the flag is in the bundle the system keeps.
        outState.putBoolean(REQUEST_DRAW_OVER_PERMISSION_PLAYED_KEY, pausedByOverlayRequest);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScreenCenterOneThirdsDoubleTap() {
        if (locked || isFinishing()) {
            return;
        }
        playOrPausePlayer();
    }

    @Override
    public void onScreenLeftOneThirdsDoubleTap() {
        if (locked || isFinishing()) {
            return;
        }

        // The seek happens first, then the backward overlay shows and the previous mode is
        // restored after one second; recoverMode is captured before the switch so it is the mode
        // that was showing.
        skipToPre10s();
        int recoverMode = uiMode;
        toUIOptionDelayed(UI_MODE_BACKWARD, 0);

        binding.fastWardCurrentTime.setCompoundDrawablesRelativeWithIntrinsicBounds(DrawableRes2.vp_svg_ic_video_back_forward, 0, 0, 0);
        binding.fastWardCurrentTime.setText(StringRes2.rewin_10_second);
        toUIOptionDelayed(recoverMode, 1000);
    }

    @Override
    public void onScreenRightOneThirdsDoubleTap() {
        if (locked || isFinishing()) {
            return;
        }

        int recoverMode = uiMode;
        toUIOptionDelayed(UI_MODE_FORWARD, 0);

        binding.fastWardCurrentTime.setCompoundDrawablesRelativeWithIntrinsicBounds(DrawableRes2.vp_svg_ic_video_fast_forward, 0, 0, 0);
        binding.fastWardCurrentTime.setText(StringRes2.rewin_10_second);
        // The overlay switches before the skip; the previous mode comes back after one second.
        skipToNext10s();
        toUIOptionDelayed(recoverMode, 1000);
    }

    @Override
    public void onSeekToPosition(long newPosition) {
        if (locked || isFinishing()) {
            return;
        }

        // Direct seek requested by the bottom controller, for example from its seek bar.
        MediaPlayerHelper.seekToPosition(mediaController, newPosition);
    }

    @Override
    public void onSingleClick() {
        if (isFinishing()) {
            return;
        }

        // Tapping toggles between the bare video and the control bar, based on whether the
        // controller is currently showing.
        if (controllerView != null) {
            if (controllerView.isShowing()) { // bottom controller showing
                toUIOptionDelayed(UI_MODE_VIDEO, 0);
            } else {
                toUIOptionDelayed(UI_MODE_CONTROLLER_BAR_SHOWED, 0);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The player view's resume and pause are paired with this screen's start and stop.
        binding.playerView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        binding.playerView.onPause();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // the guide consumes all touches while it is showing
        if (guideShowing) {
            return true;
        }
        // Touches go to the GestureDetector first; an ACTION_UP it did not consume is passed to
        // the helper's onUp, whose result is returned.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            return gestureHelper.onUp(event);
        }
        return super.onTouchEvent(event);
    }

    // Reflects the orientation manager's auto-rotation lock, not the touch lock held in locked.
    private boolean screenLocked() {
        return rotationController.isAutoRotateLocked();
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private void registerFilters() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            // Becoming noisy is broadcast when audio output is about to switch to the speaker,
            // such as when headphones are unplugged; any registration failure is ignored.
            intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            // 设置优先级
            intentFilter.setPriority(10000);
            //动态注册广播
            audioNoisyReceiver = new AudioNoisyReceiver();
            ContextCompat.registerReceiver(this, audioNoisyReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);
        } catch (Throwable ignored) {
        }
    }

    // Called on the main thread from the connection callback; a null controller is treated as a
    // fatal state.
    @SuppressLint("SourceLockedOrientationActivity")
    private void setMediaController(MediaController mediaController) {
        if (null == mediaController) {
            throw new IllegalStateException("MediaController init failed");
        }

        this.mediaController = mediaController;
        // Removing before adding keeps exactly one registration even if this runs again with the
        // same controller.
        mediaController.removeListener(playerListener);
        mediaController.addListener(playerListener);

        updateTitleText();

        // attach the player to the player view
        binding.playerView.setPlayer(mediaController);

        // The volume progress bar uses raw device volume steps, so its max is the device max.
        binding.volumeChangingPb.setMax(MediaPlayerHelper.getDeviceMaxVolume(this.mediaController));

        controllerView.setMediaController(mediaController);

        // If the player became ready before connecting, no READY state change will arrive, so
        // loading is left here.
        if (MediaPlayerHelper.isPlayerReady(mediaController)) {
            loadingToControllerBarShowWhenPlayerReady();
        }

        changeSubtitleViewColor();
    }

    // Forces a fixed 16sp white subtitle with a black outline and no background, and ignores
    // styles and sizes embedded in the subtitle file so this look always applies.
    @OptIn(markerClass = UnstableApi.class)
    private void changeSubtitleViewColor() {
        SubtitleView subtitleView = binding.playerView.getSubtitleView();
        if (subtitleView == null) {
            return;
        }

        subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        CaptionStyleCompat captionStyleCompat = new CaptionStyleCompat(Color.WHITE, Color.TRANSPARENT, Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_OUTLINE, Color.BLACK, null);

        subtitleView.setStyle(captionStyleCompat);
        subtitleView.setApplyEmbeddedStyles(false);
        subtitleView.setApplyEmbeddedFontSizes(false);
    }

    // The dialog is built once and reused; it cannot be dismissed by tapping outside, so the user
    // must choose settings or cancel.
    private void showRequestDialog() {
        if (null == requestDialog) {
            // Create a custom title TextView
            TextView customTitle = new TextView(this);
            customTitle.setText(StringRes2.request_play_over_draw_title);
            customTitle.setTextSize(18); // Desired font size in SP
            customTitle.setTextColor(ContextCompat.getColor(this, ColorRes.mx_000));

            int paddingInPixels = ScreenUtils.dip2px(24);
            customTitle.setPadding(paddingInPixels, paddingInPixels, paddingInPixels, 0);

            customTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

            requestDialog = new AlertDialog.Builder(this)
                    .setCustomTitle(customTitle)
                    .setMessage(StringRes2.request_play_over_draw_subtitle)
                    .setCancelable(false)
                    .setPositiveButton(StringResources.go_to_settings, new DialogInterface.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public void onClick(DialogInterface di, int i) {
                            // Opens the overlay permission page for this package, falling back to
                            // the app details page; both go through the launcher, so the result
                            // callback runs on return.
                            try {
                                Intent intentFromVideo = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                intentFromVideo.setData(Uri.parse("package:" + getPackageName()));
                                overlayPermissionLauncher.launch(intentFromVideo);
                            } catch (Throwable e) {
                                try {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    overlayPermissionLauncher.launch(intent);
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                    })
                    .setNegativeButton(StringResources.cancel, (dialog, which) -> dialog.dismiss())
                    .create();
        }

        // Button colors are set after show because AlertDialog buttons only exist once the dialog
        // has been created.
        if (null != requestDialog && !requestDialog.isShowing() && !isFinishing()) {
            requestDialog.show();

            requestDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, ColorRes.colorPrimary));
            requestDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, ColorRes.mx_9B9B9B));
        }
    }

    // Does nothing at the end; otherwise seeks 10 s ahead capped at the duration, so 55 000 ms of
    // 60 000 seeks to 60 000.
    private void skipToNext10s() {
        long ct = MediaPlayerHelper.getVideoCurrentPosition(mediaController);
        long duration = MediaPlayerHelper.getVideoDuration(mediaController);

        if (ct == duration) {
            return;
        }

        MediaPlayerHelper.seekToPosition(mediaController, Math.min(duration, ct + BACK_FORWARD_TIME_MS));
    }

    // Does nothing at 0; otherwise seeks 10 s back floored at 0, so 4 000 ms seeks to 0.
    private void skipToPre10s() {
        long ct = MediaPlayerHelper.getVideoCurrentPosition(mediaController);
        if (ct == 0) {
            return;
        }

        MediaPlayerHelper.seekToPosition(mediaController, Math.max(0, ct - BACK_FORWARD_TIME_MS));
    }

    private void toggleHideBar() {
        Window window = getWindow();
        // From API 30 the insets controller hides status and navigation bars and lets a swipe show
        // them briefly; older versions use the immersive sticky flags instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false);
            WindowInsetsController controller = window.getInsetsController();
            if (null != controller) {
                controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        } else {
            View view = window.getDecorView();
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            view.setOnSystemUiVisibilityChangeListener(visibility -> {
                // When the system clears the fullscreen flag, the same flags are applied again so
                // the bars hide again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            });
        }
    }

    // Turns player events into UI changes; it runs on the main thread because the controller was
    // built with a main-thread callback executor.
    public class PlayerListener implements Player.Listener {
        /**
         * Set by a seek so the buffering and ready states that follow it do not switch to the
         * loading overlay; cleared by the next READY.
         */
        public boolean skipNextReady = false;

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            Player.Listener.super.onPlaybackStateChanged(playbackState);

            // Example: a double-tap skip reports a seek discontinuity, the following BUFFERING is
            // ignored, and the next READY only clears the flag without changing the UI.
            if (!skipNextReady) {
                if (playbackState == Player.STATE_BUFFERING) {
                    // show loading UI while buffering
                    toUIOptionDelayed(UI_MODE_LOADING, 0);
                } else if (playbackState == Player.STATE_READY) {
                    loadingToControllerBarShowWhenPlayerReady();
                }
            } else {
                if (playbackState == Player.STATE_READY) {
                    skipNextReady = false;
                }
            }
        }

        @Override
        public void onPositionDiscontinuity(@NonNull Player.PositionInfo oldPosition, @NonNull Player.PositionInfo newPosition, int reason) {
            Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
            if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                skipNextReady = true;
            }
        }

        @OptIn(markerClass = UnstableApi.class)
        @Override
        public void onVideoSizeChanged(@NonNull final VideoSize videoSize) {
            Player.Listener.super.onVideoSizeChanged(videoSize);

            // Adapts orientation once, and only when the intent asked for it.
            if (getIntent().getBooleanExtra(ExoVideoPlayerActivity.EXTRA_AUTO_ADAPT_SCREEN_ORIENTATION, false) && !videoSizeApplied) {
                updateScreenOrientation(videoSize);
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            Player.Listener.super.onIsPlayingChanged(isPlaying);
            if (null != controllerView) {
                // Keeps the play/pause button in step with playback started or stopped from
                // anywhere, including the notification or floating window.
                controllerView.updatePlayPauseBtnState();
            }
        }

        @Override
        public void onMediaMetadataChanged(@NonNull final MediaMetadata mediaMetadata) {
            Player.Listener.super.onMediaMetadataChanged(mediaMetadata);

            updateTitleText();
        }
    }

    // Clears the field after unregistering so a second call does nothing; failures are ignored.
    private void unregisterFilters() {
        try {
            if (null != audioNoisyReceiver) {
                unregisterReceiver(audioNoisyReceiver);
                audioNoisyReceiver = null;
            }
        } catch (Throwable ignored) {
        }
    }

    // Connects to the app's video playback service session; callbacks run on the main executor
    // because setMediaController touches views.
    private void initializeMediaController() {
        SessionToken sessionToken = new SessionToken(this, new ComponentName(this, VideoPlaybackService.class));
        final ListenableFuture<MediaController> controllerFuture = new MediaController.Builder(this, sessionToken).buildAsync();
        mediaControllerFuture = controllerFuture;
        Futures.addCallback(controllerFuture, new FutureCallback<MediaController>() {
            @Override
            public void onFailure(@NonNull Throwable t) {
                mediaControllerInitFailed();
            }

            @Override
            public void onSuccess(MediaController result) {
                if (null == result) {
                    mediaControllerInitFailed();
                    return;
                }

                setMediaController(result);
            }
        }, ContextCompat.getMainExecutor(this));
    }

    @OptIn(markerClass = UnstableApi.class)
    private void updateScreenOrientation(final VideoSize videoSize) {
        // Passes width, height and track rotation so the orientation manager can choose portrait
        // or landscape, then marks the size as applied.
        int degrees = MediaPlayerHelper.getVideoTrackVideoDegrees(mediaController);
        rotationController.setVideoInfo(videoSize.width, videoSize.height, degrees);
        videoSizeApplied = true;
    }

    // Either branch shows the control bar so the updated play/pause button is visible.
    private void playOrPausePlayer() {
        if (MediaPlayerHelper.isPlaying(mediaController)) {
            MediaPlayerHelper.pauseVideo(mediaController);

            toUIOptionDelayed(UI_MODE_CONTROLLER_BAR_SHOWED, 0);
        } else {
            MediaPlayerHelper.startPlayer(mediaController);

            toUIOptionDelayed(UI_MODE_CONTROLLER_BAR_SHOWED, 0);
        }
    }

    // In landscape the volume overlay's left margin and the brightness overlay's right margin
    // become twice the status bar height, for example 144px for a 72px bar; in portrait both use
    // 16dp.
    private void updateVolumeBrightPadding(boolean isLandscape) {
        // 设置音量和亮度距离屏幕左右边缘的距离
        ConstraintLayout.LayoutParams volumeLP = (ConstraintLayout.LayoutParams) binding.volumeChangingLayer.getLayoutParams();
        volumeLP.leftMargin = isLandscape ? statusBarHeight * 2 : edgeMargin;
        binding.volumeChangingLayer.setLayoutParams(volumeLP);

        ConstraintLayout.LayoutParams brightnessLP = (ConstraintLayout.LayoutParams) binding.brightnessChangingLayer.getLayoutParams();
        brightnessLP.rightMargin = isLandscape ? statusBarHeight * 2 : edgeMargin;
        binding.brightnessChangingLayer.setLayoutParams(brightnessLP);
    }

    private void dismissMenuMoreDialog() {
        VPMoreDialogFragment.safeHide(this);
    }

    private void dismissSleepTimerDialog() {
        VPSleepTimerSetFragment.safeHide(this);
    }

    private void dismissSleepTimerLeftDialog() {
        VPSleepTimerLeftFragment.safeHide(this);
    }

    // Only intents carrying the service's key close the floating window; the key is removed from
    // the extras read here.
    private void fromServiceShowCloseFloatingWindow(Intent intent) {
        if (null != intent) {
            Bundle extras = intent.getExtras();
            if (LogUtils.logEnabled) {
                Log.e("exo_video_player", "showVideoPlayerIfNeed----extras----" + extras
                        + ",from_playback_service=" + (extras != null && extras.containsKey(SEND_EXTRA_FROM_PLAYBACK_SERVICE)));
            }

            if (null != extras && extras.containsKey(SEND_EXTRA_FROM_PLAYBACK_SERVICE)) {
                extras.remove(SEND_EXTRA_FROM_PLAYBACK_SERVICE);

                PlayerManager.getInstance().destroyFloatingWindow();
            }
        }
    }


    // The manager decides whether finishing is needed; all playback is stopped in both cases.
    public void onVPBaseBackPressed() {
        if (PlayerManager.getInstance().isPlayerActivityNotExists()) {
            finish();
        }
        PlayerManager.getInstance().stopAllPlay();
    }

    // Mode values double as Handler message codes; FORWARD to WARD_2X form a contiguous range
    // (16..19) that toUIOption tests to show the fast-ward label.
    private final static int UI_MODE_VIDEO = 11;
    private final static int UI_MODE_CONTROLLER_BAR_SHOWED = 10;
    private final static int UI_MODE_BRIGHTNESS = 14;
    private final static int UI_MODE_VOLUME = 15;
    private final static int UI_MODE_FORWARD = 16;
    private final static int UI_MODE_BACKWARD = 17;
    private final static int UI_MODE_WARD = 18;
    private final static int UI_MODE_WARD_2X = 19;
    private final static int UI_MODE_LOADING = 30; // loading UI show

    // Applies a mode only when it differs from the current one: each overlay is visible only in
    // its own mode, and the control bar mode shows both bars and schedules a return to the bare
    // video after 6 s. Repeating the control bar mode while it is showing refreshes it and
    // restarts that 6 s timer.
    private void toUIOption(int mode) {
        if (isFinishing()) {
            return;
        }

        if (uiMode != mode) { // switch
            uiMode = mode;

            View loadingLayer = binding.waitingPlayPb;
            loadingLayer.setVisibility(mode == UI_MODE_LOADING ? View.VISIBLE : View.GONE);

            int brightnessVisibility = mode == UI_MODE_BRIGHTNESS ? View.VISIBLE : View.GONE;
            binding.brightnessChangingLayer.setVisibility(brightnessVisibility);
            if (brightnessVisibility == View.VISIBLE) {
                binding.brightnessChangingIc.setImageResource(DrawableRes2.vp_svg_ic_brightness);
                binding.brightnessChangingLayer.setBackgroundResource(DrawableRes2.vp_bg_rect_round_corner_mask);
            }

            int volumeLayerVisibility = mode == UI_MODE_VOLUME ? View.VISIBLE : View.GONE;
            binding.volumeChangingLayer.setVisibility(volumeLayerVisibility);
            if (volumeLayerVisibility == View.VISIBLE) {
                binding.volumeChangingLayer.setBackgroundResource(DrawableRes2.vp_bg_rect_round_corner_mask);
            }

            // -- update forward/backward view
            boolean wardShow = mode >= UI_MODE_FORWARD && mode <= UI_MODE_WARD_2X; // holder seek forward and back 10s and 2x speed play
            binding.fastWardCurrentTime.setVisibility(wardShow ? View.VISIBLE : View.GONE);
            if (wardShow) {
                binding.fastWardCurrentTime.setBackgroundResource(DrawableRes2.vp_bg_rect_round_corner_mask);
            }

            int controllerBarVisibility = mode == UI_MODE_CONTROLLER_BAR_SHOWED ? View.VISIBLE : View.GONE;
            if (null != controllerView) {
                if (controllerBarVisibility == View.VISIBLE) {
                    controllerView.show(locked, screenLocked());
                } else {
                    controllerView.hide();
                }
            }

            binding.videoBarLayout.setVisibility(controllerBarVisibility);
            if (controllerBarVisibility == View.VISIBLE) {
                toUIOptionDelayed(UI_MODE_VIDEO, 6000);
            }
        } else if (uiMode == UI_MODE_CONTROLLER_BAR_SHOWED && null != controllerView && controllerView.isShowing()) { // refresh the controller and its hide timer
            controllerView.show(locked, screenLocked());
            toUIOptionDelayed(UI_MODE_VIDEO, 6000);
        }
    }


    // Cancels the last scheduled mode before applying a new one, so a later request always wins.
    // Example: the control bar schedules mode 11 at 6 s; an immediate mode-14 request removes that
    // message and switches now. A zero delay applies at once and leaves pendingUiMode unchanged.
    private void toUIOptionDelayed(int mode, long delay) {
        uiHandler.removeMessages(pendingUiMode);

        if (delay <= 0) {
            toUIOption(mode);
        } else {
            pendingUiMode = mode;
            uiHandler.sendEmptyMessageDelayed(mode, delay);
        }
    }

    public final Handler uiHandler;


    // Sets the title on both the toolbar and the action bar that wraps it.
    private void updateTitleText() {
        String title = MediaPlayerHelper.getTitle(mediaController);
        binding.videoBarLayout.setTitle(title);
        ActionBar supportActionBar = getSupportActionBar();
        if (null != supportActionBar) {
            supportActionBar.setTitle(title);
        }
    }

    // Pauses playback when the system reports that audio is becoming noisy; registered in onCreate
    // and unregistered in onDestroy.
    public class AudioNoisyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                MediaPlayerHelper.pauseVideo(mediaController);
            }
        }
    }
}
