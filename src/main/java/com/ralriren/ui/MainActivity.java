/*
 * Main screen of the app: it hosts the bottom-navigation tabs, the side drawer, the toolbar and
 * the mini player, and other screens call it to play, share, delete or add media and to show ads
 * and dialogs. onCreate sets up the view models, the result launchers and the headset receiver,
 * then hands the rest of the UI to delayCreate. delayCreate runs once per instance, as soon as the
 * window has focus; it wires the views and then subscribes to LiveData from the view models, the
 * application object and static notifiers. onDestroy removes those observers, unregisters the
 * receivers and launchers and destroys the static web views. Deletions and database lookups run on
 * the localScanIo executor, and the two pending-delete lists link deleteFile to the launcher that
 * completes MediaStore deletions the user has to confirm.
 */
package com.ralriren.ui;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.bumptech.glide.load.DecodeFormat;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralriren.MusiXApp;
import com.ralriren.ad.AdEntity;
import com.ralriren.ad.ExitAppDialog;
import com.ralriren.ad.MxAdLoadViewModel;
import com.ralriren.ad.splash.SplashAdIntentConsumer;
import com.ralriren.browse.BrowseParentDialogFragment;
import com.ralriren.btimpl.BOWorker;
import com.ralriren.dao.entity.DownloadHistoryEntity;
import com.ralriren.dao.entity.MediaEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.dao.entity.WiperAppEntity;
import com.ralriren.dao.entity.YTMusicDownloadInfo;
import com.ralriren.db.AppDatabase;
import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.manager.AudioFileUtil;
import com.ralriren.manager.AudioManager2;
import com.ralriren.player.ui.PlayerGroupFragment;
import com.ralriren.ui.auth.AuthConfig;
import com.ralriren.ui.auth.AuthListFragment;
import com.ralriren.ui.auth.AuthUriClassifier;
import com.ralriren.ui.downloader.YFragment;
import com.ralriren.ui.downloader.YParseFragment;
import com.ralriren.ui.settings.SettingsActivity;
import com.ralriren.ui.share.NearByShareFragment;
import com.ralriren.ui.views.PermissionConfirmActivity;
import com.ralriren.ui.views.VideoPermissionConfirmActivity;
import com.ralriren.upgrade.UpgradeEnterHandler;
import com.ralriren.upgrade.UpgradeUtil;
import com.ralriren.utils.OfflineShareType;
import com.ralriren.utils.icon.GlideHelper;
import com.ralriren.utils.webview.BridgeWebView;
import com.ralriren.views.AddToPlaylistDialog;
import com.ralriren.views.DownloadPreCheckDialog;
import com.ralriren.views.LoadingDialog;
import com.ralriren.views.RatingDialog;
import com.ralriren.views.SocialShareTextDialog;
import com.ralriren.views.swbtn.SwitchButton;
import com.ralriren.volume.HeadsetReceiver;
import com.ralriren.vpmodel.offer.rcmd.MxInternalNotification;
import com.ralriren.vpmodel.offer.rcmd.OfferInternalNotification;
import com.ralriren.widget.PendantViewHolder;
import com.ralriren.wiper.WiperChecker;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import com.xx.videoplayer.util.PermissionItemNotifier;

