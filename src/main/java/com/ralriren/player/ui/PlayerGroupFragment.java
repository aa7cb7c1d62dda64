/*
 * Shows the music player as a full-screen dialog whose content comes from a navigation host, and
 * ties the dialog's lifetime to a media session connection. When the view is created,
 * initMediaController starts an asynchronous connection to MusicPlayerService. If that connection
 * fails, yields no controller or later disconnects, the dialog closes itself; onDestroyView
 * releases it. A back press is offered first to the current MusicPlayerFragment, then to the
 * navigation stack, and finally closes the dialog. Window styling runs in onStart, at most once
 * per instance, guarded by windowStyled.
 */
package com.ralriren.player.ui;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.session.MediaController;
import androidx.media3.session.SessionToken;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.res.StringResources;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.ralriren.player.exo.service.MusicPlayerService;
import com.ralriren.player.exo.ui.MusicPlayerFragment;
import com.ralriren.ui.base.BaseDialogFragment;

import app.res2.ResourceIds;
import app.res2.Layout;
import app.res2.Style;

import app.log.PlaybackArguments;

import app.util.LogUtils;
import app.util.ToastUtils;
import app.util.DeviceInfo3;

public class PlayerGroupFragment extends BaseDialogFragment {

    /**
     * Log tag used by this class, including inside safeShow's static context.
     */
    public static String TAG = "PlayerGroupFragment";

    /**
     * Set in onViewCreated from the child fragment manager; until then getNavController returns
     * null and the safe navigation helpers fall into their catch blocks.
     */
    public NavHostFragment navHostFragment;
    /**
     * Pending or completed connection to the player service; kept so onDestroyView can hand it to
     * MediaController.releaseFuture, which releases a connected controller or cancels a pending
     * one.
     */
    public ListenableFuture<MediaController> mediaControllerFuture;

    /**
     * True once the dialog window has been made transparent and edge-to-edge, so later onStart
     * calls skip that work.
     */
    public boolean windowStyled = false;

    public static PlayerGroupFragment newInstance() {
        PlayerGroupFragment fragment = new PlayerGroupFragment();
        return fragment;
    }

