/*
 * Shows a bottom-sheet dialog that fills the window and cannot be cancelled, telling the user the
 * network is disabled and offering two buttons. showMySelf builds and shows it. onCreate inflates
 * the layout, sets the icons and button backgrounds and wires the buttons, and onStart opens the
 * sheet fully. Both buttons act only while the context is an Activity that is not finishing:
 * cancel finishes that Activity, and OK forwards the click to the caller's listener.
 */
package com.ralriren.miui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.player2.DrawableRes2;
import app.res2.Layout;
import app.res2.ResourceIds;

public class NetDisabledTipsDialog extends BottomSheetDialog {

    /**
     * Kept so the button handlers can reach the host Activity.
     */
    public Context context;
    /**
     * May be null; the OK handler checks before calling it.
     */
    public View.OnClickListener listener;

    public NetDisabledTipsDialog(@NonNull Context context, View.OnClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    public static void showMySelf(@NonNull Context context, View.OnClickListener listener) {
        // Any Throwable from building or showing the dialog is dropped, so callers never see a
        // failure.
        try {
            new NetDisabledTipsDialog(context, listener).show();
        } catch (Throwable e) {
            //ignore
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(Layout.miui_net_disabled_tips_layout);
        // Back presses and outside taps cannot close it; only the buttons dismiss it.
        this.setCancelable(false);

        Window window = getWindow();
        // Stretches the dialog window to match the screen in both directions.
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
        }

        ImageView titleIconView = (ImageView) findViewById(ResourceIds.net_disabled_tips_title_icon);
        // Each view lookup is null-checked, so a layout that lacks one of these views is
        // tolerated.
        if (titleIconView != null)
            titleIconView.setImageResource(DrawableRes2.x_miui_net_disabled_title);

        ImageView desIconView = (ImageView) findViewById(ResourceIds.net_disabled_tips_des_icon);
        if (desIconView != null)
            desIconView.setImageResource(DrawableRes2.miui_data_control);

        TextView cancelBtn = (TextView) findViewById(ResourceIds.net_disabled_tips_cancel_btn);
        if (cancelBtn != null) {
            cancelBtn.setBackgroundResource(DrawableRes2.btn_line_frame);
            cancelBtn.setOnClickListener(v -> {
                // If the context is not an Activity, or is already finishing, the tap does nothing
                // and the dialog stays open.
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    ((Activity) context).finish();
                    dismiss();
                }
            });
        }

        TextView okBtn = (TextView) findViewById(ResourceIds.net_disabled_tips_ok_btn);
        if (okBtn != null) {
            okBtn.setBackgroundResource(DrawableRes2.xt_btn_primary_round_corner);
            okBtn.setOnClickListener(v -> {
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    // The listener runs before dismiss, so the dialog is still showing while it
                    // runs.
                    if (listener != null)
                        listener.onClick(v);
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forces the sheet fully open instead of stopping at its peek height.
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
