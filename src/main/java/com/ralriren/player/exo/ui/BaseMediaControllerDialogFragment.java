/*
 * Connects a dialog fragment to the media session of MusicPlayerService once its view exists, and
 * hands the connected controller to subclasses. onViewCreated starts an asynchronous controller
 * build. Its listener runs on the main thread, checks the lifecycle and the future, stores the
 * result in mediaController and then calls mediaControllerDone. onDestroyView releases the future,
 * whether pending or finished, and clears the field so the release happens once per view.
 */
package com.ralriren.player.exo.ui;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.session.MediaController;
import androidx.media3.session.SessionToken;

import app.res.StringResources;

import com.google.common.util.concurrent.ListenableFuture;
import com.ralriren.player.exo.service.MusicPlayerService;

import app.log.PlaybackArguments;

import app.util.ToastUtils;

public abstract class BaseMediaControllerDialogFragment extends AppCompatDialogFragment {

    /**
     * Pending or finished build; null before onViewCreated and after onDestroyView, and kept so
     * onDestroyView can release it.
     */
    public ListenableFuture<MediaController> mediaControllerFuture;
    /**
     * Assigned only inside the listener, from a completed future; null until the first successful
     * get.
     */
    public MediaController mediaController;

    @OptIn(markerClass = UnstableApi.class)
    private void initMediaController() {
        final Context context = requireContext();
        ComponentName componentName = new ComponentName(context, MusicPlayerService.class);
        SessionToken sessionToken = new SessionToken(context, componentName);
        // buildAsync returns at once; the session connection completes later and resolves the
        // future.
        final ListenableFuture<MediaController> future = new MediaController.Builder(context, sessionToken).buildAsync();
        mediaControllerFuture = future;
        // The listener runs on the main executor, so subclasses may touch views in
        // mediaControllerDone.
        future.addListener(() -> {
            // Any unusable lifecycle state, or a future that is not done or was cancelled, shows
            // the failure toast and stops here; getContext() may be null at this point.
            if (!fragmentLifecycleCanUse() || !future.isDone() || future.isCancelled()) {
                ToastUtils.showShort(getContext(), StringResources.mp_media_controller_init_failed);
                PlaybackArguments.logError("media controller init failed, future is cancelled or undone");
                return;
            }
            try {
                // get() does not block here because the future is already done; a failed
                // connection surfaces as an exception caught below.
                mediaController = future.get();
                PlaybackArguments.logDebug(BaseMediaControllerDialogFragment.this + ",mediaController---------" + mediaController);
                if (null == mediaController) {
                    throw new IllegalStateException("media controller init failed");
                }
                if (!mediaController.isConnected()) {
                    throw new IllegalStateException("media controller is not connected");
                }
                mediaControllerDone();
            } catch (Throwable e) {
                ToastUtils.showShort(getContext(), StringResources.mp_media_controller_init_failed);
                PlaybackArguments.logError("media controller init failed:", e);
            }
        }, ContextCompat.getMainExecutor(context));
    }

    /**
     * True for CREATED, STARTED and RESUMED, false for INITIALIZED and DESTROYED; e.g. a listener
     * firing after onDestroy sees DESTROYED and bails out.
     */
    public boolean fragmentLifecycleCanUse() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) || getLifecycle().getCurrentState() == Lifecycle.State.CREATED;
    }

    /**
     * Called on the main thread only after a non-null, connected controller is stored in
     * mediaController.
     */
    public abstract void mediaControllerDone();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mediaControllerFuture) {
            PlaybackArguments.logError("base dialog media controller release");
            // releaseFuture cancels a pending build or releases an already built controller.
            MediaController.releaseFuture(mediaControllerFuture);
            mediaControllerFuture = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initMediaController();
    }
}
