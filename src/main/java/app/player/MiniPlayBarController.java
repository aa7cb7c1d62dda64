/*
 * Shows a mini playback bar inside a host FrameLayout and keeps it in sync with the music service
 * through an asynchronously connected Media3 MediaController. show records the parent and starts a
 * connection. Once the future resolves on the main thread, mediaControllerReady inflates the bar,
 * pushes the current item and play state, then registers playerListener for later changes. The
 * fields container, miniPlayer, mediaController and controllerFuture are shared by every callback,
 * and each async callback first checks that its future is still the current one, so a superseded
 * connection cannot act. Disconnection, failure, an emptied playlist or the close button all lead
 * to closePlayer.
 */
package app.player;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.session.MediaController;
import androidx.media3.session.SessionToken;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.ralriren.player.exo.service.MusicPlayerService;
import com.ralriren.ui.MainActivity;
import com.ralriren.views.ClosePlayDialog;

import app.log.PlaybackArguments;
import app.log.PlaybackController;

import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.ScreenUtils;

public class MiniPlayBarController {

    /**
     * Host view the bar is added to; null once the bar is dismissed.
     */
    public FrameLayout container;
    public MiniPlayerView miniPlayer;
    public MediaController mediaController;
    public ClosePlayDialog closeDialog;
    /**
     * The most recent connection attempt; callbacks compare against it to ignore results from
     * older, replaced attempts.
     */
    public ListenableFuture<MediaController> controllerFuture;

    /**
     * Detaches the bar's view from the container and drops both references, so a later show starts
     * from scratch with a newly inflated view.
     */
    public void dismissBar() {
        if (miniPlayer != null) {
            if (container != null) {
                container.removeView(miniPlayer.getRootView());
            }
        }
        if (closeDialog != null) {
            if (closeDialog.isShowing()) {
                DialogUtils.safeDismissDialog(closeDialog);
                // The dialog reference is cleared only when it was showing; a hidden dialog is
                // kept for reuse.
                closeDialog = null;
            }
        }
        miniPlayer = null;
        container = null;
    }

    /**
     * Order matters: the service-side browser holder and the controller are released before the UI
     * is torn down, so no listener callback can reach a half-removed bar.
     */
    private void closePlayer() {
        PlaybackController.MediaBrowserHolder.release();
        releaseAll();
        dismissBar();
    }

    /**
     * Each field is copied and nulled before its object is released, so a callback fired during
     * removal or release sees no controller or future and the stale checks treat it as superseded.
     */
    public void releaseAll() {
        MediaController tempController = mediaController;
        PlaybackArguments.logError("releaseAll tempController=" + tempController
                + ",mediaControllerFuture=" + controllerFuture);
        mediaController = null;
        if (tempController != null) {
            tempController.removeListener(playerListener);
        }
        ListenableFuture<MediaController> tempFuture = controllerFuture;
        controllerFuture = null;
        if (tempFuture != null) {
            PlaybackArguments.logError("float bar media controller release");
            MediaController.releaseFuture(tempFuture);
        }
    }

    /**
     * Showing means the bar's root view is actually a child of the container, not merely that both
     * references are set.
     */
    private boolean isBarShowing() {
        return container != null
                && miniPlayer != null && container.indexOfChild(miniPlayer.getRootView()) >= 0;
    }

    public void show(Context context, FrameLayout parent) {
        PlaybackArguments.logError("mini bar show parent:" + parent
                + ",isBarShowing=" + isBarShowing());
        // A second show while the bar is attached is ignored, so the existing connection is not
        // replaced.
        if (isBarShowing()) {
            return;//means already showing,do not need to show again.
        }
        container = parent;
        initMediaController(context);
    }

