/*
 * Bottom sheet shown for a background-play tip, chosen by tipsKey, with a "don't show again" style
 * checkbox. It cannot be cancelled, so it closes only through the got button. That button writes
 * the matching preference only when the box is checked, then dismisses.
 */
package cn.xx.videoplayer.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import cn.xx.videoplayer.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.util.DeviceInfo3;

import support.PlayerPrefs;

public class BgPlayTipsDialog extends BottomSheetDialog {

    public AppCompatActivity activity;
    public AppCompatCheckBox affirmCheckBox;
    public String tipsKey;

    public BgPlayTipsDialog(AppCompatActivity activity, String tipsKey) {
        // Low-RAM devices get a style without animation.
        super(activity, DeviceInfo3.isLowRamDevice() ? R.style.VPCustomBottomSheetDialogNoAnimation : R.style.VPCustomBottomSheetDialog);
        this.activity = activity;
        this.tipsKey = tipsKey;
    }

    private void initView() {
        affirmCheckBox = findViewById(R.id.affirm_ck);
        if (affirmCheckBox != null) {
            // The box starts checked, so tapping the button without touching it writes the
            // preference.
            affirmCheckBox.setChecked(true);
        }
        LinearLayout notTipsLayout = findViewById(R.id.not_tips_layout);
        if (notTipsLayout != null) {
            // The whole row toggles the checkbox, so taps on its label count as well.
            notTipsLayout.setOnClickListener(v -> {
                if (affirmCheckBox != null) {
                    affirmCheckBox.setChecked(!affirmCheckBox.isChecked());
                }
            });
        }
        AppCompatTextView gotBtn = findViewById(R.id.got_btn);
        if (gotBtn != null) {
            gotBtn.setOnClickListener(v -> {
                // The value written is always true, because this branch runs only when the box is
                // checked. An unchecked box writes nothing. Keys other than the two tip keys also
                // write nothing, though the dialog still closes.
                if (affirmCheckBox != null && affirmCheckBox.isChecked()) {
                    if (TextUtils.equals(tipsKey, PlayerPrefs.TIPS_BG_PLAY)) { // 背景播放提示
                        PlayerPrefs.setBgPlayShowTipsNextTime(affirmCheckBox.isChecked());
                    } else if (TextUtils.equals(tipsKey, PlayerPrefs.TIPS_BG_WEB_PLAY)) { // 网页播放提示
                        PlayerPrefs.setBgWebPlayShowTipsNextTime(affirmCheckBox.isChecked());
                    }
                }
                dismiss();
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, because its findViewById calls search that
        // layout. Done earlier, they would return null and no listeners would be attached.
        setContentView(R.layout.bg_play_tips_dialog_layout);
        setCancelable(false);
        initView();
    }
}
