/*
 * Connects a fragment to the media session of MusicPlayerService and gives subclasses helpers for
 * playback progress and media item metadata. The controller is built in onViewCreated, or on the
 * first onResume after it when useLazyLoad returns true. On success the main-thread listener
 * stores mediaController and calls mediaControllerDone. A main-looper handler re-posts
 * progressUpdateRunnable every second while playing, feeding updatePlayProgressUI; onPause and
 * onDestroyView stop it. Metadata helpers read keys from the item's metadata extras and fall back
 * to mediaId or the item's URIs.
 */
package com.ralriren.player.exo.ui;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.session.MediaController;
import androidx.media3.session.SessionToken;

import app.res.StringResources;

import com.google.common.util.concurrent.ListenableFuture;
import com.ralriren.player.exo.service.MusicPlayerService;
import com.ralriren.player.ui.PlayerGroupFragment;
import com.ralriren.utils.icon.GlideHelper;

import app.file.CommonFileUtil;

import app.log.PlaybackArguments;

import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.ToastUtils;

/**
 * 1.初始化MediaController及使用
 * 2.获取基本的uri
 */
public abstract class BaseMediaControllerFragment extends Fragment {

    /**
     * Also acts as a token: the listener compares it with its own future, so results from a build
     * belonging to a destroyed view are ignored.
     */
    public ListenableFuture<MediaController> mediaControllerFuture;
    public MediaController mediaController;
    /**
     * Bound to the main looper so the progress runnable reads the controller and updates UI on the
     * main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True once the lazy build has started for the current view; reset in onViewCreated and
     * onDestroyView so each new view connects once.
     */
    public boolean lazyLoaded = false;

    @OptIn(markerClass = UnstableApi.class)
    private void initMediaController() {
        final Context context = requireContext();
        ComponentName componentName = new ComponentName(context, MusicPlayerService.class);
        SessionToken sessionToken = new SessionToken(context, componentName);
        final ListenableFuture<MediaController> future = new MediaController.Builder(context, sessionToken).buildAsync();
        mediaControllerFuture = future;
        mediaControllerFuture.addListener(() -> {
            PlaybackArguments.logDebug(BaseMediaControllerFragment.this + ",getCurrentState---------" + getLifecycle().getCurrentState());
            // Returns silently when the lifecycle is unusable or the field no longer holds this
            // future, e.g. after onDestroyView nulled it or a newer view started another build.
            if (!fragmentLifecycleCanUse() || mediaControllerFuture != future) return;
            if (!mediaControllerFuture.isDone() || mediaControllerFuture.isCancelled()) {
                ToastUtils.showShort(requireContext(), StringResources.mp_media_controller_init_failed);
                PlaybackArguments.logError("media controller init failed, future is cancelled or undone");
                return;
            }
            try {
                // Safe to read the field here because the check above proved it still equals
                // future, which is done and not cancelled.
                mediaController = mediaControllerFuture.get();
                PlaybackArguments.logDebug(BaseMediaControllerFragment.this + ",mediaController---------" + mediaController);
                if (null == mediaController) {
                    throw new IllegalStateException("media controller init failed");
                }
                if (!mediaController.isConnected()) {
                    throw new IllegalStateException("media controller is not connected");
                }
                mediaControllerDone();
            } catch (Throwable e) {
                ToastUtils.showShort(requireContext(), StringResources.mp_media_controller_init_failed);
                PlaybackArguments.logError("media controller init failed:", e);
            }
        }, ContextCompat.getMainExecutor(context));
    }

    /**
     * Self-rescheduling loop: each run posts itself again after 1000 ms, but stops rescheduling
     * when the lifecycle is unusable, there is no controller, or playback is paused, so
     * ensureStartUpdateProgress must be called to restart it.
     */
    public final Runnable progressUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (!fragmentLifecycleCanUse()) return;
            if (null == mediaController || !mediaController.isPlaying()) return;
            long currentPosition = mediaController.getCurrentPosition();//获取当前音乐播放的位置
            long duration = getDurationCompat();

            updatePlayProgressUI(currentPosition, duration);

            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Removing first keeps repeated calls from stacking parallel loops; the first update arrives
     * after one second, not immediately.
     */
    public void ensureStartUpdateProgress() {
        handler.removeCallbacks(progressUpdateRunnable);
        handler.postDelayed(progressUpdateRunnable, 1000);
    }

    public void ensureStopUpdateProgress() {
        handler.removeCallbacks(progressUpdateRunnable);
    }

