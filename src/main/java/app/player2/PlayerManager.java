/*
 * Coordinates video playback for the whole app through one shared instance that init configures
 * and enables. A play request first shows a floating window or the full-screen player activity. It
 * then builds a MediaItem on a background executor from the path or URI and any saved play record
 * (resume position, external subtitles, chosen tracks). On the main thread it hands the item to a
 * MediaController connected to VideoPlaybackService, opening that connection on first use. The
 * controller, the pending request, the UI references and the connection future are shared state;
 * stopAllPlay clears them. A player listener saves positions on a timer, resets or tears down at
 * the end or on error, and picks subtitle and audio tracks once per media id.
 */
package app.player2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.upstream.Loader;
import androidx.media3.session.MediaController;
import androidx.media3.session.SessionToken;

import playrecord.PlayRecord;
import playrecord.PlayRecordManager;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.ralriren.utils.LanguageUtil;
import com.xx.videoplayer.db.VideoPlayDatabase;
import com.xx.videoplayer.exo.ExoVideoPlayerActivity;
import com.xx.videoplayer.exo.VideoPlaybackService;
import com.xx.videoplayer.util.MediaPlayerHelper;
import com.xx.videoplayer.util.PermissionItemNotifier;
import com.xx.videoplayer.util.SubtitleFileUtil;
import com.xx.videoplayer.util.VideoInfo;

import app.floating.FloatingPlayerWindow;
import app.ad.dao.ToStringHelper;
import app.res.StringResources;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.ToastUtils;
import app.util.UriUtils;
import app.data.DataSourceBase;
import player.notification.PlayerNotificationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

//播放器管理类
public class PlayerManager {
    /**
     * Log tag for the track debug lines, which are printed only when LogUtils.debugEnabled is set.
     */
    private final String tag = "vp_media";
    /**
     * Lazily created shared instance. It keeps the Context given to init for the life of the
     * process, which is why the static-field lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static PlayerManager instance;
    /**
     * Set only at the end of init. playWithPath, playVideoByFloatingWindow, playWithFullScreen and
     * resumeVideoPlayer return at once while it is false.
     */
    private volatile boolean inited = false;
    private Context context;
    /**
     * Stays null until the connection future succeeds. It is cleared in stopAllPlay, but only when
     * a listener is attached at the same time.
     */
    private MediaController mediaController;
    /**
     * Updated by the activity lifecycle callbacks and by setPlayerActivity. It is null whenever no
     * full-screen player activity is alive.
     */
    private ExoVideoPlayerActivity playerActivity;
    private Player.Listener playerListener;
    /**
     * Non-null from the moment initMediaController starts a connection until stopAllPlay releases
     * it. playByMediaController checks it so that a second connection is not started while one is
     * pending.
     */
    private ListenableFuture<MediaController> controllerFuture;
    private FloatingPlayerWindow floatingWindow;
    //播放偏好设置
    private PlayerSettings preferences;

    private FullScreenChecker fullScreenChecker;
    /**
     * Latest playback request. Each playByMediaController call overwrites it, and
     * mediaControllerDone reads it once the controller is connected; it is never cleared after
     * use.
     */
    private MediaItemWrapper pendingWrapper;
    /**
     * Periodic position saver. At most one exists at a time, because startRecordPlayPositionTimer
     * only creates one while this field is null.
     */
    private CountDownTimer positionTimer;
    /**
     * Media id whose tracks were last auto-selected. stopAllPlay resets it, so the same media gets
     * its tracks chosen again after a teardown.
     */
    private final AtomicReference<String> lastMediaId = new AtomicReference<>();

    //跳转全屏播放检查
    public interface FullScreenChecker {
        /**
         * Queried on every canSwitchToFullScreenPlay call; when none is configured, full-screen
         * play is allowed.
         */
        boolean canFullScreenPlay();
    }