    /**
     * The fixed tag "mx_player_group" keeps a second instance from being shown while one is
     * attached; showNow commits synchronously, so an immediate second call already finds the first
     * one. Any failure, such as showing after state is saved, is swallowed and logged only in
     * debug builds.
     */
    public static void safeShow(FragmentManager supportFragmentManager) {
        try {
            Fragment oldFragment = supportFragmentManager.findFragmentByTag("mx_player_group");
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "show fragment player_group=" + oldFragment);
            }
            if (oldFragment == null) {
                PlayerGroupFragment.newInstance().showNow(supportFragmentManager, "mx_player_group");
            }
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "show fragment error", e);
            }
        }
    }

    @Override
    public boolean backPressed() {
        // The child fragment gets the first chance to handle the press, then the nav stack pops
        // one destination, and only when neither acts is the whole dialog dismissed; every path
        // returns true, so the press never passes to the caller.
        Fragment currentChildFragment = getCurrent();
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "backPressed---------currentChildFragment=" + currentChildFragment);
        }
        if (currentChildFragment instanceof MusicPlayerFragment) {
            MusicPlayerFragment musicPlayerFragment = (MusicPlayerFragment) currentChildFragment;
            if (musicPlayerFragment.handleBackBySelf()) {
                return true;
            }
        }
        if (safeNavigateUp()) {
            return true;
        }
        this.safeDismiss();
        return true;
    }

    public Fragment getCurrent() {
        try {
            // The first fragment in the nav host's child manager is taken as the current
            // destination; a null host or an empty list throws, which is turned into null.
            return navHostFragment.getChildFragmentManager().getFragments().get(0);
        } catch (Throwable e) {
            // ignore
            return null;
        }
    }

    @Override
    public boolean isNeedListenScreenClick() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Low-RAM devices get a style without animations; the style must be set here, before the
        // dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL,
                DeviceInfo3.isLowRamDevice() ? Style.music_player_no_anim : Style.music_player);
        // Reset on each creation so a recreated fragment styles its new window in onStart.
        windowStyled = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layout.fragment_player_goup, container, false);
    }

    @Override
    public void onDestroyView() {
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "onDestroyView---------");
        }
        super.onDestroyView();
        if (mediaControllerFuture != null) {
            MediaController.releaseFuture(mediaControllerFuture);
            mediaControllerFuture = null;
        }
    }

    @Override
    public void onScreenClick() {
        super.onScreenClick();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is only set when a window exists, so a start with no dialog or no window
        // retries on the next onStart.
        if (!windowStyled) {
            // control dialog
            if (getDialog() != null) {
                Window window = getDialog().getWindow();
                if (window != null) {
                    // window style
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    window.setStatusBarColor(Color.TRANSPARENT);
                    window.setNavigationBarColor(Color.TRANSPARENT);
                    // setNavigationBarContrastEnforced exists only from API 29 (Q), hence the
                    // version check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        window.setNavigationBarContrastEnforced(false);
                    }
                    // Lets content draw behind the transparent status and navigation bars instead
                    // of being inset by them.
                    WindowCompat.setDecorFitsSystemWindows(window, false);
                    windowStyled = true;
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "onViewCreated---------");
        }
        // The connection is started before navHostFragment is looked up, and requireContext inside
        // it is valid because the view exists.
        initMediaController();
        navHostFragment = (NavHostFragment) getChildFragmentManager().findFragmentById(ResourceIds.player_group_container);
    }

    @Override
    public void safeDismiss() {
        // Each fallback runs only if the previous dismiss threw: first a dismiss that ignores
        // saved state, then a synchronous dismiss, then a plain dismiss, whose failure is dropped.
        try {
            super.dismissAllowingStateLoss();
        } catch (Throwable e) {
            try {
                super.dismissNow();
            } catch (Throwable e1) {
                if (LogUtils.debugEnabled) {
                    Log.d("BaseDialogFragment", "dismiss ex: ", e1);
                }
                try {
                    super.dismiss();
                } catch (Throwable e2) {
                    // ignore
                }
            }
        }
    }

    public boolean safeNavigateUp() {
        try {
            // navigateUp returns false at the graph's start destination; a null controller throws
            // and is also reported as false, which makes backPressed dismiss.
            return this.getNavController().navigateUp();
        } catch (Throwable e) {
            // ignore
            return false;
        }
    }

    public void safeNavigationTo(@IdRes int destRes) {
        try {
            // An unknown destination or a missing nav host throws, and the navigation request is
            // then dropped.
            this.getNavController().navigate(destRes);
        } catch (Throwable e) {
            // ignore
        }
    }

    private NavController getNavController() {
        return navHostFragment != null ? navHostFragment.getNavController() : null;
    }

    @OptIn(markerClass = UnstableApi.class)
    private void initMediaController() {
        Context context = requireContext();
        // The session token names MusicPlayerService as a component in this app's package; the
        // listener closes the dialog whenever the session drops after connecting.
        mediaControllerFuture = new MediaController.Builder(context,
                new SessionToken(context, new ComponentName(context, MusicPlayerService.class)))
                .setListener(new MediaController.Listener() {
                    @Override
                    public void onDisconnected(@NonNull MediaController controller) {
                        PlaybackArguments.logError("group receive disconnected");
                        PlayerGroupFragment.this.safeDismiss();
                    }
                }).buildAsync();
        // Callbacks run on the main executor, so the toast and dismiss happen on the UI thread;
        // onSuccess acts only on a null controller and otherwise leaves the connected controller
        // inside the stored future.
        Futures.addCallback(mediaControllerFuture, new FutureCallback<MediaController>() {
            @Override
            public void onFailure(@NonNull Throwable t) {
                PlaybackArguments.logError("media controller init failed:", t);
                ToastUtils.showShort(getContext(), StringResources.mp_media_controller_init_failed);
                PlayerGroupFragment.this.safeDismiss();
            }

            @Override
            public void onSuccess(MediaController result) {
                if (result == null) {
                    ToastUtils.showShort(getContext(), StringResources.mp_media_controller_init_failed);
                    PlayerGroupFragment.this.safeDismiss();
                }
            }
        }, ContextCompat.getMainExecutor(context));
    }
}
