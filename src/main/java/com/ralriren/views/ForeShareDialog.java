/*
 * Bottom sheet that asks the user to share a message through WhatsApp and then type back a daily
 * code carried in that message. The constructor picks the share URL by shareType. onCreate builds
 * the UI and, when a share task is pending, rebuilds the message around that URL. The share button
 * appends today's code, which is created and stored in preferences on first use. Entering the code
 * or pressing verify calls verifyCode, which compares it with today's code. On a match with a
 * pending task for this type, verifyCode reports completion to XInspireSdk, clears the flag and
 * stored code, and closes the sheet.
 */
package com.ralriren.views;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralriren.core.R;
import com.ralriren.ui.HowToGetCodeFragment;
import com.ralriren.ui.MainActivity;
import app.util.ShareIntentUtil;
import app.util.LogUtils;
import com.ralriren.utils.VerifyCodeUtils;
import app.util.ToastUtils;
import app.util.SpanUtils2;
import app.util.DateUtils2;
import app.util.DeviceInfo3;
import com.xx.inspire.WalletInfo;
import com.xx.inspire.XInspireSdk;
import com.xx.inspire.task.DownloadShareCompleteTask;
import com.xx.inspire.task.SearchShareCompleteTask;

import java.util.Locale;

import ob.BalanceStore;
import ob.PrefsStore;

import app.prefs.PreferenceManager;

import share.ShareUris;

public class ForeShareDialog extends BottomSheetDialog {
    public FragmentActivity activity;
    public String shareMsg;
    public String shareUrl;
    public String inputCode;
    public String shareType;