    /**
     * Falls back to the item's metadata duration when the player reports C.TIME_UNSET; e.g.
     * TIME_UNSET with durationMs 215000 returns 215000. Returns 0 with no controller, no current
     * item or no metadata duration.
     */
    @OptIn(markerClass = UnstableApi.class)
    public long getDurationCompat() {
        if (null != mediaController) {

            if (mediaController.getDuration() == C.TIME_UNSET) {
                MediaItem mediaItem = mediaController.getCurrentMediaItem();
                if (null == mediaItem) return 0L;
                if (LogUtils.logEnabled) {
                    LogUtils.logDebug("xmp_base", "元数据中的时长" + mediaItem.mediaMetadata.durationMs);
                }
                if (null == mediaItem.mediaMetadata.durationMs) return 0L;
                return mediaItem.mediaMetadata.durationMs;
            }

            return mediaController.getDuration();
        }
        return 0;
    }

    /**
     * 更新播放进度
     *
     * @param currentPosition 当前播放位置
     * @param duration        总时长
     */
    public void updatePlayProgressUI(long currentPosition, long duration) {
        // 子类重写
    }

    public boolean fragmentLifecycleCanUse() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) || getLifecycle().getCurrentState() == Lifecycle.State.CREATED;
    }

    /**
     * Null-safe; a missing title becomes an empty string, as does a missing artist below.
     */
    public String getTitle(MediaMetadata mediaMetadata) {
        return mediaMetadata.title != null ? mediaMetadata.title.toString() : "";

    }

    public String getArtist(MediaMetadata mediaMetadata) {
        return mediaMetadata.artist != null ? mediaMetadata.artist.toString() : "";
    }

    public String getCoverUri(MediaItem mediaItem) {
        if (null == mediaItem) return "";
        MediaMetadata mediaMetadata = mediaItem.mediaMetadata;
        // 优先取extras中的cover参数
        Bundle extras = mediaMetadata.extras;
        String cover = "";
        if (extras != null && extras.containsKey("cover")) {
            return extras.getString("cover");
        }
        // 取artworkUri
        if (null != mediaMetadata.artworkUri) {
            Uri artworkUri = mediaMetadata.artworkUri;
            String scheme = artworkUri.getScheme();
            if (TextUtils.equals(scheme, ContentResolver.SCHEME_FILE)) {
                return artworkUri.getPath();
            } else if (TextUtils.equals(scheme, "https") || TextUtils.equals(scheme, "http")) {
                return artworkUri.toString();
            }
        }
        // 取localConfiguration
        if (null != mediaItem.localConfiguration) {
            Uri uri = mediaItem.localConfiguration.uri;
            String scheme = uri.getScheme();
            if (TextUtils.equals(scheme, ContentResolver.SCHEME_FILE)) {
                return uri.getPath();
            } else if (TextUtils.equals(scheme, "https") || TextUtils.equals(scheme, "http")) {
                return uri.toString();
            }
        }
        return cover;
    }

    /**
     * An explicit "online" extra overrides everything; otherwise a mediaId that is not all digits
     * counts as online, e.g. "abc" is online and "12345" is not.
     */
    public boolean isOnline(MediaItem mediaItem) {
        if (null != mediaItem) {
            Bundle extras = mediaItem.mediaMetadata.extras;
            if (extras != null && extras.containsKey("online")) {
                boolean online = extras.getBoolean("online");
                return online;
            }
            if (!TextUtils.isDigitsOnly(mediaItem.mediaId)) {
                return true;
            }
        }
        return false;
    }

    public boolean isOnline() {
        if (null == mediaController) return false;
        return isOnline(mediaController.getCurrentMediaItem());
    }

    /**
     * Only a grandparent of type PlayerGroupFragment is returned; any other nesting gives null.
     */
    public PlayerGroupFragment getParentPlayerGroupFragment() {
        if (getParentFragment() != null && getParentFragment().getParentFragment() instanceof PlayerGroupFragment) {
            PlayerGroupFragment playerGroupFragment = (PlayerGroupFragment) getParentFragment().getParentFragment();
            return playerGroupFragment;
        }
        return null;
    }

    /**
     * Returns null when extras exist but hold no "path" string.
     */
    public String getFilePath(MediaItem mediaItem) {
        if (null == mediaItem) return "";
        Bundle extras = mediaItem.mediaMetadata.extras;
        if (extras == null) return "";
        return extras.getString("path");
    }

    /**
     * mediaId is the fallback only when extras are absent; extras without "th_id" give null.
     */
    public String getThId(MediaItem mediaItem) {
        if (null == mediaItem) return "";
        Bundle extras = mediaItem.mediaMetadata.extras;
        if (extras == null) return mediaItem.mediaId;
        return extras.getString("th_id");
    }

    public Uri getUri(MediaItem mediaItem) {
        if (null == mediaItem) return null;
        Bundle extras = mediaItem.mediaMetadata.extras;
        if (extras == null) return null;
        // A missing "uri" string parses as an empty uri.
        return Uri.parse(extras.getString("uri", ""));
    }

    /**
     * Without extras a numeric mediaId is parsed, e.g. "42" gives 42, and anything else gives -1;
     * with extras, a missing "sys_id" reads as 0. A digit string beyond the long range makes
     * parseLong throw NumberFormatException.
     */
    public long getSysId(MediaItem mediaItem) {
        if (null == mediaItem) return -1;
        Bundle extras = mediaItem.mediaMetadata.extras;
        if (null == extras) {
            if (!TextUtils.isEmpty(mediaItem.mediaId) && TextUtils.isDigitsOnly(mediaItem.mediaId)) {
                return Long.parseLong(mediaItem.mediaId);
            }
            return -1;
        }
        return extras.getLong("sys_id");
    }
    /**
     * Online items are keyed by th_id, local ones by file path.
     */
    public String getCurrentPathOrThId(MediaItem mediaItem) {
        if (isOnline(mediaItem)) {
            return getThId(mediaItem);
        }
        return getFilePath(mediaItem);
    }

    /**
     * Example: file name "yid_abc_def_9" becomes "abc_def_9" and is cut at its last '_' to
     * "abc_def". replace removes every "yid_" occurrence, not just the prefix, and a name with no
     * remaining '_' gives "".
     */
    public String getYtFileId(String fileAbsolutePath) {
        String fileName = CommonFileUtil.getFileNameByAbsolutePath(fileAbsolutePath);
        if (TextUtils.isEmpty(fileName) || !fileName.startsWith("yid_")) {
            return "";
        }
        fileName = fileName.replace("yid_", "");
        int end = fileName.lastIndexOf('_');
        if (end < 0) return "";
        return fileName.substring(0, end);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset so a recreated view performs its own lazy connection.
        lazyLoaded = false;
        if (!useLazyLoad()) {
            initMediaController();
        }
    }

    /**
     * Subclasses return true to defer the connection until the fragment first resumes.
     */
    public boolean useLazyLoad() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lazyLoaded guard limits repeated resumes to one build per view.
        if (useLazyLoad() && !lazyLoaded) {
            lazyLoaded = true;
            initMediaController();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the progress loop whenever the fragment leaves the foreground.
        ensureStopUpdateProgress();
    }

    @Override
    public void onStart() {
        super.onStart();
        GlideHelper.with(this).onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        GlideHelper.with(this).onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Errors from GlideHelper's onDestroy are swallowed so the controller release below still
        // runs.
        try {
            GlideHelper.with(this).onDestroy();
        } catch (Throwable ignore) {
        }
        lazyLoaded = false;
        // The field is cleared before releasing, so a listener that fires afterwards fails the
        // identity check and does nothing.
        ListenableFuture<MediaController> mediaControllerFuture = this.mediaControllerFuture;
        this.mediaControllerFuture = null;
        if (null != mediaControllerFuture) {
            PlaybackArguments.logError("base media controller release");
            MediaController.releaseFuture(mediaControllerFuture);
        }
        // Drops any queued progress update so it cannot fire after the view is gone.
        ensureStopUpdateProgress();
    }

    public void toastMsg(String msg) {
        // Passes StorageHelper.getInstance() as the toast context rather than the fragment's own
        // context.
        ToastUtils.showShort(StorageHelper.getInstance(), msg);
    }

    public void toastMsg(@StringRes int messageId) {
        // getString needs the fragment to be attached and throws IllegalStateException otherwise.
        toastMsg(getString(messageId));
    }

    /**
     * Returns the trimmed text, or "" when the view or its text is null.
     */
    public String getInputText(AppCompatEditText textView) {
        if (null == textView || null == textView.getText()) return "";
        return textView.getText().toString().trim();
    }

    /**
     * Called on the main thread only after a non-null, connected controller is stored and the
     * build is still current.
     */
    public abstract void mediaControllerDone();
}
