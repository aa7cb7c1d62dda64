/*
 * Confirmation sheet shown before exiting playback, with a "do not show again" checkbox whose
 * state is saved under a preference key that isNotTipAgain reads back.
 */
package com.ralriren.views;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import app.res2.ResourceIds;
import app.res2.Layout;

import app.prefs.PreferenceManager;

public class ClosePlayDialog extends MXBaseBottomSheetDialog {
    public FragmentActivity activity;
    public Runnable exitAction;

    public ClosePlayDialog(FragmentActivity context, Runnable exitAction) {
        super(context);
        this.activity = context;
        this.exitAction = exitAction;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.close_play_dialog);
        initView();
        // Touching outside does not cancel, so the sheet closes only through its buttons or system
        // back.
        setCanceledOnTouchOutside(false);
        processEdge(findViewById(ResourceIds.close_play_layout));
    }

    @Override
    public void dismiss() {
        activity = null;
        super.dismiss();
    }

    private void initView() {
        AppCompatCheckBox checkBox = findViewById(ResourceIds.not_again_ck);
        AppCompatTextView iAgree = findViewById(ResourceIds.i_agree_tv);
        if (iAgree != null && checkBox != null) {
            // Tapping the agreement text toggles the checkbox, acting as its label.
            iAgree.setOnClickListener(v -> checkBox.setChecked(!checkBox.isChecked()));
        }
        AppCompatButton cancel = findViewById(ResourceIds.cancel_close_btn);
        if (cancel != null) {
            cancel.setOnClickListener(v -> dismiss());
        }
        AppCompatButton exitBtn = findViewById(ResourceIds.exit_play_btn);
        if (exitBtn != null) {
            exitBtn.setOnClickListener(v -> {
                // The checkbox state is stored only on exit, so cancelling saves nothing; the
                // preference is written before exitAction runs.
                if (checkBox != null)
                    PreferenceManager.putBooleanV2("not_again_tips_close_play", checkBox.isChecked());
                exitAction.run();
                dismiss();
            });
        }
    }

    /**
     * Defaults to false, so callers see true only after the user exited with the box ticked.
     */
    public static boolean isNotTipAgain() {
        return PreferenceManager.getBooleanV2("not_again_tips_close_play", false);
    }

}
