/*
 * Dialog fragment base that sends volume up and down presses to a CustomVolumeView created on
 * demand and Back presses to backPressed. When isNeedListenScreenClick returns true it builds a
 * BaseDialogFragmentDialog so the first touch reaches onScreenClick. Data loads once, on the first
 * onResume, through loadDataResource; subclasses override that hook. It also holds a loading
 * dialog and opens a playlist picker, but only over a MainActivity that is not finishing.
 */
package com.ralriren.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import app.res.StyleResources;

import app.util.DialogUtils;
import app.util.LogUtils;

import app.volume.CustomVolumeView;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.ui.MainActivity;
import com.ralriren.views.AddToPlaylistDialog;
import com.ralriren.views.LoadingDialog;

import java.util.List;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Created by loading and cleared by dismissLoading.
     */
    public LoadingDialog loadingDialog;
    /**
     * Set before loadDataResource runs, so later resumes never call it again, even if the first
     * call throws.
     */
    public boolean dataLoaded;
    /**
     * Built on the first volume key press and released in onDestroyView; the next press after that
     * builds a new one.
     */
    public CustomVolumeView customVolumeView;

    /**
     * Does nothing when the host is not MainActivity or is finishing; any throwable from building
     * or showing the picker is swallowed.
     */
    public void addToPlayList(List<MusicEntity> data) {
        try {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                if (!mainActivity.isFinishing()) {
                    AddToPlaylistDialog addToPlaylistDialog = new AddToPlaylistDialog(mainActivity, data, this, new int[]{0, 0});
                    addToPlaylistDialog.show();
                }
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Returns false, so the key listener never consumes Back; dismissal is attempted only when the
     * lifecycle is at least STARTED.
     */
    public boolean backPressed() {
        if (fragmentLifecycleCanUse()) {
            safeDismiss();
        }
        return false;
    }

    public boolean fragmentLifecycleCanUse() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    /**
     * Returns null when the fragment has no activity.
     */
    public MainActivity getMainActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            return (MainActivity) activity;
        }
        return (MainActivity) getActivity();
    }

    public boolean isNeedListenScreenClick() {
        return false;
    }

    public void loadDataResource() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleResources.main_dlg_frag);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = null;
        if (isNeedListenScreenClick()) {
            dialog = new BaseDialogFragmentDialog(requireContext(), getTheme());
        } else {
            dialog = super.onCreateDialog(savedInstanceState);
        }
        // Only the custom dialog reports touches; a dialog from super gets no click listener.
        if (dialog instanceof BaseDialogFragmentDialog) {
            ((BaseDialogFragmentDialog) dialog).setMxScreenClickListener(this::onScreenClick);
        }
        dialog.setOnKeyListener((di, i, keyEvent) -> {
            // Only key-down is handled; key-up events fall through to return false.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (i == KeyEvent.KEYCODE_VOLUME_UP || i == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    if (LogUtils.debugEnabled) {
                        Log.e("CustomVolumeView", "BaseDialogFragment updateFragment-----" + this + ",customVolumeView=" + customVolumeView);
                    }
                    // Reusing the view calls updateFragment so it points at this fragment.
                    if (customVolumeView == null) {
                        customVolumeView = new CustomVolumeView(this, requireActivity());
                    } else {
                        customVolumeView.updateFragment(this);
                    }
                    customVolumeView.handleVolumeKeyPress(keyEvent.getKeyCode());
                    // Consuming the event keeps the dialog's default volume handling from also
                    // running.
                    return true;
                } else if (i == KeyEvent.KEYCODE_BACK) {
                    return backPressed();
                }
            }
            return false;
        });
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        customVolumeView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!dataLoaded) {
            dataLoaded = true;
            loadDataResource();
        }
    }

    public void onScreenClick() {
    }

    /**
     * Shows this screen's loading dialog until dismissLoading; nothing once the screen has left its
     * activity.
     */
    public void loading() {
        FragmentActivity activity = getActivity();
        // Without a live activity there is no window to show a dialog in, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        // Clearing the field makes the next loading call build a new dialog.
        DialogUtils.safeDismissDialog(loadingDialog);
        loadingDialog = null;
    }

    public void safeDismiss() {
        // dismissNow may throw; dismiss is tried next and dismissAllowingStateLoss last, with its
        // failure ignored. Only a failure of dismiss is logged.
        try {
            dismissNow();
        } catch (Throwable e) {
            try {
                dismiss();
            } catch (Throwable e2) {
                if (LogUtils.debugEnabled) {
                    Log.d("BaseDialogFragment", "dismiss ex: ", e2);
                }
                try {
                    dismissAllowingStateLoss();
                } catch (Throwable th) {
                }
            }
        }
    }
}