    /**
     * Starts a new connection to MusicPlayerService, replacing any earlier one; the earlier
     * controller's listener is removed first so it stops updating this bar.
     */
    @OptIn(markerClass = UnstableApi.class)
    private void initMediaController(Context context) {
        ListenableFuture<MediaController> previousFuture = controllerFuture;
        MediaController previousController = mediaController;
        mediaController = null;
        if (previousController != null) {
            previousController.removeListener(playerListener);
        }
        // A one-element array lets the disconnect listener, built before buildAsync returns, later
        // compare against the future it belongs to.
        Object[] self = new Object[1];
        controllerFuture =
                new MediaController.Builder(context,
                        new SessionToken(context,
                                new ComponentName(context, MusicPlayerService.class)))
                        .setListener(new MediaController.Listener() {
                            @Override
                            public void onDisconnected(@NonNull MediaController controller) {
                                PlaybackArguments.logDebug(
                                        "float player bar, mediaController------onDisconnected---");
                                // A disconnect from an older connection is ignored when a newer
                                // future is current; it also proceeds when the field is null, as
                                // after releaseAll.
                                if (controllerFuture != null && controllerFuture != self[0]) {
                                    return;
                                }
                                closePlayer();
                            }
                        })
                        .buildAsync();
        ListenableFuture<MediaController> future = controllerFuture;
        // Filled only after buildAsync returns; a disconnect arriving before this point would see
        // null here and would not be treated as current.
        self[0] = future;
        // The previous future is released only after the new one exists, so the service never sees
        // a gap with no pending connection from this bar.
        if (previousFuture != null) {
            MediaController.releaseFuture(previousFuture);
        }

        // The callback runs on the main executor because it touches views and the shared fields.
        Futures.addCallback(controllerFuture, new FutureCallback<MediaController>() {
            @Override
            public void onSuccess(MediaController result) {
                // A result for a replaced attempt is dropped without being stored; a null current
                // future still lets it through.
                if (controllerFuture != null && controllerFuture != future) {
                    return;
                }
                if (result == null) {
                    PlaybackArguments.logError("media controller init failed");
                    closePlayer();
                    return;
                }
                try {
                    PlaybackArguments.logDebug(
                            "float bar getMediaItemCount---------" + result.getMediaItemCount());
                    // The controller is stored before mediaControllerReady, which reads it through
                    // the field.
                    mediaController = result;
                    PlaybackArguments.logDebug("float bar mediaController---------" +
                            mediaController);
                    mediaControllerReady();
                } catch (Throwable e) {
                    PlaybackArguments.logDebug("float bar mediaController-------error--", e);
                    // Any exception while reading the controller or building the bar closes
                    // everything instead of leaving a half-set-up bar.
                    closePlayer();
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                if (controllerFuture != null && controllerFuture != future) {
                    return;
                }
                closePlayer();
                PlaybackArguments.logError("media controller init exc:", t);
            }
        }, ContextCompat.getMainExecutor(context));
    }

    /**
     * Inflates and attaches the bar only once per dismissal cycle; a later call with miniPlayer
     * already set does nothing. Requires container to be non-null.
     */
    private void showInternal() {
        PlaybackArguments.logError("mini bar showInternal:" + container);
        if (miniPlayer == null) {
            miniPlayer = new MiniPlayerView(container.getContext());
            miniPlayer.setPlayerIconClickListener(v -> {
                if (container != null) {
                    Context context = container.getContext();
                    if (context instanceof MainActivity) {
                        PlaybackController.showMusicPlayerUI((MainActivity) context, true);
                    }
                }
            });
            miniPlayer.setCloseClickListener(v -> showSureClosePlayerDialog());
            miniPlayer.setPlayPauseClickListener(v -> {
                // Reads the field once so a concurrent release between the null check and the call
                // cannot cause a null dereference.
                MediaController localController = mediaController;
                if (localController != null) {
                    if (localController.isPlaying()) {
                        localController.pause();
                    } else {
                        localController.play();
                    }
                }
            });
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            ScreenUtils.dip2px(50));
            container.addView(miniPlayer.getRootView(), layoutParams);
        }
    }

    /**
     * Registered on the controller only after the initial state has been pushed in
     * mediaControllerReady, and removed in releaseAll or when a new connection replaces the old
     * one.
     */
    public final Player.Listener playerListener = new Player.Listener() {

        @Override
        public void onMediaItemTransition(@Nullable MediaItem mediaItem, @Player.MediaItemTransitionReason int reason) {
            if (LogUtils.debugEnabled) {
                Log.e("MusicMiniShow", "onMediaItemTransition mediaItem: " + mediaItem
                        + ",reason=" + reason);
            }
            playBarNewItem(mediaItem);
        }

        @Override
        public void onTimelineChanged(@NonNull Timeline timeline, @Player.TimelineChangeReason int reason) {
            if (LogUtils.debugEnabled) {
                Log.e("MusicMiniShow", "onTimelineChanged: " + reason);
            }
            // close the bar once the playlist has become empty
            if (Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED == reason) {
                if (LogUtils.debugEnabled) {
                    Log.e("MusicMiniShow", "onTimelineChanged getMediaItemCount: "
                            + mediaController.getMediaItemCount());
                }
                // Only a playlist change can empty the queue; a count of 0 closes the bar and
                // service connection entirely.
                MediaController localController = mediaController;
                if (localController != null) {
                    if (localController.getMediaItemCount() == 0) {
                        closePlayer();
                    }
                }
                return;
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            updatePlayBarPlayingUI(isPlaying);
        }
    };

    /**
     * The initial item and play state are applied before the listener is added, so the bar is
     * correct even if no event ever arrives.
     */
    private void mediaControllerReady() {
        showInternal();
        playBarNewItem(mediaController.getCurrentMediaItem());
        updatePlayBarPlayingUI(mediaController.isPlaying());
        mediaController.addListener(playerListener);
    }

    private void playBarNewItem(MediaItem item) {
        if (miniPlayer != null) {
            miniPlayer.newMediaItem(item);
        }
    }

    /**
     * Needs container to be non-null and its context to be a MainActivity that is not finishing;
     * otherwise the tap does nothing.
     */
    private void showSureClosePlayerDialog() {
        Context context = container.getContext();
        if (context instanceof MainActivity) {
            MainActivity activity = (MainActivity) context;
            if (!activity.isFinishing()) {
                // When the user has opted out of the confirmation, the player closes at once
                // without a dialog.
                if (ClosePlayDialog.isNotTipAgain()) {
                    closePlayer();
                } else {
                    // The dialog is created once and reused; its confirm action calls closePlayer.
                    if (closeDialog == null) {
                        closeDialog = new ClosePlayDialog(activity, () -> {
                            closePlayer();
                        });
                    }
                    if (!closeDialog.isShowing()) {
                        // Rechecked here with isDestroyed as well, since showing a dialog on a
                        // destroyed activity throws.
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            closeDialog.show();
                        }
                    }
                }
            }
        }
    }

    private void updatePlayBarPlayingUI(boolean isPlaying) {
        if (miniPlayer != null) {
            miniPlayer.updateIsPlayingUI(isPlaying);
        }
    }
}