import ad.check.AdCheckDispatcher;
import app.model.InterstitialAdHolder;
import app.analytics.EventPoster2;
import app.analytics.FirstOpenEvent;
import app.analytics.PlayMusicEvent;
import app.analytics.StartOfflinePlayEvent;
import app.appinfo.AppInfo;
import app.core.CacheCleaner;
import app.dialog.AnnouncementDialog;
import app.dialog.NotificationDialogs;
import ui.drawer.DrawerViewHelper;
import app.file.CommonFileUtil;
import app.interstitial.TpInterstitialLoader;
import app.interstitial.TpInterstitialManager;
import app.localfile.FileManager;
import app.media.browser.MediaLibraryLoader;
import app.ads.nativead.TpNativeSourceA;
import app.ads.nativead.TradPlusInterstitialCleaner;
import app.network.MobileDataType;
import app.log.PlaybackController;
import app.player.MiniPlayBarController;
import app.postevent.AfWhiteAdEvent;
import app.prefs.PreferenceManager;
import app.netdata.MainDataRepository;
import app.player2.DrawableRes2;
import app.res2.Layout;
import app.res2.Menu2;
import app.res2.ResourceIds;
import app.search2.BackPressHandler;
import share.ShareFilesTask;
import share.ShareResultListener;
import storage.StorageAccess;
import task.ConfigTask;
import app.util.ApkInstallEvent;
import app.util.AppExecutors;
import app.util.DeviceInfo2;
import app.util.DeviceInfo3;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.NavBarUtils;
import app.util.OneShotHolder;
import app.util.ScreenUtils;
import app.util.ShareIntentUtil;
import app.util.StatisticsUtil;
import app.util.StorageHelper;
import app.util.StoragePermissions;
import app.util.ToastUtils;
import app.util.UriUtils;
import app.player2.ColorRes;
import app.player2.DimenRes;
import app.res.StringResources;
import video.PlayerSettings;
import app.volume.CustomVolumeView;
import app.valdevex.WorkScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends BaseActivity implements LanguageFragment.LanguageChangeListener {
    /**
     * Application object cast from getApplicationContext in onCreate; its languageLiveData is
     * observed in delayCreate and released in onDestroy.
     */
    public MusiXApp app;
    public String logTag = "main_activity";
    public BottomNavigationView bottomNavigationView;
    public DrawerLayout drawerLayout;
    public NavHostFragment navHostFragment;
    public MenuItem upgradeMenuItem;
    public MenuItem shareMenuItem;
    public MenuItem authMenuItem;
    public View rootView;
    public ActivityResultLauncher<IntentSenderRequest> upgradeLauncher;
    public ActivityResultLauncher<Intent> authDirLauncher;
    public ActivityResultLauncher<Intent> permissionLauncher;
    public ActivityResultLauncher<IntentSenderRequest> deleteRequestLauncher;
    /**
     * 32 dp converted to pixels in onCreate; Glide decodes the dynamic toolbar icon to this square
     * size.
     */
    public int iconSize;
    /**
     * Guards delayCreate: onCreate and onWindowFocusChanged both try compareAndSet(false, true),
     * so only the first caller that sees a focused window runs it. onDestroy sets it back to
     * false.
     */
    public AtomicBoolean created = new AtomicBoolean(false);
    /**
     * Set once in onCreate from the dp_45 dimension resource. The measured inset in
     * getStatusBarHeight goes to ScreenUtils instead, and only this field is passed to the wiper
     * dialog.
     */
    public int statusBarHeight;
    /**
     * Accent and white colors are read once in onCreate, so hasDownloadTaskUi can restyle a badge
     * instance it has not seen before without another resource lookup.
     */
    public int accentColor;
    public int whiteColor;
    /**
     * The badge last styled by hasDownloadTaskUi; comparing it with getOrCreateBadge's result
     * decides whether the colors must be applied again.
     */
    public BadgeDrawable offlineBadge;
    public Toolbar toolbar;
    public ConstraintLayout drawerNavView;
    /**
     * Created lazily on the first volume-key press in dispatchKeyEvent, then pointed at the
     * current top fragment on each later press; onDestroy clears it.
     */
    public CustomVolumeView volumeKeyHandler;
    /**
     * Reused by showLoadingDialog while it is non-null; dismissLoadingDialog nulls it, so the next
     * show builds a new dialog.
     */
    public LoadingDialog loadingDialog;
    /**
     * Built on the first call to showRequestTooManyTip and kept until one of its buttons dismisses
     * it and nulls the field; only then does the next call build it again with the new texts.
     */
    public AlertDialog tooManyTipDialog;
    /**
     * Null until setupUpgradeMenu runs, which happens from initToolbar or, after a restore, from
     * onResume; every user of it checks for null first.
     */
    public UpgradeEnterHandler upgradePresenter;
    public ConstraintLayout modeRatingView;
    public DownloadPreCheckDialog downloadPreCheckDialog;
    public SplashAdIntentConsumer splashAdIntentConsumer;
    public MainViewModel mainViewModel;
    public MxAdLoadViewModel adLoadViewModel;
    /**
     * Set in onCreate only when the window already has focus and both the bundle and the intent
     * are non-null. It makes initToolbar skip setupUpgradeMenu, and the first onResume runs it
     * instead and clears the flag.
     */
    public boolean restoredFromState = false;
    /**
     * Created once by showInternalNotification; dispatchTouchEvent calls performNotifyViewClick on
     * it for every touch.
     */
    public MxInternalNotification<AppInfo> internalNotification;
    public PendantViewHolder pendantViewHolder;
    public FrameLayout miniPlayerContainer;
    public MiniPlayBarController miniPlayerController;
    public DynamicIconAdViewModel dynamicIconAdViewModel;
    public HeadsetReceiver headsetReceiver;
    /**
     * Static, so they are shared by every MainActivity instance; onDestroy of any instance
     * destroys and nulls all three.
     */
    public static BridgeWebView webViewPrinary;
    public static BridgeWebView webViewSecondary;
    public static BridgeWebView webViewTertiary;
    public DownloadStateViewModel downloadStateViewModel;
    public DownloadStateReceiver broadcastReceiver;
    public Runnable firstOpenRunnable;
    /**
     * Filled by deleteFile on the io thread with the URIs that threw RecoverableSecurityException,
     * next to pendingDeleteEntities at the same positions; the deleteRequestLauncher callback
     * consumes and clears both.
     */
    public List<Uri> pendingDeleteUris = new ArrayList<>();
    public List<MediaEntity> pendingDeleteEntities = new ArrayList<>();

    /**
     * Turns the app's own download broadcasts into downloadStateViewModel updates keyed by the
     * "uniquekey" extra. The constructor is private, and registerDownloadStateBroad is the only
     * place that creates it.
     */
    public class DownloadStateReceiver extends BroadcastReceiver {
        private DownloadStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intentFilter) {
            String action = intentFilter.getAction();
            String unionKey = intentFilter.getStringExtra("uniquekey");
            if (LogUtils.debugEnabled) {
                Log.d("main_download_state", "download unionKey " + unionKey + " action: " + action);
            }

            // Drops broadcasts that carry no key or action, and any that arrive before
            // initViewModel has created downloadStateViewModel.
            if (TextUtils.isEmpty(unionKey) || action == null || downloadStateViewModel == null) {
                return;
            }

            // Each action maps to a fixed numeric state for changeDownloadState. STATE_FAILURE and
            // NO_SPACE share one value, and PROGRESS_CHANGE, though it is in the filter, matches
            // no case and changes nothing.
            switch (action) {
                case "com.pelnotra.mena.download.STATE_START":
                    downloadStateViewModel.changeDownloadState(unionKey, 12);
                    break;
                case "com.pelnotra.mena.download.STATE_SUCCESS":
                    downloadStateViewModel.changeDownloadState(unionKey, 14);
                    break;
                case "com.pelnotra.mena.download.STATE_FAILURE":
                case "com.pelnotra.mena.download.NO_SPACE":
                    downloadStateViewModel.changeDownloadState(unionKey, 13);
                    break;
                case "com.pelnotra.mena.download.STATE_PAUSE":
                    downloadStateViewModel.changeDownloadState(unionKey, 11);
                    break;
                case "com.pelnotra.mena.download.STATE_CANCEL":
                    downloadStateViewModel.changeDownloadState(unionKey, 15);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "onCreate-------savedInstanceState=" + savedInstanceState + ",getIntent=" + getIntent());
        }
        created.set(false);
        // A fixed dimension resource rather than a measured inset; see the field comment.
        statusBarHeight = getResources().getDimensionPixelSize(DimenRes.dp_45);
        iconSize = ScreenUtils.dip2px(32f);
        accentColor = ContextCompat.getColor(this, ColorRes.colorAccent);
        whiteColor = ContextCompat.getColor(this, ColorRes.white);
        app = ((MusiXApp) getApplicationContext());
        MainViewModel.Factory factory = new MainViewModel.Factory(getApplication());
        // The factory builds the view model with the Application, and ViewModelProvider keeps the
        // instance across configuration changes of this activity.
        mainViewModel = new ViewModelProvider(MainActivity.this, factory).get(MainViewModel.class);
        adLoadViewModel = new ViewModelProvider(this).get(MxAdLoadViewModel.class);
        NavBarUtils.checkNavigationBarShow(this);
        // The Activity Result API requires launchers to be registered before the activity reaches
        // STARTED, which is why both calls here and the two launchers below are made in onCreate.
        registerForActivityResults();
        // Posts the repeating first-open event at once; removeFirstOpenEvent in onDestroy stops
        // the repeats.
        postFirstOpenEvent();
        setContentView(Layout.activity_main);
        miniPlayerContainer = findViewById(ResourceIds.mini_player_container);
        navHostFragment = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(ResourceIds.fragment_container);
        bottomNavigationView = findViewById(ResourceIds.bottomNavigationView);
        bottomNavigationView.setBackgroundColor(
                ResourcesCompat.getColor(getResources(), ColorRes.mx_FFF, null)
        );
        bottomNavigationView.inflateMenu(Menu2.main_menu);
        // Applies the stored unit-show flag right after inflation, so the search and discover tabs
        // start in the right state before the online-audit LiveData sends its value.
        menuItemVisible(PreferenceManager.getUnitShowConfig());
        // Covers the uncommon case where the window is already focused; otherwise
        // onWindowFocusChanged makes this call later.
        if (hasWindowFocus() && created.compareAndSet(false, true)) {
            if (savedInstanceState != null && getIntent() != null) {
                restoredFromState = true;
            }
            delayCreate();
        }
        // The result is only logged. The launcher is handed to UpgradeEnterHandler in
        // setupUpgradeMenu and unregistered in onDestroy.
        upgradeLauncher = registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(),
                result -> {
                    if (LogUtils.debugEnabled) {
                        LogUtils.logDebug("upgrade_s", "result code: " + result.getResultCode());
                    }
                }
        );
        // Installs the insets listener early, so ScreenUtils holds the bar sizes by the time the
        // first layout pass delivers insets.
        getStatusBarHeight();
        headsetReceiver = new HeadsetReceiver();
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        // Unregistered at the very end of onDestroy.
        registerReceiver(headsetReceiver, intentFilter);
        StatisticsUtil.netWorkAnalyticsWhenComing();
        // Launched by the PermissionItemNotifier observer to open the permission-confirm screens;
        // the result is only logged, because the permission state is checked again on the next
        // request.
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    if (LogUtils.debugEnabled) {
                        Log.d(logTag, "startMyActivityForPermissions result=" + result);
                    }
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (LogUtils.debugEnabled) {
                            Log.d(logTag, "registerRequestPermissions getResultCode OK ----");
                        }
                    }
                });
    }

    // Skips saving instance state.
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {

    }

    /**
     * The body is empty and super is not called, so Activity's own restore of the saved view
     * hierarchy state does not happen here.
     */
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {

    }

    private void getStatusBarHeight() {
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            // Each insets pass stores the top and bottom system-window insets in ScreenUtils and
            // checks the display cutout. The listener stays attached until a pass reports a top
            // inset above zero, then removes itself, so a 0 px first pass is followed by later
            // ones.
            decorView.setOnApplyWindowInsetsListener((v, windowInsets) -> {
                // 获取状态栏高度
                int statusBarHeight = windowInsets.getSystemWindowInsetTop();
                ScreenUtils.setStatusBarHeight(statusBarHeight);
                int navigationBarHeight = windowInsets.getSystemWindowInsetBottom();
                ScreenUtils.setNavigationBarHeight(navigationBarHeight);
                if (statusBarHeight > 0) {
                    decorView.setOnApplyWindowInsetsListener(null);
                }
                ScreenUtils.checkDisplayCutout(windowInsets);
                if (LogUtils.debugEnabled) {
                    Log.d("StatusBarHeight",  "状态栏高度: " + statusBarHeight + "px，导航栏高度: " + navigationBarHeight + "px");
                }
                // Returns the insets unconsumed, so child views still receive them.
                return windowInsets;
            });
        }
    }

    /**
     * delayCreate waits for the window's focus when onCreate ran before the window had it, which
     * is the usual case.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Once onCreate or an earlier focus gain has run delayCreate, the compareAndSet fails and
        // later focus changes do nothing.
        if (hasFocus && created.compareAndSet(false, true)) {
            delayCreate();
        }
    }

    /**
     * The order matters: rootView is needed by setupUpgradeMenu inside initToolbar, the view
     * models by the toolbar and the splash-intent observer, and the toolbar and drawer must exist
     * before initBottomNavigation, whose destination listener shows the toolbar and locks or
     * unlocks the drawer.
     */
    private void delayCreate() {
        rootView = findViewById(ResourceIds.rootView);
        initViewModel();
        initToolbar();
        initDrawView();
        initBottomNavigation();
        initViewModelDataSourceListener();
        initPendantView();
        registerDownloadStateBroad();
        playOtherAppSelectAudioFile();
    }

    private void initViewModel() {
        // Starts caching the exit ads on this activity before the other view models are created.
        adLoadViewModel.cacheFbExitAds(this);
        downloadStateViewModel = new ViewModelProvider(this).get(DownloadStateViewModel.class);
        splashAdIntentConsumer = new ViewModelProvider(this).get(SplashAdIntentConsumer.class);
        // Must be set before initToolbar, because setupDynamicIconMenu uses it without a null
        // check.
        dynamicIconAdViewModel = DynamicIconAdViewModel.create(this);
    }

    private void initPendantView() {
        pendantViewHolder = new PendantViewHolder((FrameLayout) findViewById(ResourceIds.pendant_area));
        // 注册Lifecycle观察者
        getLifecycle().addObserver(pendantViewHolder);
    }

    /**
     * Queues the file after the current track through PlaybackController and makes sure the mini
     * player bar is showing.
     */
    public void addToNextPlay(String currentFileId) {
        PlaybackController.addToNextPlay(this, currentFileId);
        showMiniPlayer();
    }

    private void playWithSystemPlayer(String filePath, String videoTitle) {
        try {
            Intent intent = new Intent();
            intent.setDataAndType(UriUtils.getOpenFileUriFrom(filePath), "video/*");
            intent.putExtra("video_title", videoTitle);
            intent.setAction(Intent.ACTION_VIEW);
            CommonFileUtil.addFlagToIntent(intent, Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void playOtherAppSelectAudioFile() {
        // Plays media that another app asked this one to open. The isGeted test skips a value that
        // has already been consumed when LiveData delivers it again; audio goes to playMusic,
        // anything else to playVideo with its path, URI and title.
        mainViewModel.getNeedGotoViewOutSideMediaFile().observe(MainActivity.this, mxDlgMusicTempData -> {
            if (mxDlgMusicTempData != null && !mxDlgMusicTempData.isGeted()) {
                MusicEntity musicEntity = mxDlgMusicTempData.getData();
                if (musicEntity != null) {
                    if (LogUtils.debugEnabled) {
                        Log.d(logTag, "OtherAppOpenFilesWorker ,getFilePath=" + musicEntity.getUri()
                        + ",isAudio=" + musicEntity.isAudio());
                    }
                    if (musicEntity.isAudio()) {
                        playMusic(musicEntity);
                    } else {
                        playVideo(musicEntity.getFilePath(), musicEntity.getUri(), musicEntity.getTitle());
                    }
                }
            }
        });
    }

    private void initViewModelDataSourceListener() {
        // 监听数据变化并更新UI
        app.languageLiveData.observe(this, event -> {
            if (event != null && !event.isGeted()) {
                Map.Entry<String, String> pair = event.getData();
                if (pair != null && !TextUtils.isEmpty(pair.getKey())) {
                    showRequestTooManyTip(pair.getKey(), pair.getValue());
                }
            }
        });

        // 监听数据变化并更新UI
        mainViewModel.getDownloadingLiveData().observe(this, datas -> {
            // Only the size of the downloading list matters here; it drives the badge on the
            // offline tab.
            hasDownloadTaskUi(datas.size());
        });

        // One flag drives three things: the rating row in the drawer, the auth toolbar item, which
        // also needs the offline tab selected and auth enabled, and the search and discover tabs.
        // Any exception thrown while updating them is swallowed.
        mainViewModel.getOnlineAuditLiveData().observe(this, aBoolean -> {
            try {
                if (LogUtils.debugEnabled) {
                    Log.d("LoadAdLog", "getOnlineAuditLiveData aBoolean=" + aBoolean);
                }
                if (modeRatingView != null) {
                    // The rating row shows only when the flag is true and the GP switch in
                    // DrawerViewHelper is on.
                    modeRatingView.setVisibility(aBoolean && DrawerViewHelper.getGpEnabled() ? View.VISIBLE : View.GONE);
                }
                if (authMenuItem != null) {
                    authMenuItem.setVisible(bottomNavigationView.getSelectedItemId() == ResourceIds.navOffline && AuthConfig.authEnabled());
                }
                menuItemVisible(aBoolean);
            } catch (Throwable throwable) {
            }
        });

        // Each new interstitial from the download flow goes straight to
        // showDownloadInterstitialAd.
        mainViewModel.getAdDownloadLiveData().observe(this, this::showDownloadInterstitialAd);

        mainViewModel.getAdMediatorLiveData().observe(this, interstitialAdHolder -> {
            if (LogUtils.debugEnabled) {
                Log.d("LoadAdLog", "play myInterstitialAd=" + interstitialAdHolder);
            }
        });

        // When a video screen is destroyed, the interstitial currently held by the ad mediator
        // LiveData is shown, and the holder is reset inside loadInterstitialAdShow.
        MobileDataType.getVideoDestroyLiveData().observe(this, result -> {
            if (result != null && !result.isGeted()) {
                boolean isSuccess = result.getData();
                InterstitialAdHolder adHolder = mainViewModel.getAdMediatorLiveData().getValue();
                if (LogUtils.debugEnabled) {
                    Log.d(logTag, "VideoDestroy interstitialAd=" + adHolder + ",result=" + isSuccess);
                }
                loadInterstitialAdShow(adHolder);
            }
        });

        mainViewModel.getNeedShowAnnouncementLiveData().observe(this, announcementEntity -> {
            if (LogUtils.debugEnabled) {
                Log.e(logTag, "getNeedShowAnnouncementLiveData announcementEntity=" +
                        announcementEntity + ",getValue=" + mainViewModel.getNeedShowAnnouncementLiveData().getValue());
            }
            // Skipped when the activity is finishing, since a dialog cannot be attached to a
            // finishing activity.
            if (announcementEntity != null && !isFinishing()) {
                new AnnouncementDialog().showDialog(this, announcementEntity);
            }
        });

        observeSplashAdIntent();

        MusiXApp.getWiperActivateLiveData().observe(MainActivity.this, stringTempData -> {
            if (LogUtils.debugEnabled) {
                Log.d("WiperChecker", "getWiperActivateLiveData stringTempData=" + stringTempData);
            }
            if (stringTempData != null && !stringTempData.isGeted()) {
                WiperAppEntity wiperAppEntity = stringTempData.getData();
                if (LogUtils.debugEnabled) {
                    Log.d("WiperChecker", "getWiperActivateLiveData pkg=" + wiperAppEntity);
                }
                // statusBarHeight here is the dp_45 resource value set in onCreate.
                new WiperChecker().showWiperActivateDialog(MainActivity.this, wiperAppEntity, statusBarHeight);
            }
        });

        ApkInstallEvent.getApkInstallEventXEvents().observe(this, apkInstallEvent -> {
            if (apkInstallEvent != null) {
                handleApkInstallEvent(apkInstallEvent);
                // Installed packages are reported both to the pendant area, through
                // handleApkInstallEvent, and to the dynamic-icon view model.
                if (apkInstallEvent.isAppInstalled() && dynamicIconAdViewModel != null) {
                    dynamicIconAdViewModel.pkgInstalled(apkInstallEvent.getPackageName());
                }
            }
        });

        PermissionItemNotifier.getPermissionItemLiveData().observe(this, dataItemHolder -> {
            if (dataItemHolder != null && !dataItemHolder.isGeted()) {
                String permissionForItem = dataItemHolder.getData();
                if (LogUtils.debugEnabled) {
                    Log.d(logTag, "getPermissionItemLiveData type=" + permissionForItem);
                }
                // "video" asks only on API 33 and above, where media read permissions are split by
                // type, and only if some video permission is missing; "audio" asks on any API
                // level when the storage permission is missing. Any other value does nothing.
                if (TextUtils.equals(permissionForItem, "video")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                            && !StoragePermissions.hasVideoAllPermission()) {
                        permissionLauncher.launch(
                                VideoPermissionConfirmActivity.VideoPermissionIntents.createCommonIntent(
                                        this, StoragePermissions.videoPermissions));
                    }
                } else if (TextUtils.equals(permissionForItem, "audio")
                        && !StoragePermissions.hasStoragePermission()) {
                    permissionLauncher.launch(
                            PermissionConfirmActivity.PermissionIntents.createCommonIntent(
                                    this, StoragePermissions.audioPermissions));
                }
            }
        });
    }

    private void observeSplashAdIntent() {
        // Parses only the intent the activity was created with; intents that arrive later through
        // onNewIntent are not passed here.
        splashAdIntentConsumer.parseIntent(getIntent());
        splashAdIntentConsumer.getSplashAdData().observe(this, splashAdHolder -> {
            if (splashAdHolder != null && !splashAdHolder.isGeted()) {
                Bundle bundle = splashAdHolder.getData();
                String splashAdPageUrl = bundle.getString("page_url");
                // A missing ad_id becomes 0, and the four values go to AdCheckDispatcher together.
                int splashAdId = bundle.getInt("ad_id", 0);
                String pageUrlType = bundle.getString("page_url_type");
                String splashAdPkgName = bundle.getString("ad_pkg");
                new AdCheckDispatcher(this).checkSplashADAndDoWork(splashAdPageUrl,
                        splashAdPkgName, pageUrlType, splashAdId);
            }
        });
    }

    @SuppressLint("UnsafeOptInUsageWarning")
    private void initBottomNavigation() {
        // NavigationUI binds the menu to the graph first; the item-selected listener set below
        // replaces the one NavigationUI installed.
        NavigationUI.setupWithNavController(bottomNavigationView, getNavController());
        // 底部导航栏与目的地绑定
        getNavController().addOnDestinationChangedListener((controller, destination, arguments) -> {
            int desId = destination.getId();
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "addOnDestinationChangedListener desId=" + desId
                        + ",destination=" + destination);
            }
            if (needUnClockDraw(desId)) {
                showToolbar(true);
                MenuItem selectedItem = bottomNavigationView.getMenu()
                        .findItem(bottomNavigationView.getSelectedItemId());
                if (selectedItem != null) {
                    String itemTitle = (String) selectedItem.getTitle();
                    // On the offline tab with network available, a title T is shown as "-T";
                    // without network it is shown unchanged.
                    if (desId == ResourceIds.navOffline && !MobileDataType.isNetWorkNotAvailable()) {
                        itemTitle = "-" + itemTitle;
                    }
                    TextView title = findViewById(ResourceIds.tvTitle);
                    title.setText(itemTitle);
                }
                switchDrawLock(true);
                updateToolbarMenuStatus(desId);
            } else {
                showToolbar(false);
                switchDrawLock(false);
            }
        });
        // Each tab tap moves the dynamic icon to its next ad and then navigates with this class's
        // own NavOptions.
        bottomNavigationView.setOnItemSelectedListener(item -> {
            if (dynamicIconAdViewModel != null) {
                dynamicIconAdViewModel.showNextDynamicIconAd();
            }
            return onNavDestinationSelected(item, getNavController());
        });
        // With an empty reselect listener, tapping the current tab again neither navigates nor
        // pops the back stack.
        bottomNavigationView.setOnItemReselectedListener(item -> {

        });
    }

    private boolean needUnClockDraw(int destinationId) {
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "needUnClockDraw desId=" + destinationId);
        }
        // These are the five destinations that count as top-level tabs for the toolbar and drawer
        // rules.
        return destinationId == ResourceIds.navOffline || destinationId == ResourceIds.navDiscover
                || destinationId == ResourceIds.navSearchTab || destinationId == ResourceIds.navShare
                || destinationId == ResourceIds.navCloud;
    }

    /**
     * Navigates as a single top, without restoring any saved state of the target. For primary
     * items it first pops back to the graph's start destination, saving the popped state, so tabs
     * do not pile up on the back stack.
     */
    private boolean onNavDestinationSelected(@NonNull MenuItem item, @NonNull final NavController navController) {
        NavOptions.Builder options = new NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setRestoreState(false);
        // Items whose order carries the secondary-category bit keep the current back stack; all
        // others pop to the start destination.
        if ((item.getOrder() & Menu.CATEGORY_SECONDARY) == 0) {
            options.setPopUpTo(NavGraph.findStartDestination(navController.getGraph()).getId(),
                    false, true);
        }
        NavOptions build = options.build();
        try {
            navController.navigate(item.getItemId(), null, build);
            NavDestination destination = navController.getCurrentDestination();
            // True only when navigation actually landed on the item's destination. Returning
            // false, including after a caught exception, makes BottomNavigationView leave the
            // selected item unchanged.
            return destination != null && destination.getId() == item.getItemId();
        } catch (Throwable throwable) {

        }
        return false;
    }

    private void initDrawView() {
        DrawerViewHelper drawerViewHelper = new DrawerViewHelper();
        drawerLayout = findViewById(ResourceIds.drawer_layout);
        // While the drawer is open the upgrade popup is not allowed (forceSetEnterPop(false)), and
        // closing the drawer allows it again; opening also fills the device-info text.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener(){
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (upgradePresenter != null) {
                    upgradePresenter.forceSetEnterPop(true);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (upgradePresenter != null) {
                    upgradePresenter.forceSetEnterPop(false);
                }

                setDeviceInfo();
            }
        });
        drawerNavView = findViewById(ResourceIds.drawerNavView);
        // Tapping the toolbar title toggles the drawer, but only where the destination listener
        // has unlocked it.
        findViewById(ResourceIds.tvTitle).setOnClickListener(v -> drawerEnterClick());

        TextView userName = findViewById(ResourceIds.userName);
        TextView userIcon = findViewById(ResourceIds.userIcon);
        SwitchButton modeChange = findViewById(ResourceIds.mode_change);
        // The switch starts checked only when the stored mode is MODE_NIGHT_YES; a missing value
        // counts as MODE_NIGHT_NO.
        modeChange.setChecked(PreferenceManager.getInt("x_theme_mode",
                AppCompatDelegate.MODE_NIGHT_NO) == AppCompatDelegate.MODE_NIGHT_YES);
        modeChange.setOnCheckedChangeListener((buttonView, isChecked) -> {
            modeChange.setChecked(isChecked);
            // 根据当前模式切换主题
            int newMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
                    ? AppCompatDelegate.MODE_NIGHT_NO
                    : AppCompatDelegate.MODE_NIGHT_YES;
            PreferenceManager.putInt("x_theme_mode", newMode);
            AppCompatDelegate.setDefaultNightMode(PreferenceManager.getInt("x_theme_mode",
                    AppCompatDelegate.MODE_NIGHT_NO));
        });

        String nickName = PreferenceManager.getNickname();
        if (TextUtils.isEmpty(nickName)) {
            // Without a nickname the device model name is shown, and the avatar text is the first
            // character of whichever name is used.
            nickName = Build.MODEL;
        }
        userName.setText(nickName);
        userIcon.setText(nickName.substring(0,1));

        findViewById(ResourceIds.about_layout).setOnClickListener(v ->{
            AboutFragment.safeShow(MainActivity.this);
            drawerLayout.closeDrawer(drawerNavView);
        });

        findViewById(ResourceIds.settings_layout).setOnClickListener(v -> {
            try {
                startActivity(new Intent(this, SettingsActivity.class));
                overridePendingTransition(0,0);
            } catch (Exception e) {
            }
        });

        modeRatingView = findViewById(ResourceIds.mode_rating);
        // Initial visibility from the stored flag; the online-audit observer updates it later.
        modeRatingView.setVisibility(PreferenceManager.getUnitShowConfig() && DrawerViewHelper.getGpEnabled()
                ? View.VISIBLE : View.GONE);
        modeRatingView.setOnClickListener(v -> {
            if (!isFinishing()) {
                RatingDialog ratingDialog = new RatingDialog(this);
                ratingDialog.show();
            }
        });

        findViewById(ResourceIds.upgrade_layout).setOnClickListener(v -> {
            if (upgradePresenter != null) {
                // With a known new version the upgrade entry opens directly. Otherwise a fresh
                // check starts, unless there is no network or a check is already marked as
                // running; without a presenter a "newest version" toast is shown.
                if (upgradePresenter.hasNewVersionCanUpgrade()) {
                    upgradePresenter.onOutEnterClick();
                } else {
                    if (MobileDataType.isNetWorkNotAvailable()) {
                        ToastUtils.showShort(MainActivity.this, StringResources.internet_not_available);
                        return;
                    }
                    if (UpgradeUtil.upgradeEnabled) {
                        ToastUtils.showShort(MainActivity.this, StringResources.is_checking_upgrade);
                        return;
                    }
                    // The flag is raised before checkUpdate, so further taps show the "checking"
                    // toast until something else clears it.
                    UpgradeUtil.upgradeEnabled = true;
                    ConfigTask configTask = new ConfigTask(MainActivity.this);
                    configTask.checkUpdate();
                }
            } else {
                ToastUtils.showShort(MainActivity.this, StringResources.current_version_is_newest);
            }
        });

        AppCompatImageView expandIcon = findViewById(ResourceIds.device_info_expand_src_iv);
        expandIcon.setImageResource(DrawableRes2.x_svg_drawer_expand);
        findViewById(ResourceIds.device_info_expand_btn).setOnClickListener(v -> {
            v.setClickable(false);
            // The icon's tag keeps the open/closed state: no tag means open next, a Boolean is
            // inverted, and any other tag means close. The button is not clickable during these
            // calls.
            Object object = expandIcon.getTag();
            boolean needToOpen = true;
            if (object != null) {
                if (object instanceof Boolean) {
                    needToOpen = !((Boolean) object);
                } else {
                    needToOpen = false;
                }
            }
            expandIcon.setTag(needToOpen);
            drawerViewHelper.deviceInfoExpandBtnAnimOpen(expandIcon, needToOpen);
            View contentView = findViewById(ResourceIds.x_device_info_expandable_layer);
            // The helper returns {startHeight, endHeight} for the expandable layer, which the area
            // animation then runs between.
            int[] heightPair = drawerViewHelper.calculateStartAndEndHeight(contentView, needToOpen, 0);
            drawerViewHelper.deviceInfoAreaExpandAnim(contentView, heightPair[0], heightPair[1]);
            v.setClickable(true);
        });

        findViewById(ResourceIds.language_settings_layout).setOnClickListener(v ->{
            LanguageFragment.safeShow(MainActivity.this);
            drawerLayout.closeDrawer(drawerNavView);
        });

        TextView commonshare = findViewById(ResourceIds.xd_imageview);
        commonshare.setCompoundDrawablesWithIntrinsicBounds(DrawableRes2.left_menu_xd, 0, 0, 0);
        findViewById(ResourceIds.x_layout).setOnClickListener(v ->{
            NearByShareFragment.safeShow(MainActivity.this);
            drawerLayout.closeDrawer(drawerNavView);
        });
    }

    private void setDeviceInfo() {
        TextView deviceNameView = (TextView) findViewById(ResourceIds.device_name_tv);
        if (deviceNameView != null && TextUtils.isEmpty(deviceNameView.getText())) {
            // Filled only while the text is empty, so the device info is computed on the first
            // drawer opening and reused after that.
            deviceNameView.setText(DeviceInfo2.deviceInfo());
        }
    }

    private void drawerEnterClick() {
        // When the drawer is locked, as on non-tab destinations, the title tap does nothing.
        if (drawerLayout.getDrawerLockMode(drawerNavView) == DrawerLayout.LOCK_MODE_UNLOCKED) {
            if (drawerLayout.isDrawerOpen(drawerNavView)) {
                drawerLayout.closeDrawers();
            } else {
                drawerLayout.openDrawer(drawerNavView);
            }
        }
    }

    private void initToolbar() {
        toolbar = findViewById(ResourceIds.toolBar);
        // The Toolbar's own title is blanked; the destination listener writes the tab name into
        // the tvTitle view instead.
        toolbar.setTitle("");
        // 应用 Toolbar 的 menu
        toolbar.inflateMenu(Menu2.menu_toolbar);
        Menu menu = toolbar.getMenu();
        upgradeMenuItem = menu.findItem(ResourceIds.action_upgrade);
        upgradeMenuItem.setOnMenuItemClickListener(item -> {
            if (upgradePresenter != null) {
                upgradePresenter.onOutEnterClick();
            }
            return true;
        });

        shareMenuItem = menu.findItem(ResourceIds.action_share);
        shareMenuItem.setOnMenuItemClickListener(item -> {
            // 分享软件。
            shareAppSelf();
            return true;
        });

        authMenuItem = menu.findItem(ResourceIds.action_auth);
        authMenuItem.setOnMenuItemClickListener(item -> {
            // Below Android 11 the auth item consumes the click without doing anything.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                AuthListFragment.clickMoreMusic(MainActivity.this);
            }
            return true;
        });
        if (StorageHelper.isOverAndroidR()) {
            authMenuItem.setIcon(DrawableRes2.ic_more_music);
        }
        // After a state restore the upgrade presenter is built in onResume instead; see
        // restoredFromState.
        if (!restoredFromState) {
            setupUpgradeMenu();
        }
        setupDynamicIconMenu(menu);
    }

    /**
     * Puts a custom action view into the dynamic-icon menu item. Clicking it dispatches the
     * current ad, reports it and advances to the next one; the observer shows the item only while
     * an ad entity exists and loads that ad's picture into the view.
     */
    private void setupDynamicIconMenu(Menu menu) {
        MenuItem dynamicIcon = menu.findItem(ResourceIds.action_dync_icon);
        dynamicIcon.setActionView(Layout.menu_dync_icon_layer);
        View dynamicIconView = dynamicIcon.getActionView();
        // Without an action view no click listener or observer is attached, and the item keeps its
        // inflated visibility.
        if (dynamicIconView == null) {
            return;
        }
        dynamicIconView.findViewById(ResourceIds.menu_icon_layout).setOnClickListener(v -> {
            AdEntity adEntity = dynamicIconAdViewModel.getDynamicIconAdValue();
            if (adEntity != null) {
                new AdCheckDispatcher(this).checkIconsADAndDoWork("main", adEntity.getAdId());
                AfWhiteAdEvent.sendMySelf(adEntity.getPn(), "d_icons", adEntity.getAdId());
                dynamicIconAdViewModel.showNextDynamicIconAd();
            }
        });
        // Asks for the first ad before observing; the observer then receives the latest result, as
        // LiveData delivers the current value to a new observer.
        dynamicIconAdViewModel.showNextDynamicIconAd();
        dynamicIconAdViewModel.getDynamicIconAdResultLiveData().observe(this, result -> {
            if (result != null && !result.isGeted()) {
                AdEntity adEntity = result.getData();
                boolean haskDynamicIconAvailable = adEntity != null;
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug("dynamic_ic", "main show=" + haskDynamicIconAvailable + ",entity=" + adEntity);
                }
                dynamicIcon.setVisible(haskDynamicIconAvailable);
                if (haskDynamicIconAvailable) {
                    if (LogUtils.debugEnabled) {
                        LogUtils.logDebug("dynamic_ic", "getTitle=" + adEntity.getTitle() + "\ngetPicUrl=" + adEntity.getPicUrl());
                    }
                    dynamicIconAdViewModel.adShowStatistics(adEntity);
                    // On low-RAM devices asBitmap makes Glide decode a single static bitmap, so an
                    // animated image is not animated. Both paths decode at iconSize in ARGB_8888
                    // without hardware bitmaps and cache the source data on disk.
                    if (!DeviceInfo3.isLowRamDevice()) {
                        GlideHelper.with(MainActivity.this)
                                .load(adEntity.getPicUrl())
                                .override(iconSize, iconSize)
                                .format(DecodeFormat.PREFER_ARGB_8888)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .disallowHardwareConfig()
                                .into((ImageView)dynamicIcon.getActionView().findViewById(ResourceIds.menu_dync_icon));
                    } else {
                        GlideHelper.with(MainActivity.this)
                                .asBitmap()
                                .load(adEntity.getPicUrl())
                                .override(iconSize, iconSize)
                                .format(DecodeFormat.PREFER_ARGB_8888)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .disallowHardwareConfig()
                                .into((ImageView)dynamicIcon.getActionView().findViewById(ResourceIds.menu_dync_icon));
                    }
                }
            }
        });
    }

    /**
     * Needs rootView and upgradeMenuItem, so it can run only after delayCreate has set rootView
     * and initToolbar has found the menu item.
     */
    private void setupUpgradeMenu() {
        upgradePresenter = new UpgradeEnterHandler(this, this,
                rootView, upgradeMenuItem,
                (AppCompatTextView)findViewById(ResourceIds.has_update_tv), upgradeLauncher);
    }

    private void updateToolbarMenuStatus(int desId) {
        if (upgradeMenuItem != null) {
            if (upgradePresenter != null) {
                // The upgrade entry may show only on the offline, search and discover tabs; the
                // auth item also needs AuthConfig enabled.
                upgradePresenter.forceSetEnterCanShow(desId == ResourceIds.navOffline
                        || desId == ResourceIds.navSearchTab || desId == ResourceIds.navDiscover);
            }

        }
        if (authMenuItem != null) {
            authMenuItem.setVisible((desId == ResourceIds.navOffline
                    || desId == ResourceIds.navSearchTab || desId == ResourceIds.navDiscover)
                    && AuthConfig.authEnabled());
        }
    }

    /**
     * Collects the file paths of MediaEntity items only and builds the share message from the last
     * item, or uses the app-share URL when that item is not a MediaEntity or the list is empty.
     * The ShareFilesTask then runs on the io executor while the loading dialog is showing.
     */
    public void offlineShareMusicFiles(List<MusixEntity> musicEntityList, OfflineShareType type, String shareAppPkg) {
        showLoadingDialog();
        List<String> selectedMainRippleOfflineMusicList = new ArrayList<>();
        for (MusixEntity musixCommonEntity : musicEntityList) {
            if (musixCommonEntity instanceof MediaEntity) {
                selectedMainRippleOfflineMusicList.add(((MediaEntity) musixCommonEntity).getFilePath());
            }
        }
        String tipMsg;
        MusixEntity lastEntity = musicEntityList.isEmpty()
                ? null : musicEntityList.get(musicEntityList.size() - 1);
        if (lastEntity instanceof MediaEntity) {
            tipMsg = ((MediaEntity) lastEntity).createShareMsg();
        } else {
            tipMsg = getShareAppSelfUrl();
        }
        AppExecutors.getInstance().localScanIo().execute(new ShareFilesTask(
                selectedMainRippleOfflineMusicList,
                new ShareResultListener(this, tipMsg, shareAppPkg) {
                    @Override
                    public boolean onResult(ArrayList<Uri> uriArrayList, String type) {
                        // The clickWaShare flag makes the next onResume delete the share cache
                        // files through CacheCleaner and clear the flag.
                        dismissLoadingDialog();
                        if (mainViewModel != null) {
                            //代表点击了waShare按钮，waShare的缓存文件在后续会被清除。
                            mainViewModel.setClickWaShare(true);
                        }
                        boolean result = super.onResult(uriArrayList, type);
                        if (LogUtils.debugEnabled) {
                            for (Uri uri : uriArrayList) {
                                LogUtils.logDebug("waShareFile", "offlineShareMusicFiles uri=" + uri + ",mimeType=" + type);
                            }
                        }
                        return result;
                    }
                },
                String.valueOf(hashCode()), type));
    }

    /**
     * Shares text only: the last item's share message when it is a YTMusicDownloadInfo, otherwise
     * the app-share URL. With no target package the system chooser is used, otherwise the text is
     * sent as text/plain to that package.
     */
    public void onlineShareMusicFiles(List<MusixEntity> musicEntityList, String shareAppPkg) {
        String tipMsg;
        MusixEntity lastEntity = musicEntityList.isEmpty()
                ? null : musicEntityList.get(musicEntityList.size() - 1);
        if (lastEntity instanceof YTMusicDownloadInfo) {
            tipMsg = ((YTMusicDownloadInfo) lastEntity).createShareMsg();
        } else {
            tipMsg = getShareAppSelfUrl();
        }
        if (TextUtils.isEmpty(shareAppPkg)) {
            ShareIntentUtil.shareAll(MainActivity.this, tipMsg, null);
        } else {
            ShareIntentUtil.shareOneFile(MainActivity.this, tipMsg,
                    null, "text/plain", shareAppPkg);
        }
    }

    /**
     * Shows the full player and the mini bar only once the media browser is initialized.
     */
    private void checkNeedShowMusicPlayerUI() {
        if (PlaybackController.isIsMediaBrowserInit()) {
            PlaybackController.showMusicPlayerUI(this, true);
            showMiniPlayer();
        }
    }

    private void showPlayerUiIfNeed(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "showPlayerUiIfNeed isMediaBrowserInit=" + PlaybackController.isIsMediaBrowserInit()
                        + ",containsKey=" + (bundle != null && bundle.containsKey("from_music_playback_service")));
            }
            // The extra is removed before acting on it, so a later onResume with the same intent
            // does not open the player again.
            if (bundle != null && bundle.containsKey("from_music_playback_service")) {
                intent.removeExtra("from_music_playback_service");
                checkNeedShowMusicPlayerUI();
            }
        }
    }

    private void showVideoPlayerIfNeed(Intent intent) {
        if (LogUtils.logEnabled) {
            Log.d(logTag, "showVideoPlayerIfNeed--------" + intent);
        }
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (LogUtils.logEnabled){
                Log.d(logTag, "showVideoPlayerIfNeed----extras----" + bundle);
            }
            if (bundle != null) {
                // Same one-time pattern: the extra is removed, then the video player is resumed.
                if (bundle.containsKey("from_video_player")) {
                    intent.removeExtra("from_video_player");
                    PlayerSettings.resumeVideoPlayer(this);
                }
            }
        }
    }

    public void gotoBrowseClassification(int gotoType, Bundle bundle) {
        BrowseParentDialogFragment.safeShow(this, gotoType, bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the upgrade presenter that initToolbar skipped after a state restore, once per
        // restore.
        if (restoredFromState) {
            restoredFromState = false;
            setupUpgradeMenu();
        }
        // The mini player is shown whenever playback is running or the media browser is ready, so
        // it appears again after returning from other screens.
        if (PlaybackController.isPlayerRunning() || PlaybackController.isIsMediaBrowserInit()) {
            showMiniPlayer();
        }
        boolean isExitNeedUpdateConfig = PreferenceManager.getBooleanV2("exit_app_need_update_config", false);
        if (LogUtils.logEnabled) {
            Log.d(logTag, "onResume--------" + getIntent().getData() + "，needFetchConfig=" + isExitNeedUpdateConfig
                    + ",mainViewModel=" + mainViewModel);
        }
        //如果点击了wa_share按钮，则缓存文件在onResume即可删除
        if (mainViewModel != null && mainViewModel.isClickWaShare()) {
            // The share cache files are kept until the user comes back, which is after the
            // receiving app has had the chance to read them.
            CacheCleaner.exeDeleteWaShareMVCacheFiles();
            mainViewModel.setClickWaShare(false);
        }

        Intent intent = getIntent();
        // Uses the newest intent, since onNewIntent calls setIntent; each flag extra is removed
        // once it has been handled.
        showPlayerUiIfNeed(intent);
        showVideoPlayerIfNeed(intent);

        // A one-time flag: it is cleared first, then the come-in and BO workers are scheduled and
        // an interstitial is preloaded.
        if (isExitNeedUpdateConfig) {
            PreferenceManager.putBooleanV2("exit_app_need_update_config", false);
            WorkScheduler.getInstance().doComeInWorker();
            BOWorker.doBOWorker();
            //预加载广告
            loadInterstitial();
        }
    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in onResume would still return the intent that started the
        // activity and miss the new extras.
        setIntent(intent);
    }

    @Override
    public void onLanguageChanged() {
        showLoadingDialog();
        // 重新创建 Activity
        new Handler().postDelayed(() -> {
            recreate();
            dismissLoadingDialog();
        }, 500);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume key-down events are consumed here, so the system volume does not change. The
        // handler follows whichever fragment getCurrentTopFragment returns, which may be null;
        // key-up and all other keys go to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            Fragment currentTopFragment = getCurrentTopFragment();
            if (LogUtils.debugEnabled) {
                Log.e("CustomVolumeView", "MainActivity updateFragment dispatchKeyEvent-----"
                        + currentTopFragment + ",customVolumeView=" + volumeKeyHandler);
            }
            if (volumeKeyHandler == null) {
                volumeKeyHandler = new CustomVolumeView(currentTopFragment, this);
            } else {
                volumeKeyHandler.updateFragment(currentTopFragment);
            }
            volumeKeyHandler.handleVolumeKeyPress(event.getKeyCode());
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch first triggers the internal notification's view-click check, before the
        // normal dispatch.
        if (internalNotification != null) {
            internalNotification.performNotifyViewClick();
        }
        // Any exception thrown while dispatching is swallowed, and the event counts as not
        // handled.
        try {
            return super.dispatchTouchEvent(event);
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * The player group's current page comes first, then the browse dialog's current page; when
     * neither is present the result is null.
     */
    public Fragment getCurrentTopFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("mx_player_group");
        if (fragment != null && fragment instanceof PlayerGroupFragment) {
            return ((PlayerGroupFragment)fragment).getCurrent();
        } else {
            fragment = getSupportFragmentManager().findFragmentByTag("browse_classification");
            if (fragment != null && fragment instanceof BrowseParentDialogFragment) {
                return ((BrowseParentDialogFragment) fragment).getCurrent();
            }
        }
        return null;
    }

    public MainViewModel getMainViewModel() {
        return mainViewModel;
    }

    public NavController getNavController() {
        // Null after onDestroy has cleared navHostFragment; the navigation helpers rely on their
        // catch blocks in that case.
        if (navHostFragment != null) {
            return navHostFragment.getNavController();
        }
        return null;
    }

    public View getOfflineItemView() {
        // BottomNavigationView gives each item view its menu item's id, so this finds the tab's
        // view within the activity layout.
        return findViewById(ResourceIds.navOffline);
    }

    public View getPlayListItemView() {
        return findViewById(ResourceIds.navCloud);
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = getNavController();
        return navController != null && navController.navigateUp();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (mainViewModel != null) {
                // Posts the key code in the same one-shot holder type whose isGeted flag this
                // class's observers test.
                mainViewModel.getVolumeLiveData().setValue(new OneShotHolder<>(keyCode));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the folder the user picked. The persistable read and write grant keeps access to the
     * tree after restarts; the tree is then classified and its "audio" URIs are passed on, and the
     * loading dialog closes on the main thread when that finishes.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void activityResultAuthDirectory(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;
        if (data == null) return;
        try {
            Uri treeUri = data.getData();
            if (LogUtils.debugEnabled) {
                Log.e(logTag, "activity result uri:" + treeUri);
            }
            if (treeUri != null) {
                StorageHelper.getInstance().getContentResolver()
                        .takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                showLoadingDialog();
                AuthUriClassifier.scanAndClassifier(treeUri, ret -> {

                    List<Uri> audioList = ret.get("audio");
                    AudioManager2.getInstance().uploadAudioByAuthedUriList(audioList,
                            () -> {
                                if (LogUtils.debugEnabled) {
                                    Log.e(logTag, "uploadAudioByAuthedUriList---audio-----");
                                }
                                AppExecutors.getInstance().mainThread().execute(this::dismissLoadingDialog);
                            });
                    if (LogUtils.debugEnabled) {
                        Log.e(logTag, "activity result audioList:" + audioList);
                    }
                });
            } else {
                // A successful result with no URI shows the grant-failed toast; any thrown error
                // is swallowed.
                ToastUtils.showShort(StorageHelper.getInstance(), StringResources.sd_card_grant_permission_failed);
            }
        } catch (Throwable throwable) {
            //do nothing
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "resultCode=" + resultCode
                    + ",requestCode=" + requestCode
                    + ",getDataString=" + (data != null ? data.getDataString() : null)
                    + ",getExtras=" + (data != null ? data.getExtras() : null));
        }
    }

    public void openAuthDir(Intent intent) {
        try {
            // authDirLauncher is registered only on Android 11 and above; on older versions
            // launching fails and the catch absorbs the failure.
            authDirLauncher.launch(intent);
        } catch (Throwable throwable) {
        }
    }

    private void registerForActivityResults() {
        // Completes deletions that needed the user's approval. The callback acts only when
        // deleteFile left URIs pending; it clears them first, removes the entity records through
        // deleteLocalMusics on RESULT_OK or shows the failure toast otherwise, and then clears the
        // entities.
        deleteRequestLauncher = registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(),
                result -> {
                    if (!pendingDeleteUris.isEmpty()) {
                        pendingDeleteUris.clear();
                        if (result.getResultCode() == RESULT_OK) {
                            mainViewModel.deleteLocalMusics(pendingDeleteEntities);
                            showMsg(StringResources.file_delete_success);
                        } else {
                            showMsg(StringResources.file_delete_failure);
                        }
                        pendingDeleteEntities.clear();
                    }
                }
        );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            authDirLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(), result -> activityResultAuthDirectory(
                            result.getResultCode(), result.getData()));
        }
    }

    public void shareTextMsg(String msg, String sharePkg) {
        // With no package the text goes to the system chooser, otherwise straight to that app.
        if (TextUtils.isEmpty(sharePkg)) {
            ShareIntentUtil.shareAll(MainActivity.this, msg, null);
        } else {
            ShareIntentUtil.shareText(MainActivity.this, msg, sharePkg);
        }
    }

    @SuppressLint("NewApi")
    public void deleteFile(final List<MediaEntity> mediaEntities) {
        AppExecutors.getInstance().localScanIo().execute(() -> {
            List<MediaEntity> cacheMediaEntities = new ArrayList<>();
            List<MediaEntity> localMediaEntities = new ArrayList<>();
            MediaEntity mediaEntity;
            Uri uri;
            for (MediaEntity mediaEntityTemp : mediaEntities) {
                mediaEntity = mediaEntityTemp;
                try {
                    String filePath = mediaEntity.getFilePath();
                    if (LogUtils.debugEnabled) {
                        Log.d(logTag, "deleteLocalMusic>>>> delete getFilePath=" + filePath + "，"
                                + "getExternalCacheDir="
                                + StorageHelper.getInstance().getExternalCacheDir());
                    }
                    // The cache-dir check comes before any URI work, so app cache files never
                    // reach the ContentResolver.
                    if (filePath.startsWith(CommonFileUtil.getExternalCacheDir().getAbsolutePath())) {
                        cacheMediaEntities.add(mediaEntity);
                        continue;
                    }
                    uri = mediaEntity.parseUri();
                    if (LogUtils.debugEnabled) {
                        Log.d(logTag, "deleteLocalMusic>>>> delete uri=" + uri);
                    }
                    if (!AudioFileUtil.isFileScheme(uri)) {
                        if (DocumentsContract.isTreeUri(uri)) {
                            StorageAccess.getInstance().delete(mediaEntity.getUri());
                        } else {
                            StorageHelper.getInstance().getContentResolver().delete(mediaEntity.parseUri(), null, null);
                        }
                    }
                    localMediaEntities.add(mediaEntity);
                } catch (RecoverableSecurityException rse) {
                    pendingDeleteUris.add(mediaEntity.parseUri());
                    pendingDeleteEntities.add(mediaEntity);
                    if (LogUtils.debugEnabled) {
                        Log.e(logTag, "deleteLocalMusic RecoverableSecurityException e=" + rse);
                    }
                } catch (Throwable e) {
                    // Any other failure shows one failure toast per failing item and leaves that
                    // item out of both lists.
                    showMsg(StringResources.file_delete_failure);
                }
            }
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "deleteLocalMusic selfCacheList=" + cacheMediaEntities.size()
                        + "，selfList=" + localMediaEntities.size());
            }
            // Called even when both lists are empty. The success toast and the file-change signal
            // need at least one item in either list, so one batch can show both a failure and a
            // success toast.
            mainViewModel.deleteLocalFiles(cacheMediaEntities, localMediaEntities);
            if (!cacheMediaEntities.isEmpty() || !localMediaEntities.isEmpty()) {
                showMsg(StringResources.file_delete_success);
                FileManager.getInstance().setFileDeleteOrAddLiveData(true);
            }
            if (!pendingDeleteUris.isEmpty()) {
                try {
                    // createDeleteRequest exists from Android 11 on; it returns a system dialog in
                    // which the user approves all queued URIs at once, and deleteRequestLauncher
                    // gets the outcome.
                    PendingIntent pendingIntent = MediaStore.createDeleteRequest(getContentResolver(), pendingDeleteUris);
                    deleteRequestLauncher.launch(
                            new IntentSenderRequest.Builder(pendingIntent.getIntentSender())
                                    .build()
                    );
                } catch (Throwable throwable) {
                    showMsg(StringResources.file_delete_failure);
                }

            }
        });
    }

    @SuppressLint("NewApi")
    public void deleteDownloadFile(DownloadHistoryEntity downloadInfo) {
        // Single-item version of deleteFile for a download record, on the io executor. Cache-dir
        // files are removed directly through deletePrimaryFile; other files go through
        // StorageAccess or the ContentResolver, then through the view model's file and record
        // deletes. Any exception shows the named failure toast.
        AppExecutors.getInstance().localScanIo().execute(() -> {
            String displayName = downloadInfo.getDisPlayName();
            try {
                String filePath = downloadInfo.getPath();
                String uriStr = downloadInfo.getUri().toString();
                if (LogUtils.debugEnabled) {
                    Log.d(logTag, "deleteDownloadFile title=" + displayName + ",getPath=" + downloadInfo.getPath()
                            + ",getUri=" + downloadInfo.getUri());
                }
                if (filePath.startsWith(CommonFileUtil.getExternalCacheDir().getAbsolutePath())) {
                    deletePrimaryFile(filePath, displayName, uriStr);
                    return;
                }
                if (LogUtils.debugEnabled) {
                    Log.d(logTag, "deleteLocalMusic>>>> delete uri=" + uriStr);
                }
                if (!AudioFileUtil.isFileScheme(downloadInfo.getUri())) {
                    if (DocumentsContract.isTreeUri(downloadInfo.getUri())) {
                        StorageAccess.getInstance().delete(uriStr);
                    } else {
                        StorageHelper.getInstance().getContentResolver().delete(downloadInfo.getUri(), null, null);
                    }
                }
                mainViewModel.deleteRealFile(filePath);
                mainViewModel.deleteLocalDbMusicRecord(Collections.singletonList(filePath),
                        Collections.singletonList(uriStr));
                // The display name is formatted into the string resource, so each toast names the
                // deleted item.
                showMsg(String.format(getString(StringResources.delete_success), displayName));
                FileManager.getInstance().setFileDeleteOrAddLiveData(true);
            } catch (Exception e) {
                showMsg(String.format(getString(StringResources.delete_failure), displayName));
                if (LogUtils.debugEnabled) {
                    Log.e(logTag, "deleteDownloadFile Exception=" + e);
                }
            }
        });
    }

    private void deletePrimaryFile(String filePath, String displayName, String uriStr) {
        // Only a successful File.delete removes the database record and signals the file change;
        // otherwise the record is kept and the failure toast is shown.
        if (new File(filePath).delete()) {
            mainViewModel.deleteLocalDbMusicRecord(Collections.singletonList(filePath),
                    Collections.singletonList(uriStr));
            showMsg(String.format(getString(StringResources.delete_success), displayName));
            FileManager.getInstance().setFileDeleteOrAddLiveData(true);
            return;
        }
        showMsg(String.format(getString(StringResources.delete_failure), displayName));
    }

    private void handleApkInstallEvent(ApkInstallEvent apkInstallEvent) {
        // 处理 APP 安装完成事件
        if (apkInstallEvent.isAppInstalled()) {
            String pkgName = apkInstallEvent.getPackageName();
            // Packages with an empty name are ignored, as is any event that arrives before
            // initPendantView has run.
            if (!TextUtils.isEmpty(pkgName) && pendantViewHolder != null) {
                pendantViewHolder.pkgInstalled(pkgName);
            }

        }
    }

    private void hasDownloadTaskUi(int count) {
        try {
            // getOrCreateBadge may return a new instance, so the colors are applied again whenever
            // it differs from the cached one.
            BadgeDrawable queuedTask = bottomNavigationView.getOrCreateBadge(ResourceIds.navOffline);
            if (offlineBadge == null || offlineBadge != queuedTask) {
                offlineBadge = queuedTask;
                offlineBadge.setBackgroundColor(accentColor);
                offlineBadge.setBadgeTextColor(whiteColor);
            }

            if (count > 0) {
                // With a limit of three characters, the badge shows counts up to 99 and anything
                // above as "99+"; for example, 150 tasks show "99+". Zero or fewer tasks hide the
                // badge.
                offlineBadge.setMaxCharacterCount(3);
                offlineBadge.setNumber(count);
                offlineBadge.setVisible(true);
                mainViewModel.setOfferLineTabPosition(5);
            } else {
                offlineBadge.setVisible(false);
            }
        } catch (Throwable th) {
        }
    }

    private void menuItemVisible(boolean unitShowConfig) {
        Menu menu = bottomNavigationView.getMenu();
        // Search follows the flag alone; discover also stays hidden while the stored
        // "discover_tab_list_empty" preference is true.
        menu.findItem(ResourceIds.navSearchTab).setVisible(unitShowConfig);
        menu.findItem(ResourceIds.navDiscover).setVisible(unitShowConfig
                && !PreferenceManager.getBooleanV2("discover_tab_list_empty", false));
    }

    private void showToolbar(boolean show) {
        if (show) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Here true unlocks the drawer and false locks it closed. The current mode is read first so
     * that setDrawerLockMode is called only when the mode actually changes.
     */
    private void switchDrawLock(boolean needLockDrawLayout) {
        if (needLockDrawLayout) {
            if (drawerLayout.getDrawerLockMode(drawerNavView) != DrawerLayout.LOCK_MODE_UNLOCKED) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        } else {
            if (drawerLayout.getDrawerLockMode(drawerNavView) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
    }

    public LiveData<OneShotHolder<AppInfo>> loadOtherSceneAdData(String scene) {
        if (LogUtils.debugEnabled) {
            Log.d("LoadAdLog", "loadOtherSceneAdData scene=" + scene + ",adLoadViewModel=" + adLoadViewModel);
        }
        if (adLoadViewModel != null) {
            return adLoadViewModel.loadOtherSceneAdData(this, scene);
        }
        // Without an ad view model the caller still gets LiveData, holding an empty one-shot
        // value, so observers need no null check on the returned object.
        return new MutableLiveData<>(new OneShotHolder<>(null));
    }

    public void showInternalNotification(String scene, String source) {
        if (adLoadViewModel != null) {
            // The notification view is built once and reused, and every call then asks the view
            // model to load data for the given scene and source.
            if (!isFinishing() && internalNotification == null) {
                internalNotification = new OfferInternalNotification(this,
                        adLoadViewModel.getInternalNotificationRcmdData()) {};
            }
            adLoadViewModel.loadInternalNotificationData(scene, source, this);
        }
    }

    public void hideYBottomNav() {
        bottomNavigationView.setVisibility(View.GONE);
    }

    public void showYBottomNav() {
        bottomNavigationView.setVisibility(View.VISIBLE);
    }

    public void showLoadingDialog() {
        if (!isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            // Repeated calls while the dialog is up neither stack a second dialog nor show it
            // again.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    public void dismissLoadingDialog() {
        // The reference is dropped even if the dismiss fails, so the next show starts with a new
        // dialog.
        DialogUtils.safeDismissDialog(loadingDialog);
        loadingDialog = null;
    }

    public void showMsg(String msg) {
        ToastUtils.showShort(MainActivity.this, msg);
    }

    public void showMsg(int res) {
        ToastUtils.showShort(MainActivity.this, res);
    }

    public void showDownloadPreCheckDlg(int res) {
        if (!isFinishing()) {
            if (downloadPreCheckDialog == null) {
                downloadPreCheckDialog = new DownloadPreCheckDialog(this);
            }
            // When the dialog is already showing, the new text resource is ignored; the content is
            // set just after show.
            if (!downloadPreCheckDialog.isShowing()) {
                downloadPreCheckDialog.show();
                downloadPreCheckDialog.setContent(res);
            }
        }
    }

    public void showRequestTooManyTip(String postLink, String hostKey){
        // Does nothing while finishing or while YFragment has the 429 dialog switched off. A host
        // key of "sign" turns the dialog into a sign-in prompt, and any other key gives the
        // too-many-requests variant.
        if (isFinishing() || !YFragment.getShow429Dlg()) {
            return;
        }
        boolean needLogin = TextUtils.equals(hostKey, "sign");
        if (tooManyTipDialog == null) {
            View contentView = getLayoutInflater().inflate(Layout.ytb_login_tips_dialog, null);
            tooManyTipDialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setView(contentView)
                    .create();
            ((AppCompatTextView)contentView.findViewById(ResourceIds.dialog_title))
                    .setText(needLogin ? StringResources.sign_in_title : StringResources.yt_too_many_title);
            TextView dialogContent = (AppCompatTextView) contentView.findViewById(ResourceIds.dialog_content);
            if (needLogin && MobileDataType.isIsVpnConnected()) {
                // String.formatted is a Java 15 API available on Android 14 and above; older
                // devices use String.format, and both give the same two-line text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    dialogContent.setText("%s\n%s"
                            .formatted(getString(StringResources.sign_in_content),
                                    getString(StringResources.close_vpn)));
                } else {
                    dialogContent.setText(String.format("%s\n%s",
                            getString(StringResources.sign_in_content),
                            getString(StringResources.close_vpn)));
                }
            } else {
                dialogContent.setText(
                        needLogin ? StringResources.sign_in_content : StringResources.yt_download_too_many);
            }
            AppCompatButton btnConfirm = (AppCompatButton) contentView.findViewById(ResourceIds.dialog_ok);
            btnConfirm.setText(needLogin ? StringResources.sign_in : StringResources.got_it);
            // The confirm button opens the parse screen for sign-in, or otherwise
            // ReCaptchaActivity with the same link and need_login=false. Both buttons drop the
            // dialog so the next call builds a fresh one.
            btnConfirm.setOnClickListener(v -> {
                if (needLogin) {
                    YParseFragment.safeShow(this,
                            YFragment.mobileHomeUrl + "watch?v=" + postLink);
                } else {
                    Intent reCaptchaIntent = new Intent(this, ReCaptchaActivity.class);
                    reCaptchaIntent.putExtra("recaptcha_url_extra",
                            YFragment.mobileHomeUrl + "watch?v=" + postLink);
                    reCaptchaIntent.putExtra("need_login", false);
                    startActivity(reCaptchaIntent);
                }
                DialogUtils.safeDismissDialog(tooManyTipDialog);
                tooManyTipDialog = null;
            });
            AppCompatImageView closeDlg = (AppCompatImageView) contentView.findViewById(ResourceIds.close_dialog);
            closeDlg.setOnClickListener(v -> {
                DialogUtils.safeDismissDialog(tooManyTipDialog);
                tooManyTipDialog = null;
            });
        }
        // A dialog that already exists is only shown again; its texts keep the host key of the
        // call that built it.
        if (!tooManyTipDialog.isShowing() && !isFinishing()) {
            tooManyTipDialog.show();
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // On API 25 and below the override configuration is dropped here and never reaches the
        // base activity.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            return;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    private void showExitAppAd() {
        if (!isFinishing()) {
            ExitAppDialog exitAppDialog = new ExitAppDialog(this);
            if (!exitAppDialog.isShowing()) {
                exitAppDialog.show();
            }
        }
    }

    private boolean closeDrawerLayoutIfNeed() {
        // Lets back close an open drawer before anything else happens.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerNavView)) {
            drawerLayout.closeDrawers();
            return true;
        }
        return false;
    }

    @Override
    public void onBaseBackPressed() {
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "onBaseBackPressed---");
        }
        // Back is handled in this order: close the drawer, let the top NavHost fragment consume
        // it, navigate up, and otherwise show the exit dialog.
        if (closeDrawerLayoutIfNeed()) {
            return;
        }
        if (childFragmentOnBackPressed()) {
            return;
        }
        if (onSupportNavigateUp()) {
            return;
        }
        showExitAppAd();
    }

    private boolean childFragmentOnBackPressed() {
        try {
            // Only the first fragment of the nav host is asked. An empty list throws, and the
            // catch turns that into false, so back falls through to navigateUp.
            Fragment childFragment = navHostFragment.getChildFragmentManager().getFragments().get(0);
            if (LogUtils.debugEnabled) {
                Log.e(logTag, "childFragmentOnBackPressed fragment=" + childFragment
                        + ",instanceof OnBackPressedCallback="
                        + (childFragment instanceof BackPressHandler));
            }
            if (childFragment instanceof BackPressHandler) {
                return ((BackPressHandler) childFragment).backPressed();
            }
        } catch (Throwable throwable) {

        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "onStop-------");
        }
    }

    @Override
    public void onDestroy() {
        // The teardown undoes delayCreate and onCreate: observers, receivers, launchers, the
        // upgrade presenter and the static web views. Many steps are guarded by null checks
        // because delayCreate may never have run if the window never gained focus.
        if (LogUtils.logEnabled) {
            LogUtils.logError(logTag, "onDestroy-------");
        }
        // Clearing navHostFragment makes getNavController return null for any late caller.
        navHostFragment = null;
        volumeKeyHandler = null;
        created.set(false);
        removeFirstOpenEvent();
        app.languageLiveData.removeObservers(this);
        if (adLoadViewModel != null) {
            adLoadViewModel.getInternalNotificationRcmdData().removeObservers(this);
        }
        if (downloadStateViewModel != null) {
            downloadStateViewModel.getDownloadStateLiveData().removeObservers(this);
        }
        mainViewModel.getDownloadingLiveData().removeObservers(this);
        mainViewModel.getAdDownloadLiveData().removeObservers(this);
        mainViewModel.getAdMediatorLiveData().removeObservers(this);
        mainViewModel.getOnlineAuditLiveData().removeObservers(this);
        mainViewModel.getNeedGotoViewOutSideMediaFile().removeObservers(this);
        mainViewModel.getNeedShowAnnouncementLiveData().removeObservers(this);
        MusiXApp.getWiperActivateLiveData().removeObservers(this);
        PermissionItemNotifier.getPermissionItemLiveData().removeObservers(this);
        if (upgradePresenter != null) {
            upgradePresenter.unsubscribeLiveData();
            upgradePresenter.dismissUpgradePop();
            upgradePresenter = null;
        }
        // Both launchers are unregistered here, so results arriving after destroy are not
        // delivered to this instance.
        upgradeLauncher.unregister();
        ApkInstallEvent.getApkInstallEventXEvents().removeObservers(this);
        if (dynamicIconAdViewModel != null) {
            dynamicIconAdViewModel.getDynamicIconAdResultLiveData().removeObservers(this);
        }
        unregisterDownloadStateBroad();
        super.onDestroy();
        if (pendantViewHolder != null) {
            // Done after super.onDestroy, so the pendant holder has already received the destroy
            // event before it is detached.
            getLifecycle().removeObserver(pendantViewHolder);
        }
        MobileDataType.getVideoDestroyLiveData().removeObservers(this);
        deleteRequestLauncher.unregister();

        if (webViewPrinary != null) {
            webViewPrinary.destroy();
            webViewPrinary = null;
        }

        if (webViewSecondary != null) {
            webViewSecondary.destroy();
            webViewSecondary = null;
        }

        if (webViewTertiary != null) {
            webViewTertiary.destroy();
            webViewTertiary = null;
        }
        splashAdIntentConsumer = null;
        unregisterReceiver(headsetReceiver);
        destroyTradPlus();
    }

    private void destroyTradPlus() {
        // Each ad-library cleanup runs in order inside one try; if one throws, the ones after it
        // are skipped.
        try {
            TradPlusInterstitialCleaner.getInstance().clean();
            TpNativeSourceA.getInstance().clean();
            TpInterstitialLoader.getInstance().clean();
            TpInterstitialManager.getInstance().clean();
        } catch (Throwable th) {

        }
    }

    private void postFirstOpenEvent() {
        if (firstOpenRunnable == null) {
            // The runnable sends the first-open event and posts itself again with a delay of
            // 1800000, so the event repeats until removeFirstOpenEvent cancels it. It reads the
            // field when it runs, which is why the field stays set until that removal.
            firstOpenRunnable = () -> {
                EventPoster2.LogEventPoster.sendEvent(new FirstOpenEvent("",
                        PreferenceManager.getAppChannel(), PreferenceManager.getCurrentChannel()));
                AppExecutors.getInstance().mainThreadExecuteDelayed(firstOpenRunnable, 1800000L);
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug("post_event_creator", "time to post first open");
                }
            };
        }
        // The first run is posted with no delay, so the first event goes out as soon as the main
        // thread is free.
        AppExecutors.getInstance().mainThreadExecuteDelayed(firstOpenRunnable, 0L);
    }

    private void removeFirstOpenEvent() {
        if (firstOpenRunnable != null) {
            // Removes any pending repeat before clearing the field, so the loop stops when the
            // activity is destroyed.
            AppExecutors.getInstance().mainThreadRemoveCallbacks(firstOpenRunnable);
            firstOpenRunnable = null;
        }
    }

    /**
     * 动态定义广播
     */
    private void registerDownloadStateBroad() {
        //动态注册BroadcastReceiver（广播接收器）
        broadcastReceiver = new DownloadStateReceiver();
        // Seven actions are registered, one more than DownloadStateReceiver handles.
        // RECEIVER_NOT_EXPORTED means the receiver accepts only broadcasts sent from within this
        // app.
        IntentFilter filter = new IntentFilter();
        //用于存储要监听的广播事件

        filter.addAction("com.pelnotra.mena.download.STATE_FAILURE");
        filter.addAction("com.pelnotra.mena.download.STATE_START");
        filter.addAction("com.pelnotra.mena.download.STATE_PAUSE");
        filter.addAction("com.pelnotra.mena.download.STATE_SUCCESS");
        filter.addAction("com.pelnotra.mena.download.NO_SPACE");
        filter.addAction("com.pelnotra.mena.download.PROGRESS_CHANGE");
        filter.addAction("com.pelnotra.mena.download.STATE_CANCEL");
        //添加要监听的广播事件
        ContextCompat.registerReceiver(this, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        //注册广播接收器，由应用内部发送广播信息,做内部数据交换
    }

    /**
     * 取消注册BroadcastReceiver
     */
    private void unregisterDownloadStateBroad() {
        try {
            if (broadcastReceiver != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; the catch absorbs that, and the field is cleared only when no
                // exception occurs.
                unregisterReceiver(broadcastReceiver);
                //使用unregisterReceiver方法取消广播接收器的注册
            }
            broadcastReceiver = null;
            //将广播接收器置为null
        } catch (Throwable th) {

        }
    }

    public void shareAppSelf() {
        // Prefers the in-app social share dialog; if building or showing it throws, a plain
        // ACTION_SEND chooser with the same text is tried, and a second failure is only logged.
        try {
            SocialShareTextDialog socialShareTextDialog = new SocialShareTextDialog(
                    this, getShareAppSelfUrl());
            socialShareTextDialog.show();
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                Log.e(logTag, "shareAppSelf e=" + e);
            }
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, getShareAppSelfUrl());
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, "Share to..."));
            } catch (Exception e1) {
                if (LogUtils.debugEnabled) {
                    Log.e(logTag, "shareAppSelf e=" + e);
                }
            }
        }
    }

    public String getShareAppSelfUrl() {
        String title;
        // Uses the stored share title, or the built-in share text when none is stored.
        if (TextUtils.isEmpty(PreferenceManager.getShareTitle())) {
            title = getString(StringResources.share_app_content);
        } else {
            title = PreferenceManager.getShareTitle();
        }
        // Guarantees a "\n%s" slot for the host URL. For example, "Try it" becomes "Try it\n%s"
        // and formats to "Try it" plus a newline plus the share host. Locale.US keeps the
        // formatting the same in every language.
        if (!title.contains("\n%s")) {
            title = title + "\n%s";
        }
        return String.format(Locale.US, title, getAppShareHostUrl());
    }

    public String getAppShareHostUrl() {
        return PreferenceManager.getShareHost();
    }

    public void showMiniPlayer() {
        // One controller is created and reused; each call shows the bar again in
        // miniPlayerContainer and checks whether the notification dialog should appear.
        if (miniPlayerController == null) {
            miniPlayerController = new MiniPlayBarController();
        }
        miniPlayerController.show(this, miniPlayerContainer);
        NotificationDialogs.checkAndShowDialog(this, true);
    }

    public void loadDownloadInterstitial() {
        // Counts download actions in a persistent preference. Calls that see 0 to 4 increment it;
        // a call that sees 5 loads an interstitial and resets the count to 1. For example,
        // starting from 0 the sixth call loads an ad, and after that every fifth call does.
        int hasCount = PreferenceManager.getIntV2("download_count",0);
        if (LogUtils.debugEnabled) {
            Log.d("LoadAdLog", "loadDownloadInterstitial downloadCount=" + hasCount);
        }
        if (hasCount > 0 && hasCount % 5 == 0) {
            loadInterstitial();
            PreferenceManager.putIntV2("download_count",1);
        } else {
            PreferenceManager.putIntV2("download_count",++hasCount);
        }
    }

    private void loadInterstitial() {
        // Before onCreate has created the view model nothing is loaded.
        if (mainViewModel != null) {
            mainViewModel.loadDownloadInterstitialAd("download");
        }
    }

    public void showDownloadInterstitialAd(TPInterstitial interstitialAd) {
        // The manager decides whether this interstitial may show now; only then is an empty
        // after-show callback set and the ad shown under the "download" scene.
        boolean canShow = TpInterstitialManager.getInstance().interstitialAdCanShow(interstitialAd);
        if (LogUtils.debugEnabled) {
            Log.d("LoadAdLog", "showDownloadInterstitialAd interstitialAd=" + interstitialAd
                    + ",this=" + this + ",canShow=" + canShow + ",isReady=" + (interstitialAd != null && interstitialAd.isReady()));
        }
        if (canShow) {
            TpInterstitialManager.getInstance().setCallbackAfterTPInterstitialShow(() -> {
            });
            TpInterstitialManager.getInstance().showTpInterstitial(
                    this, interstitialAd, "download");
        }
    }

    /**
     * Video-play interval for ads. It starts at 3 for each new activity instance and doubles after
     * every ad load, capped at 10; see loadAdIfNeed.
     */
    public int loadAdCount = 3;

    private void loadInterstitialAdShow(InterstitialAdHolder adHolder) {
        // Shows the held interstitial only if it is ready, but calls setDefaultAdValue whenever a
        // holder exists, so the same holder is not used again on the next event.
        if (adHolder != null) {
            TPInterstitial interstitialAd = adHolder.getTpInterstitial();
            if (interstitialAd != null && interstitialAd.isReady()) {
                interstitialAd.showAd(this, "");
            }
            mainViewModel.setDefaultAdValue();
        }
    }

    /**
     * Plays one local file by path, shows the mini bar and reports an offline play from "Songs".
     */
    public void playMusic(MusicEntity musicEntity) {
        PlaybackController.playSingleSong(this, musicEntity.getFilePath(),true);
        showMiniPlayer();
        EventPoster2.AppEventPoster.sendEvent(new StartOfflinePlayEvent(musicEntity.getFilePath(),
                "offline", "Songs"));
    }

    public void playMusic(DownloadHistoryEntity musicEntity) {
        // Plays a finished download by its URI string, while the analytics event reports the file
        // path with the "Cache" source.
        PlaybackController.playDownloadSongs(this, musicEntity.getUri().toString(), true);
        showMiniPlayer();
        EventPoster2.AppEventPoster.sendEvent(new StartOfflinePlayEvent(musicEntity.getPath(),
                "offline", "Cache"));
    }

    public void playOnlyCurrentPageMusic(MusicEntity musicEntity, List<MusicEntity> musicEntities) {
        Log.d(logTag, "playOnlyCurrentPageMusic entity=" + musicEntity.getFilePath()
                + ",musicEntities=" + musicEntities.size() + ",contains=" + musicEntities.contains(musicEntity));
        // With an empty page list only the tapped song plays. Otherwise the page list becomes the
        // temporary offline playlist, and playback starts at the tapped song's system id, passed
        // as a string.
        if (musicEntities.isEmpty()) {
            PlaybackController.playSingleSong(this, musicEntity.getFilePath(), true);
        } else {
            MediaLibraryLoader.setNewTempOfflinePlaylist(musicEntities);
            PlaybackController.playAllSongsSongs(this, String.valueOf(musicEntity.getSysId()), true);
        }
        showMiniPlayer();
        EventPoster2.AppEventPoster.sendEvent(new StartOfflinePlayEvent(musicEntity.getFilePath(),
                "offline", "Songs"));
    }

    public void playOnlineRadio(NewEntity newEntity, List<NewEntity> newEntityList) {
        // The temporary playlist is set before playback starts, so the start id (here the URL) can
        // be found in it; the search and discover variants below follow the same order.
        MediaLibraryLoader.setNewTempRadioPlaylist(newEntityList);
        PlaybackController.playAllSongsSongs(this, newEntity.getUrl(), true);
        showMiniPlayer();
    }

    public void playOnlineMusicFromSearch(YTMusicDownloadInfo downloadInfo,
                                          List<YTMusicDownloadInfo> tempList, boolean first) {
        MediaLibraryLoader.setNewTempSearchPlaylist(tempList);
        PlaybackController.playAllSongsSongs(this, downloadInfo.getFile_id(), first);
        showMiniPlayer();
    }

    public void playOnlineMusicFromDiscover(NewEntity newEntity, List<NewEntity> tempList) {
        MediaLibraryLoader.setNewTempDiscoverPlaylist(tempList);
        PlaybackController.playAllSongsSongs(this, newEntity.getTh_id(), true);
        showMiniPlayer();
    }

    public void addDownloadMusic(DownloadHistoryEntity entity, Fragment targetFragment, int[] targetView2dXy) {
        // Looks up the download in the music table on the io executor, by URI and by path. When
        // there is no row, a MusicEntity is built from the download record; the cover URL is
        // always taken from the download, and the artist only fills an empty one. The dialog then
        // opens on the main thread.
        AppExecutors.getInstance().localScanIo().execute(() -> {
            String dUri = entity.getUri().toString();
            MusicEntity dbMusic = AppDatabase.getInstance(StorageHelper.getInstance())
                    .musicDao().getMusicByUri(dUri,
                            entity.getPath());
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "addDownloadMusic DownloadHistoryEntity uri=" + dUri
                        + ",musicEntity=" + dbMusic);
            }
            if (dbMusic == null) {
                dbMusic = new MusicEntity();
                dbMusic.setUri(entity.getUri().toString());
                // For content URIs the last path segment becomes the system id. For example,
                // ".../audio/media/42" gives 42, and a non-numeric segment leaves the id unset.
                if (ContentResolver.SCHEME_CONTENT.equals(entity.getUri().getScheme())) {
                    try {
                        dbMusic.setSysId(Long.parseLong(
                                dUri.substring(
                                        dUri.lastIndexOf("/")
                                                + 1)));
                    } catch (NumberFormatException ex) {

                    }
                }
                dbMusic.setFilePath(entity.getPath());
                dbMusic.setTitle(entity.getName());
                dbMusic.setSize(entity.getTotalSize());
            }
            dbMusic.setCoverUrl(entity.getCoverUrl());
            if (TextUtils.isEmpty(dbMusic.getArtist())) {
                dbMusic.setArtist(entity.getArtist());
            }
            MusicEntity finalDbMusic = dbMusic;
            AppExecutors.getInstance().mainThread().execute(() -> addMusic(finalDbMusic, targetFragment, targetView2dXy));
        });
    }

    public void addMusic(MusicEntity musicEntity, Fragment targetFragment, int[] targetView2dXy) {
        if (isFinishing() || targetFragment == null) {
            return;
        }
        // The playlist dialog opens only while the target fragment is at least STARTED, so a
        // result that arrives after the user has left the screen shows nothing.
        if (targetFragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            AddToPlaylistDialog addDialog = new AddToPlaylistDialog(
                    this, Collections.singletonList(musicEntity), targetFragment, targetView2dXy);
            addDialog.show();
        }
    }

    /**
     * These play helpers hand the request to PlaybackController with true as the last argument,
     * then show the mini bar.
     */
    public void playArtistSongs(String title, long artistId) {
        PlaybackController.playArtistSongs(this, title, artistId,true);
        showMiniPlayer();
    }

    public void playFolderSongs(String title, long id) {
        PlaybackController.playFolderSongs(this,title, id,true);
        showMiniPlayer();
    }

    public void playRecentSongs(String title) {
        PlaybackController.playRecentSongs(this, title,true);
        showMiniPlayer();
    }

    public void playPlaylistSongs(String title, long id) {
        PlaybackController.playPlaylistSongs(this, title, id,true);
        showMiniPlayer();
    }

    public void playFavSongs(long id) {
        PlaybackController.playFavoriteSongs(this, id,true);
        showMiniPlayer();
    }

    public void playVideo(String filePath, String path, String title) {
        // Any exception from the built-in player falls back to the system player. The play counter
        // and possible ad load in loadAdIfNeed run in both cases.
        try {
            PlayerSettings.playWithPath(this, filePath, path, title, false);
            EventPoster2.AppEventPoster.sendEvent(new PlayMusicEvent(filePath,
                    title, "",1, "", "offline"));
            logPlayEvent(filePath);
        } catch (Exception e) {
            playWithSystemPlayer(filePath, title);
        }
        loadAdIfNeed();
    }

    private void logPlayEvent(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            // Only paths that contain a dot are logged. The folder is classified by path fragments
            // in the order shown, and the suffix is everything from the last dot. For example,
            // "/sdcard/Movies/a.mp4" logs file_dir "other" and suffix ".mp4".
            if (filePath.contains(".")) {
                Bundle bundle = new Bundle();
                String fileDirParams;
                if (filePath.contains("/" + ShareIntentUtil.encodedPkgSecond + "/")) {
                    fileDirParams = ShareIntentUtil.encodedPkgSecond;
                } else if (filePath.contains("MusiX") || filePath.contains("/Music.X/")) {
                    fileDirParams = "MusiX";
                } else if (filePath.contains("/StatusSaver/")) {
                    fileDirParams = "SY";
                } else {
                    fileDirParams = "other";
                }
                bundle.putString("file_dir", fileDirParams);
                bundle.putString("suffix", filePath.substring(filePath.lastIndexOf(".")));
                StatisticsUtil.logEvent("play_videos", bundle);
            }
        }
    }

    private void loadAdIfNeed() {
        // The persistent play count is incremented on every call, and an ad loads when the new
        // count is a multiple of loadAdCount. Starting from 0 with a fresh instance, plays 3 and 6
        // load ads (the interval goes 3 → 6 → 10), and then every multiple of 10. When an ad loads
        // at 100 or more plays, the count is reset to 0.
        int hasPlayCount = PreferenceManager.getIntV2("play_video_count",0);
        if (LogUtils.debugEnabled) {
            Log.e("LoadAdLog","hasPlayCount="+hasPlayCount+",loadAdCount="+loadAdCount);
        }
        PreferenceManager.putIntV2("play_video_count",++hasPlayCount);
        if (hasPlayCount % loadAdCount == 0) {
            if (mainViewModel != null) {
                mainViewModel.loadInterstitialAd("playMv");
            }
            loadAdCount *= 2;
            loadAdCount = Math.min(loadAdCount, 10);
            if (hasPlayCount >= 100) {
                PreferenceManager.putIntV2("play_video_count",0);
            }
        }
    }

    public void navigation(int resId) {
        // Any navigation failure, including a missing nav host after destroy, is caught and only
        // logged.
        try {
            getNavController().navigate(resId);
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e(logTag, "navigation e=" + e);
            }
        }

    }

    public void navigation(int resId, Bundle args) {
        try {
            getNavController().navigate(resId, args);
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e(logTag, "navigation e=" + e);
            }
        }
    }

    public void playVideo(DownloadHistoryEntity downloadInfo) {
        int hasChange = 0;
        Uri uri = downloadInfo.getUri();
        String filePath = downloadInfo.getPath();
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "playMV DownloadHistoryEntity get Uri= " + uri
                    + ",getFilePath=" + downloadInfo.getPath());
        }
        String mUriStr = uri == null ? filePath : uri.toString();
        if (filePath.endsWith(".mvx") && mUriStr.startsWith("content://media/external/audio/media/")) {
            mUriStr = mUriStr.replace("audio/media", "file");
            hasChange = 1;
        }
        playVideo(filePath, mUriStr, downloadInfo.getDisPlayName());
        MainDataRepository repository = MainDataRepository.getInstance(
                AppDatabase.getInstance(StorageHelper.getInstance()));
        // After playback starts, the repository checks the record's URI, and a rewritten URI is
        // stored under the record's id so later plays use it directly.
        repository.checkAndUpdateHistoryUriIfNeeded(downloadInfo);
        if (hasChange != 0) {
            repository.updateUri(downloadInfo.getId(), mUriStr);
        }
    }
}
