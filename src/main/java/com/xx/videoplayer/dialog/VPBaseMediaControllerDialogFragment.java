/*
 * Bottom sheet that connects to the playback service's media session once its view exists and
 * releases that connection when the view is destroyed. On the main thread, subclasses get
 * mediaControllerDone when a controller is ready, or mediaControllerInitFailed on failure.
 * selectTargetTrack then uses the connected controller to select or disable a track.
 */
package com.xx.videoplayer.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.media3.session.MediaController;
import androidx.media3.session.SessionToken;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.xx.videoplayer.exo.VideoPlaybackService;

import app.track.TrackItem;

import com.xx.videoplayer.util.MediaPlayerHelper;

public abstract class VPBaseMediaControllerDialogFragment extends VPBaseDialogFragment {

    /**
     * Set only on success and not cleared in onDestroyView. Check the connection before use, as
     * selectTargetTrack does.
     */
    public MediaController mediaController;

    public ListenableFuture<MediaController> controllerFuture;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initMediaController();
    }

    private void initMediaController() {
        final Context context = requireContext();
        SessionToken sessionToken =
                new SessionToken(context, new ComponentName(context, VideoPlaybackService.class));
        // Connects in the background. The callback runs on the main executor, so the subclass
        // hooks may touch views.
        controllerFuture = new MediaController.Builder(context, sessionToken).buildAsync();
        Futures.addCallback(controllerFuture, new FutureCallback<MediaController>() {
            @Override
            public void onSuccess(@Nullable MediaController result) {
                if (result == null) {
                    mediaControllerInitFailed();
                    return;
                }
                // An exception thrown by the subclass's mediaControllerDone is also reported as an
                // init failure.
                try {
                    mediaController = result;
                    VPBaseMediaControllerDialogFragment.this.mediaControllerDone();
                } catch (Throwable e) {
                    VPBaseMediaControllerDialogFragment.this.mediaControllerInitFailed();
                }
            }

            @Override
            public void onFailure(@NonNull Throwable throwable) {
                VPBaseMediaControllerDialogFragment.this.mediaControllerInitFailed();
            }
        }, ContextCompat.getMainExecutor(context));
    }

    public abstract void mediaControllerDone();

    public abstract void mediaControllerInitFailed();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (controllerFuture != null) {
            // releaseFuture releases the controller, or cancels the connection if it is still
            // pending. Nulling the field makes a second call do nothing.
            MediaController.releaseFuture(controllerFuture);
            controllerFuture = null;
        }
    }

    public void selectTargetTrack(TrackItem trackItem) {
        if (trackItem == null || !MediaPlayerHelper.isConnected(mediaController)) {
            return;
        }
        // A trackFrom of 0 disables the whole track type. Any other value selects the given group
        // and index.
        if (trackItem.getTrackFrom() == 0) {
            MediaPlayerHelper.disableTargetTrack(mediaController, trackItem.getTrackType());
        } else {
            MediaPlayerHelper.selectTargetTrackIndex(mediaController, trackItem.getTrackGroup(),
                    trackItem.getTrackIndex(), trackItem.getTrackType());
        }
    }

}
