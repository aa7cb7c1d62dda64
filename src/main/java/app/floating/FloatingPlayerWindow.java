/*
 * Shows a draggable overlay window that plays video from the media session of
 * VideoPlaybackService, sized from the video's dimensions. showFloatingWindow first builds and
 * adds the view once, then either binds an already connected MediaController to the PlayerView or
 * starts an asynchronous connection whose success callback does the binding. A shared
 * Player.Listener resizes the window when the video size changes and keeps the play/pause icon in
 * sync. Touches drag the window and toggle the control buttons, and a main-looper Handler hides
 * them again 6 seconds after they are shown. destroy tears everything down and nulls the fields,
 * so a later initFloatingWindowIfNeed call rebuilds the view.
 */
package app.floating;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.session.MediaController;
import androidx.media3.session.SessionToken;
import androidx.media3.ui.CaptionStyleCompat;
import androidx.media3.ui.PlayerView;
import androidx.media3.ui.SubtitleView;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.xx.videoplayer.exo.VideoPlaybackService;
import com.xx.videoplayer.util.MediaPlayerHelper;

import app.util.ScreenUtils;
import app.util.ToastUtils;

import app.player2.ColorRes;
import app.player2.DrawableRes2;
import app.player2.IdRes2;
import app.player2.LayoutRes;
import app.player2.PlayerManager;
import app.player2.StringRes2;

/**
 * Controller callbacks arrive through the main executor and the Handler uses the main looper, so
 * views are only touched on the main thread.
 */
public class FloatingPlayerWindow {

    private final Context appContext;
    /**
     * Becomes null in closeWindow, after which no auto-hide messages are scheduled.
     */
    private Handler handler;
    private MediaController mediaController;
    /**
     * Kept so closeWindow can release the controller or cancel a pending connection, and so
     * showFloatingWindow does not start a second connection while one is pending.
     */
    private ListenableFuture<MediaController> controllerFuture;

    private ImageView closeBtn, playPauseBtn, maxWindowBtn;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View floatingView;
    /**
     * Raw screen position of the previous touch event; dragging applies the difference between
     * successive events.
     */
    private float touchRawX, touchRawY;
    private PlayerView playerView;
    /**
     * Recomputed on every createWindowLayoutParams call as 160dp rounded to pixels, e.g. 320 px at
     * density 2.
     */
    private int minDimension;  // Minimum width/height of floatWindow
    private int maxWidth;      // Maximum available width of floatWindow (screen width - padding)
    /**
     * Starts from the constructor arguments and is replaced once the player reports a nonzero
     * size.
     */
    private int videoWidth;    // Video width collected from onVideoSizeChanged()
    private int videoHeight;   // Video height collected from onVideoSizeChanged()

    /**
     * Any Throwable from teardown is swallowed, so callers can invoke this at any point, even
     * twice.
     */
    public void destroy() {
        try {
            closeWindow();
        } catch (Throwable ignore) {
        }
    }

    /**
     * True only between addView and removeView, while the inflated view is attached to a parent.
     */
    public boolean isShowing() {
        return windowManager != null && floatingView != null && floatingView.getParent() != null;
    }