    /**
     * Private constructor, so getInstance is the only way to get an instance.
     */
    private PlayerManager() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static PlayerManager getInstance() {
        if (null == instance) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /**
     * Order matters here. Executors are installed before the database is built, because the
     * database receives the AppExecutors executor. Context, preferences and the full-screen
     * checker are stored before the lifecycle hooks that use them. inited is set last, so the play
     * entry points stay disabled until everything is in place.
     */
    public void init(Context context, Builder builder) {
        //设置全局executor
        AppExecutors.getInstance().setExecutor(Builder.getLocalIoExecutor(builder), Builder.getDiskIoExecutor(builder));
        //初始化数据库
        VideoPlayDatabase.buildDatabase(context, AppExecutors.getInstance().getExecutor());
        //创建通知channel
        PlayerNotificationManager.createChannel(context);
        //点击按钮切换是否可以进入全屏播放
        this.fullScreenChecker = Builder.getFullScreenChecker(builder);
        this.context = context;
        this.preferences = Builder.getPreferences(builder);
        //注册Activity生命周期监听
        registerActivityCallbacks(context);
        LifecycleOwner processLifecycleOwner = ProcessLifecycleOwner.get();
        // ON_STOP from ProcessLifecycleOwner means the whole app has gone to the background, not
        // that one activity stopped. The observer reads mediaController at that moment, so it
        // pauses whichever controller is connected then.
        processLifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_STOP) {
                if (!canPlayInBackground()) {
                    //暂停播放
                    MediaPlayerHelper.pauseVideo(mediaController);
                }
            }
        });
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Callbacks are registered only when an Application context is passed. With any other context,
     * playerActivity changes only through setPlayerActivity.
     */
    private void registerActivityCallbacks(@NonNull Context context) {
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                    // Any newly created player activity replaces the stored reference, so the
                    // newest instance is the one that stopAllPlay finishes.
                    if (activity instanceof ExoVideoPlayerActivity) {
                        ExoVideoPlayerActivity think = (ExoVideoPlayerActivity) activity;
                        PlayerManager.this.playerActivity = think;
                    }
                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {

                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                    // Destroying any player activity clears the reference, after which
                    // isPlayerActivityNotExists returns true and showPlayUIAndReturnFixExpected
                    // launches a new one.
                    if (activity instanceof ExoVideoPlayerActivity) {
                        PlayerManager.this.playerActivity = null;
                    }
                }
            });
        }

    }


    public static Player.Listener createListenerOf(PlayerManager playerManager) {
        return playerManager.createPlayerListener();
    }

    /**
     * Returns a new listener on each call. initMediaController creates and attaches one per
     * successful connection, and stopAllPlay detaches it.
     */
    private Player.Listener createPlayerListener() {
        return new Player.Listener() {

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // At the end of playback there are two paths. If the floating window is visible,
                // the session is kept: the position is saved and the player is rewound and paused.
                // Otherwise everything is torn down. Because the saved position is within a second
                // of the duration, recordPlayPosition stores it as 0.
                if (playbackState == Player.STATE_ENDED) {
                    //如果结束了
                    if (floatingPlayerShowing()) {
                        //如果正在显示悬浮播放器
                        stopRecordPlayPositionTimer();
                        recordPlayPosition();
                        //那么重置播放器状态
                        try {
                            // Exceptions from seeking or pausing are swallowed, so a failed reset
                            // leaves the window as it is.
                            if (null != mediaController) {
                                mediaController.seekTo(0);
                                mediaController.pause();
                            }
                        } catch (Throwable ignore) {
                        }
                    } else {
                        stopAllPlay();
                    }
                }
            }

            @OptIn(markerClass = UnstableApi.class)
            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                // Only one case gets the permission message. The error must be a source error
                // whose cause is an UnexpectedLoaderException wrapping a SecurityException, and
                // its message must mention the media-store file path. That case also flags the
                // "video" permission item; every other branch shows the generic open-failure
                // toast.
                if (error instanceof ExoPlaybackException) {
                    ExoPlaybackException exoPlaybackException = (ExoPlaybackException) error;
                    if (exoPlaybackException.type == ExoPlaybackException.TYPE_SOURCE) {
                        // 处理底层数据源错误（比如 FileNotFoundException）
                        Throwable cause = exoPlaybackException.getCause();
                        if (cause instanceof Loader.UnexpectedLoaderException) {
                            Loader.UnexpectedLoaderException e = (Loader.UnexpectedLoaderException) cause;
                            Throwable loaderCause = e.getCause();
                            if (loaderCause instanceof SecurityException) {
                                String message = loaderCause.getMessage();
                                if (!TextUtils.isEmpty(message) && message.contains("content://media/external/file/")) {
                                    ToastUtils.showShort(contextOf(PlayerManager.this), StringResources.no_permission);
                                    PermissionItemNotifier.setPermissionItemLiveData("video");
                                } else {
                                    ToastUtils.showShort(contextOf(PlayerManager.this), StringRes2.vp_file_open_failure);
                                }
                            } else {
                                ToastUtils.showShort(contextOf(PlayerManager.this), StringRes2.vp_file_open_failure);
                            }
                        } else {
                            ToastUtils.showShort(contextOf(PlayerManager.this), StringRes2.vp_file_open_failure);
                        }
                    } else {
                        ToastUtils.showShort(contextOf(PlayerManager.this), StringRes2.vp_file_open_failure);
                    }
                } else {
                    ToastUtils.showShort(contextOf(PlayerManager.this), StringRes2.vp_file_open_failure);
                }
                // Every error, whatever toast was shown, ends with a full teardown of the UI, the
                // listener and the controller connection.
                stopAllPlay();
            }

            @Override
            public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
                Player.Listener.super.onMediaItemTransition(mediaItem, reason);
                // The save timer starts here only for a transition reason equal to 3. Any other
                // reason leaves the timer as it is, and onIsPlayingChanged handles ordinary
                // starts.
                if (reason == 3) {
                    startRecordPlayPositionTimer();
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // When playback stops, the position is saved before the timer is cancelled, so the
                // last stretch is never lost. When playback starts, the call does nothing if a
                // timer is already running.
                if (isPlaying) {
                    startRecordPlayPositionTimer();
                } else {
                    recordPlayPosition();
                    stopRecordPlayPositionTimer();
                }
            }

            @OptIn(markerClass = UnstableApi.class)
            @Override
            public void onTracksChanged(@NonNull Tracks tracks) {
                if (LogUtils.debugEnabled) {
                    Log.e(tag, "--onTracksChanged-tracks=" + tracks + ",groups=" + tracks.getGroups().size());
                }
                List<Tracks.Group> groups = tracks.getGroups();
                // With no groups the method returns before lastMediaId is updated. A later
                // non-empty track change for the same item therefore still triggers
                // auto-selection.
                if (groups.isEmpty()) {
                    return;
                }
                autoSelectSubtitleAndAudioTrack(PlayerManager.controllerOf(PlayerManager.this), tracks);
            }
        };
    }

    public static Context contextOf(PlayerManager playerManager) {
        return playerManager.context;
    }

    //是否可以切换到全屏播放
    public boolean canSwitchToFullScreenPlay() {
        // Returns true unless a checker was supplied through the Builder, in which case the
        // checker decides on every call.
        boolean canFullScreenPlay = true;
        if (null != fullScreenChecker) {
            canFullScreenPlay = fullScreenChecker.canFullScreenPlay();
        }
        return canFullScreenPlay;
    }

    public boolean isPlayerActivityNotExists() {
        return playerActivity == null;
    }

    /**
     * Returns false below API 23 and whenever the settings query throws. On such devices
     * showPlayUIAndReturnFixExpected falls back to the full-screen activity.
     */
    public boolean hasDrawOverPermission(Context context) {
        boolean hasDrawOverlayPermission = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hasDrawOverlayPermission = Settings.canDrawOverlays(context);
            }
        } catch (Throwable ignore) {
        }
        return hasDrawOverlayPermission;
    }

    //显示悬浮窗或者全屏播放界面，然后异步生成MediaItemWrapper并播放
    public void playWithPath(Context context, String targetFile, String targetUri, String targetTitle, boolean drawOverPermit) {
        // Calls made before init finishes do nothing at all: no UI and no playback.
        if (!inited) {
            return;
        }
        boolean fixExpected = showPlayUIAndReturnFixExpected(context, drawOverPermit);
        // The && binds tighter than ||, so this is (drawOverPermit && fixExpected) || guideShowed.
        // For example, with a floating request but no overlay permission, fixExpected is false, so
        // autoplay happens only if the guide was shown. With a full-screen request, the result
        // equals guideShowed.
        boolean autoPlay = drawOverPermit && fixExpected || getInstance().isGuideShowed();
        //在后台线程生成MediaItemWrapper实例，然后在主线程播放
        Futures.addCallback(Futures.submit(() -> generateMediaItemWrapper(targetFile, targetUri, targetTitle, autoPlay),
                AppExecutors.getInstance().getExecutor()), new FutureCallback<MediaItemWrapper>() {

            @Override
            public void onSuccess(MediaItemWrapper mediaItemWrapper) {
                // This callback runs on the main thread executor, so the controller is only
                // touched from that thread.
                playByMediaController(mediaItemWrapper);
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                ToastUtils.showShort(context, StringRes2.vp_file_open_failure);
            }
        }, AppExecutors.getInstance().getMainThread());
    }

    /**
     * The return value is what playWithPath uses to decide autoplay. With a floating request it
     * returns true when the window is already visible or can be shown, and false when it falls
     * back to full screen. Otherwise it returns false when a floating window is visible, after
     * only saving the position. It returns true when a live activity is reused or a new one is
     * launched.
     */
    private boolean showPlayUIAndReturnFixExpected(Context context, boolean drawOverPermit) {
        if (drawOverPermit) {
            //悬浮窗显示
            if (floatingPlayerShowing()) {
                return true;
            }
            //创建悬浮播放器窗口
            if (hasDrawOverPermission(context)) {
                // The window is 160dp high and as wide as the screen minus 16dp on each side. Each
                // dp value is rounded by +0.5 truncation, and the margin is rounded before it is
                // doubled. At density 2.0 on a 1080px-wide screen this gives 320 by 1080 - 32*2 =
                // 1016.
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                float density = displayMetrics.density;
                //高160dp，宽为屏幕宽度减去左右各16dp
                playVideoByFloatingWindow(context.getApplicationContext(), (int) (160 * density + 0.5F), displayMetrics.widthPixels - (int) (16 * density + 0.5F) * 2);
                return true;
            }
            //全屏播放
            playWithFullScreen(context);
            return false;
        }
        //全屏显示
        if (floatingPlayerShowing()) {
            // Here neither the floating window is closed nor an activity started; only the current
            // position is saved.
            recordPlayPosition();
            return false;
        }
        // An existing activity that is not finishing is reused as it is, without sending it a new
        // intent.
        if (playerActivity != null && !playerActivity.isFinishing()) {
            return true;
        }
        //如果没有创建，那么跳转全屏播放
        playWithFullScreen(context);
        return true;
    }

    public boolean floatingPlayerShowing() {
        boolean showFloatingWindow = false;
        if (null != floatingWindow) {
            showFloatingWindow = floatingWindow.isShowing();
        }
        return showFloatingWindow;
    }

    public boolean isAutoSwitchScreenOrientation() {
        boolean autoSwitchScreenOrientation = false;
        if (null != preferences) {
            autoSwitchScreenOrientation = preferences.isAutoSwitchScreenOrientation();
        }
        return autoSwitchScreenOrientation;
    }

    /**
     * Read by the process ON_STOP observer. Without configured PlayerSettings, playback is always
     * paused when the app goes to the background.
     */
    private boolean canPlayInBackground() {
        boolean canPlayOnBackground = false;
        if (null != preferences) {
            canPlayOnBackground = preferences.canPlayOnBackground();
        }
        return canPlayOnBackground;
    }

    public boolean isGuideShowed() {
        boolean guideShowed = false;
        if (null != preferences) {
            guideShowed = preferences.isGuideShowed();
        }
        return guideShowed;
    }

    public void setGuideShowed() {
        if (null != preferences) {
            preferences.setGuideShowed();
        }
    }

    /**
     * Nulling the field after destroy makes the next playVideoByFloatingWindow call build a new
     * window.
     */
    public void destroyFloatingWindow() {
        if (null != floatingWindow) {
            floatingWindow.destroy();
            floatingWindow = null;
        }
    }

    /**
     * Height and width apply only when the window is first created. An existing window is shown
     * again at its original size, and creation or show failures are swallowed.
     */
    public void playVideoByFloatingWindow(Context context, int height, int width) {
        if (!inited) {
            return;
        }
        try {
            if (null == floatingWindow) {
                floatingWindow = new FloatingPlayerWindow(context, height, width);
            }
            floatingWindow.showFloatingWindow();
        } catch (Exception ignore) {
        }
    }

    /**
     * SINGLE_TOP together with NEW_TASK lets a running player activity at the top receive this
     * intent instead of stacking a copy. Launch failures are swallowed silently.
     */
    public void playWithFullScreen(Context context) {
        if (!inited) {
            return;
        }
        try {
            Intent intent = new Intent(context, ExoVideoPlayerActivity.class);
            //在新任务中启动，如果已在栈顶则复用该实例
            //无论如何，它都会收到新的 Intent。
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            //自动适配屏幕方向
            intent.putExtra("auto_adapt_screen_orientation", isAutoSwitchScreenOrientation());
            context.startActivity(intent);
        } catch (Exception ignore) {
        }
    }

    /**
     * The wrapper carries no item. mediaControllerDone therefore leaves the controller's current
     * item untouched when there is one, and tears everything down when there is none.
     */
    public void resumeVideoPlayer(Context context) {
        if (!inited) {
            return;
        }
        destroyFloatingWindow();
        playByMediaController(new MediaItemWrapper(null, 0, true));
        playWithFullScreen(context);
    }

    @NonNull
    private MediaItemWrapper generateMediaItemWrapper(String targetFile, String targetUri, String targetTitle,boolean playWhenReady) {

        Uri uri = Uri.parse(targetUri);
        if (null == uri) {
            return new MediaItemWrapper(null, 0,false);
        }
        MediaItem.Builder builder = new MediaItem.Builder()
                .setMediaId(String.valueOf(uri.hashCode()))
                .setUri(uri)
                //设置标题
                .setMediaMetadata(new MediaMetadata.Builder()
                        .setTitle(TextUtils.isEmpty(targetTitle) ? getTitleFromFile(targetFile) : targetTitle)
                        .build());
        PlayRecordManager playRecordManager = PlayRecordManager.getInstance();
        //从数据库中读取播放记录，这里会阻塞读取
        PlayRecord playRecord = playRecordManager.getPlayRecordByPath(uri.toString());
        // On first sight of a URI, a record keyed by its string form is inserted. The item gets
        // neither extras nor subtitles and starts at 0.
        if (null == playRecord) {
            playRecordManager.insertPlayRecord(new PlayRecord(uri.toString()));
            return new MediaItemWrapper(builder.build(), 0,playWhenReady);
        }
        // External subtitle files linked in the record become subtitle configurations. The saved
        // subtitle and audio track ids go into the metadata extras, where
        // autoSelectSubtitleAndAudioTrack reads them back.
        List subtitleFiles = new ArrayList<>(SubtitleFileUtil.parseSubtitleFileListSync(playRecord.getAssociatedExternalSubtitleFiles(), 2));
        Bundle bundle = new Bundle();
        bundle.putString("selected_subtitle_track", playRecord.getSelectedSubtitleTrack());
        bundle.putString("selected_audio_track", playRecord.getSelectedAudioTrack());
        MediaItem item = new MediaItem.Builder()
                .setMediaId(String.valueOf(uri.hashCode()))
                .setUri(uri)
                .setSubtitleConfigurations(MediaPlayerHelper.generateSubtitleConfigurations(subtitleFiles))
                //设置标题
                .setMediaMetadata(new MediaMetadata.Builder()
                        .setExtras(bundle)
                        .setTitle(TextUtils.isEmpty(targetTitle) ? getTitleFromFile(targetFile) : targetTitle)
                        .build()
                ).build();
        long startPositionMs = playRecord.getCurrentPosition();
        // A saved position at or past the saved duration restarts from 0. For example, 120000 of
        // 120000 ms gives 0, while 90000 of 120000 ms resumes at 90000.
        if (startPositionMs >= playRecord.getDuration()) {
            startPositionMs = 0;
        }
        return new MediaItemWrapper(item, startPositionMs,playWhenReady);
    }

    /**
     * Prefers the title read from the file's media data and falls back to the URL-decoded file
     * name taken from the path.
     */
    private String getTitleFromFile(String targetFile) {
        String videoTitle = VideoInfo.getTitleFromMediaData(PlayerManager.getInstance().getContext(), targetFile);
        if (!TextUtils.isEmpty(videoTitle)) {
            return videoTitle;
        }
        return UriUtils.decodeUrlUtf8(VideoInfo.getFileNameByAbsolutePath(targetFile));
    }

    //释放相关资源，移除监听
    public void stopAllPlay() {
        // Order matters here. The UI is closed first, and the position is saved while the
        // controller is still connected, since recordPlayPosition does nothing without a
        // connection. Then the timer is stopped, the listener removed, and the connection
        // released.
        destroyFloatingWindow();
        if (playerActivity != null) {
            playerActivity.finish();
        }
        //记录播放进度并停止定时器
        recordPlayPosition();
        stopRecordPlayPositionTimer();
        //先移除所有监听
        if (null != mediaController && null != playerListener) {
            mediaController.removeListener(playerListener);
            playerListener = null;
            //释放MediaController
            mediaController = null;
        }
        if (null != controllerFuture) {
            MediaController.releaseFuture(controllerFuture);
            controllerFuture = null;
        }
        lastMediaId.set(null);
    }

    public static void setPlayerActivity(PlayerManager playerManager,ExoVideoPlayerActivity playerActivity) {
        playerManager.playerActivity = playerActivity;
    }

    /**
     * Pauses only while playing; with no controller or a paused player it does nothing.
     */
    public void pauseVideo() {
        if (null != mediaController && mediaController.isPlaying()) {
            MediaPlayerHelper.pauseVideo(mediaController);
        }
    }

    //初始化配置
    public static class Builder {
        /**
         * init reads these options through the private static getters, and any unset option stays
         * null. With null settings the defaults apply: full screen allowed, no background play,
         * guide not shown.
         */
        private Executor localIoExecutor;
        private Executor diskIoExecutor;
        private PlayerSettings preferencesOption;

        private FullScreenChecker fullScreenCheckerOption;

        public Builder setLocalIo(Executor localIo) {
            this.localIoExecutor = localIo;
            return this;
        }

        public Builder setDiskIo(Executor diskIo) {
            this.diskIoExecutor = diskIo;
            return this;
        }

        public Builder setSPreferences(PlayerSettings preferencesOption) {
            this.preferencesOption = preferencesOption;
            return this;
        }

        public Builder setCanSwitchToFullScreenPlay(FullScreenChecker fullScreenCheckerOption) {
            this.fullScreenCheckerOption = fullScreenCheckerOption;
            return this;
        }

        public void build() {

        }

        private static Executor getLocalIoExecutor(Builder builder) {
            return builder.localIoExecutor;
        }

        private static Executor getDiskIoExecutor(Builder builder) {
            return builder.diskIoExecutor;
        }

        private static PlayerSettings getPreferences(Builder builder) {
            return builder.preferencesOption;
        }

        private static FullScreenChecker getFullScreenChecker(Builder builder) {
            return builder.fullScreenCheckerOption;
        }

    }

    /**
     * Static accessors used by the anonymous callbacks and listener in this class to read and
     * write the controller, the listener and the context.
     */
    public static MediaController controllerOf(PlayerManager mediaPlayerServiceConnectionManager) {
        return mediaPlayerServiceConnectionManager.mediaController;
    }

    public static Player.Listener playerListenerOf(PlayerManager playerManager) {
        return playerManager.playerListener;
    }

    public static void setController(PlayerManager playerManager, MediaController controller) {
        playerManager.mediaController = controller;
    }

    /**
     * Connects asynchronously to the session of VideoPlaybackService, with callbacks on the main
     * thread. The listener is attached before the pending request is applied, so state changes
     * caused by setMediaItem and prepare already reach it. A null controller or a failed
     * connection leads to a full teardown.
     */
    private void initMediaController() {
        controllerFuture = new MediaController.Builder(context, new SessionToken(context, new ComponentName(context, VideoPlaybackService.class))).buildAsync();
        Futures.addCallback(controllerFuture, new FutureCallback<MediaController>() {

            @Override
            public void onSuccess(MediaController controller) {
                if (null == controller) {
                    stopAllPlay();
                    return;
                }
                setController(PlayerManager.this, controller);
                setPlayerListener(PlayerManager.this, createListenerOf(PlayerManager.this));
                controllerOf(PlayerManager.this).addListener(playerListenerOf(PlayerManager.this));
                onControllerReady(PlayerManager.this);
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                stopAllPlay();
            }
        }, AppExecutors.getInstance().getMainThread());
    }

    public static void setPlayerListener(PlayerManager playerManager, Player.Listener listener) {
        playerManager.playerListener = listener;
    }

    public static void onControllerReady(PlayerManager manager) {
        manager.mediaControllerDone();
    }

    /**
     * Only called once the controller is connected. If neither the controller nor the request has
     * an item, everything is torn down. Two items with different ids switch media at the saved
     * start position; equal ids only resume if paused, ignoring the start position. Only a new
     * item does the first-time setup and prepare; only a current item does nothing.
     */
    private void mediaControllerDone() {
        MediaItem currentMediaItem = mediaController.getCurrentMediaItem();
        MediaItemWrapper wrapper = pendingWrapper;
        MediaItem newItem = wrapper == null ? null : MediaItemWrapper.getItem(wrapper);
        long startMs = wrapper == null ? 0 : MediaItemWrapper.getStartPositionMs(wrapper);
        boolean playWhenReady = wrapper != null && MediaItemWrapper.isPlayWhenReady(wrapper);
        if (currentMediaItem == null && newItem == null) {
            stopAllPlay();
            return;
        }
        if (currentMediaItem != null && newItem != null) {
            if (!TextUtils.equals(currentMediaItem.mediaId, newItem.mediaId)) {
                // 切换媒体
                mediaController.setPlayWhenReady(playWhenReady);
                mediaController.setMediaItem(newItem, startMs);
            } else {
                if (!mediaController.isPlaying()) {
                    mediaController.play();
                }
            }
        } else if (newItem != null) {
            // 首次设置
            mediaController.setRepeatMode(Player.REPEAT_MODE_OFF);
            // The true argument lets the player manage audio focus itself with the default
            // attributes.
            mediaController.setAudioAttributes(AudioAttributes.DEFAULT, true);
            mediaController.setPlayWhenReady(playWhenReady);
            mediaController.setMediaItem(newItem, startMs);
            mediaController.prepare();
        }
    }

    /**
     * The request is stored first. It is applied now if connected, or a connection is started if
     * none is pending. If several requests arrive while connecting, only the last one is applied
     * once the connection completes.
     */
    private void playByMediaController(MediaItemWrapper wrapper) {
        pendingWrapper = wrapper;
        if (MediaPlayerHelper.isConnected(mediaController)) {
            mediaControllerDone();
        } else if (null == controllerFuture) {
            //初始化MediaController
            initMediaController();
        }
    }

    /**
     * MediaItem 包装类，用于携带 MediaItem 及其对应的起始播放位置。
     */
    public static final class MediaItemWrapper extends DataSourceBase {
        /**
         * Null for the resume request built by resumeVideoPlayer; mediaControllerDone treats that
         * as "keep the current item".
         */
        private final MediaItem item;
        private final long startPositionMs;

        private final boolean playWhenReady;

        private MediaItemWrapper(MediaItem item, long startPositionMs,boolean playWhenReady) {
            this.item = item;
            this.startPositionMs = startPositionMs;
            this.playWhenReady = playWhenReady;
        }

        /**
         * Equality compares all three fields, the same ones hashCode uses, so equal wrappers
         * always hash alike.
         */
        private boolean isSameWrapper(Object object) {
            if (object instanceof MediaItemWrapper) {
                MediaItemWrapper that = (MediaItemWrapper) object;
                return playWhenReady == that.playWhenReady && startPositionMs == that.startPositionMs && Objects.equals(item, that.item);
            }
            return false;
        }

        private Object[] toValues() {
            Object[] values = new Object[]{item, startPositionMs, playWhenReady};
            return values;
        }

        /**
         * Static getters used by mediaControllerDone; they return the same values as the instance
         * accessors further down.
         */
        public static MediaItem getItem(MediaItemWrapper wrapper) {
            return wrapper.item;
        }

        public static boolean isPlayWhenReady(MediaItemWrapper wrapper) {
            return wrapper.playWhenReady;
        }

        public static long getStartPositionMs(MediaItemWrapper wrapper) {
            return wrapper.startPositionMs;
        }

        @Override
        public final boolean equals(@Nullable Object object) {
            return isSameWrapper(object);
        }

        @Override
        public final int hashCode() {
            return HashUtil.hashOf(playWhenReady, startPositionMs, item);
        }

        public MediaItem item() {
            return this.item;
        }

        public boolean playWhenReady() {
            return this.playWhenReady;
        }

        public long startPositionMs() {
            return this.startPositionMs;
        }

        @NonNull
        @Override
        public final String toString() {
            return ToStringHelper.format(toValues(), MediaItemWrapper.class, "a;b;c");
        }

    }

    /**
     * The timer runs for 36,000,000 ms, which is 10 hours or 3600 ticks of 10 s, and saves the
     * position on each tick. The field stays set after the timer finishes, so a new one starts
     * only after stopRecordPlayPositionTimer.
     */
    private void startRecordPlayPositionTimer() {
        if (null == positionTimer) {
            //每10秒保存一次播放进度
            positionTimer = new CountDownTimer(10 * 60 * 60 * 1000L, 10 * 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    recordPlayPosition();
                }

                @Override
                public void onFinish() {
                }
            };
            positionTimer.start();
        }
    }

    /**
     * Cancelling and nulling the timer lets the next start call create a fresh one.
     */
    private void stopRecordPlayPositionTimer() {
        if (null != positionTimer) {
            positionTimer.cancel();
            positionTimer = null;
        }
    }

    // 记录当前播放位置
    private void recordPlayPosition() {
        // Nothing is saved without a connection, a URI or a positive duration. Positions within
        // one second of the end, on either side, are stored as 0. For example, 59500 of 60000 ms
        // saves 0, while 30000 saves 30000.
        if (MediaPlayerHelper.isConnected(mediaController)) {
            long currentPosition = MediaPlayerHelper.getVideoCurrentPosition(mediaController);
            long duration = MediaPlayerHelper.getVideoDuration(mediaController);
            String currentUri = MediaPlayerHelper.getUri(mediaController);
            if (!TextUtils.isEmpty(currentUri) && duration > 0) {
                long absDuration = currentPosition;
                long remain = duration - absDuration;
                if (Math.abs(remain) < 1000) {
                    //如果还剩不到1s，则设置播放进度为0
                    absDuration = 0;
                }
                PlayRecordManager.getInstance().updatePlayRecordDurationAndPlayTime(absDuration, duration, currentUri);
            }
        }
    }

    //根据播放选择最好的字幕和音轨
    @OptIn(markerClass = UnstableApi.class)
    private void autoSelectSubtitleAndAudioTrack(MediaController mediaController, Tracks tracks) {
        // Runs once per media id, guarded by lastMediaId. For subtitles, a saved track id wins;
        // otherwise a language-based default is picked and written back to the play record. Audio
        // is chosen only from a saved id. Extras exist only when a play record existed at load
        // time, so new media always gets the default subtitle choice.
        String currentPlayUri = MediaPlayerHelper.getCurrentItemMediaId(mediaController);
        BaseBundle extras = MediaPlayerHelper.getMediaMetaDataExtra(mediaController);
        if (!TextUtils.isEmpty(currentPlayUri) && !TextUtils.equals(currentPlayUri, lastMediaId.get())) {
            List<String> selectFormatIds = new ArrayList<>();
            String selectSubTrackId = "";
            if (null != extras) {
                selectSubTrackId = extras.getString("selected_subtitle_track");
            }
            if (!TextUtils.isEmpty(selectSubTrackId)) {
                selectFormatIds.add(selectSubTrackId);
            } else {
                //如果上次选择的字幕轨道为空,那么选择默认字幕
                String defaultSubtitleTrackId = getDefaultSubtitleTrackFormatIdByLanguage(tracks);
                if (!TextUtils.isEmpty(defaultSubtitleTrackId)) {
                    selectFormatIds.add(defaultSubtitleTrackId);
                    //更新字幕选择
                    String dataSource = MediaPlayerHelper.getUri(PlayerManager.this.mediaController);
                    PlayRecordManager.getInstance().selectSubtitleTrack(dataSource, defaultSubtitleTrackId);
                }
            }
            String selectAudioTrackId = "";
            if (null != extras) {
                selectAudioTrackId = extras.getString("selected_audio_track");
            }
            if (!TextUtils.isEmpty(selectAudioTrackId)) {
                selectFormatIds.add(selectAudioTrackId);
            }
            if (!selectFormatIds.isEmpty()) {
                MediaPlayerHelper.selectTargetTrackByFormatIds(mediaController, selectFormatIds);
            }
            // The id is recorded even when nothing was selected, so later track changes for the
            // same item do not redo the selection.
            lastMediaId.set(currentPlayUri);
        }
    }

    @OptIn(markerClass = UnstableApi.class)
    private String getDefaultSubtitleTrackFormatIdByLanguage(Tracks tracks) {
        // Collects the text track groups and picks the first whose first format's language matches
        // the preferred language. A match means either string contains the other, so "pt" and
        // "pt-BR" match. If nothing matches, the first text group is used. An empty string means
        // there are no text tracks.
        List<TrackGroup> subtitleTracks = new ArrayList<>();
        for (Tracks.Group group : tracks.getGroups()) {
            TrackGroup trackGroup = group.getMediaTrackGroup();
            if (trackGroup.type == C.TRACK_TYPE_TEXT) {
                subtitleTracks.add(trackGroup);
            }
        }
        if (LogUtils.debugEnabled) {
            Log.d(tag, "selectDefaultTracks subtitleTracks=" + subtitleTracks.size());
        }
        if (!subtitleTracks.isEmpty()) {
            String local = LanguageUtil.getLocaleLanguage();
            String savedLanguage = LanguageUtil.getSavedLanguage(StorageHelper.getInstance());
            TrackGroup group = subtitleTracks.get(0);
            for (TrackGroup g : subtitleTracks) {
                String lang = g.getFormat(0).language;
                if (LogUtils.debugEnabled) {
                    Log.d(tag, "selectDefaultTracks language=" + lang + ",local=" + local + ",savedLanguage=" + savedLanguage);
                }
                // A non-empty saved language always replaces the locale. Once replaced, the two
                // are equal, so later iterations leave it unchanged.
                if (!TextUtils.equals(local, savedLanguage) && !TextUtils.isEmpty(savedLanguage)) {
                    local = savedLanguage;
                }
                if (!TextUtils.isEmpty(lang) && (local.contains(lang) || lang.contains(local))) {
                    group = g;
                    break;
                }
            }
            // The fallback group is the first text group found. Only the id of its first format is
            // returned, whatever other formats it holds.
            return group.getFormat(0).id;
        }
        return "";
    }
}