    public ForeShareDialog(FragmentActivity activity, String shareContent, String shareType) {
        // Low-RAM devices get the style without the sheet animation.
        super(activity, DeviceInfo3.isLowRamDevice() ? R.style.CustomBottomSheetDialogNoAnimation : R.style.CustomBottomSheetDialog);
        this.activity = activity;
        this.shareMsg = shareContent;
        this.shareType = shareType;
        // "share9" selects the download share URL; any other type gets the search URL.
        this.shareUrl = TextUtils.equals(shareType, "share9") ? PrefsStore.getDownloadForceShareUrl() : PrefsStore.getSearchForceShareUrl();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Drops the activity reference once the sheet closes, so later calls see null here.
        this.activity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.pelnotra.mena.R.layout.force_do_share_dialog);
        // Runs after setContentView so that the sheet container exists. It expands the sheet fully
        // and resizes the window for the keyboard, which keeps the code input visible.
        showUiWhenInputMethod();
        final AppCompatButton verifyButton = findViewById(com.pelnotra.mena.R.id.verify_btn);
        if (verifyButton != null) {
            verifyButton.setOnClickListener(view -> verifyCode());
        }
        // Either pending flag counts here, while verifyCode later checks only the flag that
        // matches shareType.
        boolean hasTask = PrefsStore.getHasForceShareTask()
                || PrefsStore.getHasSearchForceShareTask();
        if (LogUtils.debugEnabled) {
            Log.d("ForeShareDialog", "hasTask=" + hasTask + ",shareUrl=" + shareUrl);
        }
        if (hasTask) {
            if (LogUtils.debugEnabled) {
                Log.d("ForeShareDialog", "shareUrl=" + shareUrl);
            }
            if (!TextUtils.isEmpty(shareUrl)) {
                shareMsg = generateShareMsg(shareUrl);
            }
        }
        AppCompatImageView earnIv = findViewById(com.pelnotra.mena.R.id.earn_iv);
        if (earnIv != null) {
            earnIv.setVisibility(hasTask ? View.VISIBLE : View.GONE);
            if (hasTask) {
                earnIv.setImageResource(WalletInfo.getGoldBigImage());
            }
        }
        AppCompatTextView titleTv = findViewById(com.pelnotra.mena.R.id.share_title);
        if (titleTv != null) {
            titleTv.setText(hasTask ? R.string.earn_money_title : R.string.force_share_title);
        }
        AppCompatTextView rewardContent = findViewById(com.pelnotra.mena.R.id.reward_content);
        if (rewardContent != null) {
            rewardContent.setVisibility(hasTask ? View.VISIBLE : View.GONE);
            if (hasTask) {
                // Fills the reward template with an amount and the balance currency. "share9" uses
                // the download amount and any other type the search amount.
                rewardContent.setText(String.format(Locale.US, activity.getString(R.string.force_do_share_reward),
                        String.valueOf(TextUtils.equals(shareType, "share9") ?
                                PrefsStore.getForceShareBounds() : PrefsStore.getSearchForceShareBounds())
                        , BalanceStore.getBalanceCurrency()));
            }
        }
        AppCompatTextView rewardContent2 = findViewById(com.pelnotra.mena.R.id.reward_content2);
        if (rewardContent2 != null) {
            rewardContent2.setVisibility(hasTask ? View.VISIBLE : View.GONE);
        }
        final AppCompatButton doShareBtn = findViewById(com.pelnotra.mena.R.id.do_share_btn);
        if (doShareBtn != null) {
            doShareBtn.setOnClickListener(view -> shareDefaultImageAndMsg(activity, shareMsg));
        }
        final AppCompatTextView codeTipsTv = findViewById(com.pelnotra.mena.R.id.verify_code_tips);
        if (codeTipsTv != null) {
            final String content = activity.getString(R.string.how_to_get_code);
            // The span's own onClick is empty: the underline is only visual, and taps go to the
            // text view's click listener, which opens the how-to fragment.
            codeTipsTv.setText(SpanUtils2.addTextUnderline(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                }
            }, content, content));
            codeTipsTv.setOnClickListener(view -> HowToGetCodeFragment.safeShow(activity));
        }
        //bind event
        final VerificationCodeView codeView = findViewById(com.pelnotra.mena.R.id.code_view);
        if (codeView != null) {
            codeView.requestFocus();
            codeView.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {

                @Override
                public void onTextChange(View view, String content) {
                    if (LogUtils.debugEnabled) {
                        Log.d("ForeShareDialog", "onTextChange content=" + content);
                    }
                    if (verifyButton != null) {
                        // The button is enabled only when exactly six characters are entered.
                        verifyButton.setEnabled(content.length() == 6);
                    }
                }

                @Override
                public void onComplete(View view, String content) {
                    // Completing the input verifies at once, without waiting for a button press.
                    inputCode = content;
                    if (LogUtils.debugEnabled) {
                        Log.d("ForeShareDialog", "onComplete content=" + content);
                    }
                    submitCode(ForeShareDialog.this);
                }
            });
        }
    }

    private void showUiWhenInputMethod() {
        final FrameLayout bottomSheet = getDelegate().findViewById(
                com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            final BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        final Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public static void submitCode(ForeShareDialog shareDialog) {
        shareDialog.verifyCode();
    }

    /**
     * Uses the stored share title, or the app's share text when none is stored, and makes sure it
     * contains a line break. A "%s" in the title is replaced by the URL; otherwise the URL is
     * appended. Example: title "Try it" gives "Try it\n" followed by the URL.
     */
    private String generateShareMsg(String shareUrl) {
        String shareTitle;
        if (TextUtils.isEmpty(PreferenceManager.getShareTitle())) {
            shareTitle = activity.getString(R.string.share_app_content);
        } else {
            shareTitle = PreferenceManager.getShareTitle();
        }
        if (!shareTitle.contains("\n")) {
            shareTitle += "\n";
        }
        if (shareTitle.contains("%s")) {
            return String.format(Locale.US, shareTitle, shareUrl);
        }
        return shareTitle + shareUrl;
    }

    /**
     * The message is content, "Money-Code:" with today's code, and the tips text, each separated
     * by a blank line. Calling getTodayCode here creates and stores the code if needed, so it
     * exists before the user verifies. An image is attached only when a share image URI is
     * available.
     */
    public void shareDefaultImageAndMsg(Context context, String content) {
        Uri shareUri = ShareUris.getShareImageUri();
        content = content
                + "\n\n"
                + "Money-Code:"
                + getTodayCode()
                + "\n\n"
                + context.getString(R.string.force_share_tips);
        if (shareUri == null) {
            ShareIntentUtil.shareWithWhatsApp(context, content);
        } else {
            ShareIntentUtil.shareWithWhatsApp(context, content, shareUri, "image/*");
        }
    }

    private void verifyCode() {
        // An empty or mismatched input shows an error and keeps the sheet open so the user can
        // retry.
        if (TextUtils.isEmpty(inputCode) || !TextUtils.equals(inputCode, getTodayCode())) {
            ToastUtils.showShort(activity, R.string.verify_code_error);
            return;
        }
        if (!TextUtils.isEmpty(shareUrl)
                && (TextUtils.equals(shareType, "share9")
                ? PrefsStore.getHasForceShareTask()
                : PrefsStore.getHasSearchForceShareTask())) {
            // Clearing the stored code means the next getTodayCode call on the same day generates
            // a new code.
            if (TextUtils.equals(shareType, "share9")) {
                XInspireSdk.rewardShareTaskComplete(new DownloadShareCompleteTask(shareUrl));
                PrefsStore.setHasForceShareTask(false);
                PreferenceManager.putStringV2("today_share_code", "");
            } else if (TextUtils.equals(shareType, "share8")) {
                XInspireSdk.rewardShareTaskComplete(new SearchShareCompleteTask(shareUrl));
                PrefsStore.setHasSearchForceShareTask(false);
                PreferenceManager.putStringV2("today_search_share_code", "");
            }
            //show loading
            showLoading();
        }
        dismiss();
    }

    private void showLoading() {
        if (activity instanceof MainActivity && !activity.isFinishing()) {
            ((MainActivity) activity).showLoadingDialog();
        }
    }

    /**
     * The date is the local day as yyyyMMdd. For a type other than "share8" or "share9" the code
     * is empty, so no non-empty input matches it.
     */
    private String getTodayCode() {
        final String currentDate = DateUtils2.getLocalDate(System.currentTimeMillis(), "yyyyMMdd");
        if (TextUtils.equals(shareType, "share9")) {
            return generateDownloadCode(currentDate);
        } else if (TextUtils.equals(shareType, "share8")) {
            return generateSearchCode(currentDate);
        }
        return "";
    }

    @NonNull
    private String generateDownloadCode(String currentDate) {
        // The stored code is reused only when its saved date equals today's date string and the
        // code is non-empty. Otherwise a new code is generated and saved together with today's
        // date.
        String lastShowDate = PreferenceManager.getStringV2("generation_share_code_date", "");
        String todayCode = PreferenceManager.getStringV2("today_share_code", "");
        if (LogUtils.debugEnabled) {
            Log.d("ForeShareDialog", "todayCode download today=" + currentDate + ",lastShowDate=" + lastShowDate + ",todayCode=" + todayCode);
        }
        if (TextUtils.equals(currentDate, lastShowDate) && !TextUtils.isEmpty(todayCode)) {
            return todayCode;
        }
        // create code and save
        String verifyCode = VerifyCodeUtils.generateVerifyCode();
        PreferenceManager.putStringV2("today_share_code", verifyCode);
        PreferenceManager.putStringV2("generation_share_code_date", currentDate);
        if (LogUtils.debugEnabled) {
            Log.d("ForeShareDialog", "todayCode download generateVerifyCode=" + verifyCode);
        }
        return verifyCode;
    }

    @NonNull
    private String generateSearchCode(String currentDate) {
        // Same reuse rule as the download code, kept under separate keys so each share type has
        // its own code.
        String lastShowDate = PreferenceManager.getStringV2("generation_search_code_date", "");
        String todayCode = PreferenceManager.getStringV2("today_search_share_code", "");
        if (LogUtils.debugEnabled) {
            Log.d("ForeShareDialog", "todayCode search today=" + currentDate + ",lastShowDate=" + lastShowDate + ",todayCode=" + todayCode);
        }
        if (TextUtils.equals(currentDate, lastShowDate) && !TextUtils.isEmpty(todayCode)) {
            return todayCode;
        }
        // create code and save
        String verifyCode = VerifyCodeUtils.generateVerifyCode();
        PreferenceManager.putStringV2("today_search_share_code", verifyCode);
        PreferenceManager.putStringV2("generation_search_code_date", currentDate);
        if (LogUtils.debugEnabled) {
            Log.d("ForeShareDialog", "todayCode search verifyCode=" + verifyCode);
        }
        return verifyCode;
    }

    /**
     * Only the codes are cleared, not their dates, so the next request regenerates each code
     * because it is empty.
     */
    public static void resetDefault() {
        PreferenceManager.putStringV2("today_search_share_code", "");
        PreferenceManager.putStringV2("today_share_code", "");
    }
}