    /**
     * Note the argument order: height comes before width.
     */
    public FloatingPlayerWindow(Context context, int videoHeight, int videoWidth) {
        //use application context
        this.appContext = context.getApplicationContext();
        this.videoHeight = videoHeight;
        this.videoWidth = videoWidth;
        // Message 111 is posted with a 6000 ms delay from the ACTION_UP touch handler and removed
        // in bulk by closeWindow.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // 111: hide the controller buttons
                if (msg.what == 111) {
                    hideController();
                }
            }
        };
    }

    /**
     * Forces 10sp white text with a black outline on a transparent background; turning off
     * embedded styles and font sizes keeps cue styling from the stream from overriding it. Does
     * nothing if the layout has no SubtitleView.
     */
    @OptIn(markerClass = UnstableApi.class)
    private void changeSubtitleViewColor() {
        SubtitleView subtitleView = playerView.getSubtitleView();
        if (subtitleView == null) {
            return;
        }
        subtitleView.setFixedTextSize(Dimension.SP, 10);
        subtitleView.setStyle(new CaptionStyleCompat(Color.WHITE,
                Color.TRANSPARENT,
                Color.TRANSPARENT,
                CaptionStyleCompat.EDGE_TYPE_OUTLINE,
                Color.BLACK,
                null));
        subtitleView.setApplyEmbeddedStyles(false);
        subtitleView.setApplyEmbeddedFontSizes(false);
    }

    /**
     * Removes the view first, ignoring errors such as a view that is no longer attached, then
     * stops timers and detaches the player. The listener is removed before the controller
     * reference is dropped so no later size change tries to update the removed window.
     */
    private void closeWindow() {
        try {
            if (windowManager != null && floatingView != null) {
                windowManager.removeView(floatingView);
            }
        } catch (Throwable ignore) {
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (mediaController != null) {
            mediaController.removeListener(playerListener);
            mediaController = null;
        }
        if (controllerFuture != null) {
            // Releases the controller if the connection finished, or cancels the connection if it
            // is still pending.
            MediaController.releaseFuture(controllerFuture);
            controllerFuture = null;
        }
        if (playerView != null) {
            playerView.setPlayer(null);
        }
        windowManager = null;
        floatingView = null;
        playerView = null;
    }


    /**
     * Registered on the controller in onSuccess and removed in closeWindow.
     */
    private final Player.Listener playerListener = new Player.Listener() {

        @Override
        public void onVideoSizeChanged(@NonNull VideoSize newVideoSize) {
            Player.Listener.super.onVideoSizeChanged(newVideoSize);
            // A zero width means the size is not known yet, and an unchanged size needs no
            // relayout. The dragged x/y offsets are saved because createWindowLayoutParams returns
            // fresh params centered on screen.
            if (newVideoSize.width != 0 && (newVideoSize.width != videoWidth || newVideoSize.height != videoHeight)) {
                videoWidth = newVideoSize.width;
                videoHeight = newVideoSize.height;
                int lastX = layoutParams.x;
                int lastY = layoutParams.y;
                // Must run after the fields above are updated, since the new size is computed from
                // them.
                layoutParams = createWindowLayoutParams();
                if (windowManager != null) {
                    layoutParams.x = lastX;
                    layoutParams.y = lastY;
                    windowManager.updateViewLayout(floatingView, layoutParams);
                }
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            updatePlayBtn(isPlaying);
        }
    };

    /**
     * Uses the overlay window type on API 26 and newer and the system alert type below it.
     * Gravity.CENTER makes x and y offsets from the screen center, which the drag handler adjusts.
     * Width and height are computed in pixels from the video size, then clamped by height, minimum
     * size and maximum width, in that order.
     */
    private WindowManager.LayoutParams createWindowLayoutParams() {
        int overriLayoutParamsType = Build.VERSION.SDK_INT >= 26 ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // LayoutParams
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(
                // Set window size
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,

                // Set window type
                overriLayoutParamsType,
                // Not focusable: key events go to the windows behind
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        float density = metrics.density;
        int divice_width = metrics.widthPixels;
        int divice_height = metrics.heightPixels;
        // Example at density 3: minDimension is 480 px and padding becomes 48 + 48 = 96 px, so a
        // 1080 px wide screen gives maxWidth 984.
        minDimension = (int) (160 * density + 0.5f);
        int padding = (int) (16 * density + 0.5f);
        padding += padding;
        maxWidth = divice_width - padding;
        int shortEdge = Math.min(divice_width, divice_height);

        mParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mParams.gravity = Gravity.CENTER;
        // This starting value survives only for landscape videos whose width lies strictly between
        // two thirds of the short edge and the short edge; every other branch overwrites it.
        int windowWidth = videoWidth - padding;
        int windowHeight;
        // Portrait videos get the minimum width and a height from the aspect ratio: 1080x1920 at
        // density 3 gives 480 x 1920*480/1080 = 853.
        if (videoWidth < videoHeight) {
            windowWidth = minDimension;
            windowHeight = videoHeight * windowWidth / videoWidth;
        } else {
            // With a 1080 px short edge the threshold is 720: a 640x360 video gets 720 x
            // 360*720/640 = 405, while a 1920x1080 video is wider than the short edge and gets
            // 1080-96 = 984 x 1080*984/1920 = 553.
            if (videoWidth != 0 && videoWidth <= shortEdge) {
                // Videos up to 2/3 of the short edge, or exactly as wide as it, get 2/3 of the short edge
                int threshold = shortEdge * 2 / 3;
                if (videoWidth <= threshold || videoWidth == shortEdge) {
                    windowWidth = threshold;
                }
            } else {
                windowWidth = shortEdge - padding;
            }
            // For example, a 900x500 video on a 1080 px short edge keeps width 900-96 = 804 and
            // takes height 500 unscaled.
            if (videoWidth < shortEdge && videoWidth > shortEdge * 2 / 3) {
                // Video width lies between 2/3 of the short edge and the short edge:
                // use the video's own height, or 16:9 when it is unknown
                windowHeight = videoHeight > 0 ? videoHeight : (windowWidth / 16 * 9);
            } else {
                // Calculate floatWindow width and height based on video's long/short edge ratio
                windowHeight = videoHeight * windowWidth / videoWidth;
            }
        }
        // On a 2340 px tall screen any height above 1170 drops to 780, with width rescaled by the
        // video's ratio.
        if (windowHeight > divice_height / 2 && videoHeight > 0) {
            // Height shouldn't exceed half of screen height, otherwise further scale down floatWindow
            windowHeight = divice_height / 3;
            windowWidth = videoWidth * windowHeight / videoHeight;
        }
        // Window height less than minimum height of floatingWindow, raise it to the minimum
        if (windowHeight < minDimension) {
            windowWidth = videoWidth * minDimension / videoHeight;
            windowHeight = minDimension;
        } else if (windowWidth < minDimension) {
            // Same as above
            windowHeight = videoHeight * minDimension / videoWidth;
            windowWidth = minDimension;
        }
        // If width still exceeds the maximum width, scale down further
        if (windowWidth > maxWidth) {
            windowHeight = videoHeight * maxWidth / videoWidth;
            windowWidth = maxWidth;
        }
        mParams.width = windowWidth;
        mParams.height = windowHeight;
        return mParams;
    }

    /**
     * GONE also removes the buttons from layout, and ACTION_UP uses closeBtn's visibility to
     * decide which way to toggle.
     */
    private void hideController() {
        closeBtn.setVisibility(View.GONE);
        maxWindowBtn.setVisibility(View.GONE);
        playPauseBtn.setVisibility(View.GONE);
    }

    /**
     * A non-null windowManager marks the view as already built; closeWindow nulls it so the next
     * call rebuilds. Must run before mediaControllerDone, which needs playerView.
     */
    @SuppressLint("InflateParams")
    private void initFloatingWindowIfNeed() {
        if (windowManager != null) {
            return;
        }
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        floatingView = ((LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(LayoutRes.video_player_exo_floating_window, null);
        playerView = floatingView.findViewById(IdRes2.floating_player_view);
        playerView.setBackgroundColor(ResourcesCompat.getColor(appContext.getResources(), ColorRes.vp_black, null));

        // Clips the player to 10dp rounded corners; before layout the width is 0 and the outline
        // is left empty.
        final int radius = ScreenUtils.dip2px(appContext, 10);
        playerView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (view.getWidth() > 0) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            }
        });
        playerView.setClipToOutline(true);
        changeSubtitleViewColor();

        closeBtn = floatingView.findViewById(IdRes2.floating_close_btn);
        closeBtn.setImageResource(DrawableRes2.vp_svg_ic_floating_close);
        closeBtn.setBackgroundResource(DrawableRes2.vp_bg_oval_mask);
        closeBtn.setOnClickListener(v -> PlayerManager.getInstance().stopAllPlay());

        maxWindowBtn = floatingView.findViewById(IdRes2.floating_max_window_btn);
        maxWindowBtn.setImageResource(DrawableRes2.vp_svg_ic_floating_fullscreen);
        maxWindowBtn.setBackgroundResource(DrawableRes2.vp_bg_oval_mask);
        // The player is detached from this view before switching. The switch happens only once a
        // controller has connected; otherwise the view just stays detached until
        // mediaControllerDone binds it again.
        maxWindowBtn.setOnClickListener(v -> {
            if (PlayerManager.getInstance().canSwitchToFullScreenPlay()) {
                if (playerView != null) {
                    playerView.setPlayer(null);
                }
                if (mediaController != null) {
                    PlayerManager.getInstance().destroyFloatingWindow();
                    PlayerManager.getInstance().playWithFullScreen(appContext);
                }
            } else {
                ToastUtils.showShort(appContext, StringRes2.vp_cannot_switch_to_full_screen_play);
            }
        });

        playPauseBtn = floatingView.findViewById(IdRes2.floating_video_play_pause_btn);
        // Starts with the pause icon; updatePlayBtn corrects it once a controller is bound.
        playPauseBtn.setImageResource(DrawableRes2.vp_svg_ic_video_pause);
        playPauseBtn.setBackgroundResource(DrawableRes2.vp_bg_oval_mask);
        playPauseBtn.setOnClickListener(v -> {
            // Does nothing unless the controller is connected, e.g. before the connection
            // completes or after closeWindow cleared it.
            MediaController sMediaController = mediaController;
            if (MediaPlayerHelper.isConnected(sMediaController)) {
                if (MediaPlayerHelper.isPlaying(sMediaController)) {
                    MediaPlayerHelper.pauseVideo(sMediaController);
                } else {
                    MediaPlayerHelper.startPlayer(sMediaController);
                }
            }
        });
        // Must be set before the touch listener runs, since dragging edits these params in place.
        layoutParams = createWindowLayoutParams();
        // Set up touch event: drag to move, tap to toggle the controller
        floatingView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Returning true for DOWN is what makes the view receive the MOVE and UP
                    // events that follow.
                    case MotionEvent.ACTION_DOWN:
                        touchRawX = event.getRawX();
                        touchRawY = event.getRawY();
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // Incremental delta: moving from raw x 100 to 130 adds 30 to
                        // layoutParams.x, and the stored position then becomes 130 for the next
                        // event.
                        final int rawX = (int) (event.getRawX() - touchRawX);
                        final int rawY = (int) (event.getRawY() - touchRawY);
                        layoutParams.x += rawX;
                        layoutParams.y += rawY;
                        if (windowManager != null) {
                            windowManager.updateViewLayout(floatingView, layoutParams);
                        }
                        touchRawX = event.getRawX();
                        touchRawY = event.getRawY();
                        return true;
                    // Any UP toggles the controls. When showing them, pending hide messages are
                    // removed first so only the latest tap's 6 second timer counts.
                    case MotionEvent.ACTION_UP:
                        if (closeBtn.getVisibility() == View.VISIBLE) {
                            hideController();
                        } else {
                            showController();
                            if (handler != null) {
                                handler.removeMessages(111);
                                handler.sendEmptyMessageDelayed(111, 6000);
                            }
                        }
                        return true;
                }
                // Other actions, such as ACTION_CANCEL, are not consumed.
                return false;
            }
        });
        // Added last, after the params and listeners are in place.
        windowManager.addView(floatingView, layoutParams);
    }

    /**
     * Connects asynchronously to VideoPlaybackService's session. Callbacks run on the main
     * executor so they can touch views. A null result, a failed future and an exception while
     * binding all end in the same failure path.
     */
    private void initMediaController() {
        SessionToken sessionToken = new SessionToken(appContext, new ComponentName(appContext, VideoPlaybackService.class));
        controllerFuture = new MediaController.Builder(appContext, sessionToken).buildAsync();
        Futures.addCallback(controllerFuture, new FutureCallback<MediaController>() {
            @Override
            public void onSuccess(MediaController result) {
                if (result == null) {
                    mediaControllerInitFailed();
                    return;
                }
                mediaController = result;
                mediaController.addListener(playerListener);
                // Any exception while binding the player to the view is handled like a failed
                // connection.
                try {
                    // Successfully called init controller callback
                    mediaControllerDone();
                } catch (Throwable e) {
                    mediaControllerInitFailed();
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                mediaControllerInitFailed();
            }
        }, ContextCompat.getMainExecutor(appContext));
    }

    /**
     * Safe to call repeatedly: the view is built once, a connected controller is simply rebound,
     * and while a connection is pending nothing more happens because onSuccess will bind it.
     */
    public void showFloatingWindow() {
        initFloatingWindowIfNeed();
        if (MediaPlayerHelper.isConnected(mediaController)) {
            mediaControllerDone();
        } else if (controllerFuture == null) {
            initMediaController();
        }
    }

    /**
     * Requires playerView, so it must follow initFloatingWindowIfNeed.
     */
    private void mediaControllerDone() {
        playerView.setPlayer(mediaController);
        // Sync the play/pause button with the current state
        if (MediaPlayerHelper.isConnected(mediaController)) {
            updatePlayBtn(MediaPlayerHelper.isPlaying(mediaController));
        }
    }

    /**
     * Closing is left to PlayerManager rather than calling destroy directly.
     */
    private void mediaControllerInitFailed() {
        PlayerManager.getInstance().destroyFloatingWindow();
    }

    private void showController() {
        closeBtn.setVisibility(View.VISIBLE);
        maxWindowBtn.setVisibility(View.VISIBLE);
        playPauseBtn.setVisibility(View.VISIBLE);
    }

    /**
     * The icon names the action a tap will take: pause while playing, play otherwise.
     */
    private void updatePlayBtn(boolean isPlaying) {
        if (isPlaying) {
            playPauseBtn.setImageResource(DrawableRes2.vp_svg_ic_video_pause);
        } else {
            playPauseBtn.setImageResource(DrawableRes2.vp_svg_ic_video_play);
        }
    }
}
