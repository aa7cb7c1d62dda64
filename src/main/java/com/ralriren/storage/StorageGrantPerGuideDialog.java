/*
 * Shows a guide dialog before the storage tree picker is opened. The toolbar back arrow only
 * closes it. The acknowledge button runs an optional callback and then closes it. Callers use the
 * three-argument showNow, which shows the dialog synchronously and then stores the callback; the
 * button handler reads that field at click time.
 */
package com.ralriren.storage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import app.player2.ColorRes;
import app.player2.DrawableRes2;
import app.res.StringResources;

import app.res2.Layout;
import app.res2.ResourceIds;

import com.ralriren.ui.base.BaseDialogFragment;

public class StorageGrantPerGuideDialog extends BaseDialogFragment {
    /**
     * Toolbar的返回按钮事件监听
     *
     */
    private void initToolbar(View root) {
        // Title, white title colour and back icon are set here in code, so the layout only has to
        // provide a view with this id.
        Toolbar toolbar = root.findViewById(ResourceIds.toolbar);
        toolbar.setTitle(StringResources.sd_card_kitkat_title);
        toolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), ColorRes.white));
        toolbar.setNavigationIcon(DrawableRes2.svg_back);
        toolbar.setNavigationOnClickListener(v -> {
            // Dismissal goes through the base class's lifecycle check, so a back tap that arrives
            // when that check fails does nothing.
            if (fragmentLifecycleCanUse()) {
                safeDismiss();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layout.dlg_grant_tree_guide, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar(view);
        // The callback runs before dismiss(). With a null callback the button only closes the
        // dialog.
        view.findViewById(ResourceIds.i_known_btn).setOnClickListener(v -> {
            if (clickCallback != null) {
                clickCallback.onBtnClick();
            }
            dismiss();
        });
    }

    /**
     * Stays null until the three-argument showNow assigns it after the dialog has been shown.
     */
    public ClickCallback clickCallback;

    /**
     * Any Throwable from showing is caught and dropped. In that case the callback assignment below
     * is skipped and the field keeps its previous value.
     */
    public void showNow(FragmentManager manager, String title, ClickCallback clickCallback) {
        try {
            super.showNow(manager, title);
            this.clickCallback = clickCallback;
        } catch (Throwable ignored) {
        }
    }


    /**
     * Single-method interface, so callers can pass a lambda, as the storage helper does to launch
     * the picker.
     */
    public interface ClickCallback {
        void onBtnClick();
    }
}
