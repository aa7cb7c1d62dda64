/*
 * Shows a non-cancelable bottom sheet with an image loaded from imageUrl. The confirm button and
 * the colored screenshot link each call the matching OnConfirmListener method and then dismiss.
 * The close button dismisses without calling the listener. onStart makes the window full size and
 * fixes the sheet at 600 dp, anchored at the bottom and fully expanded.
 */
package com.xx.inspire.ui.dlg;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.util.ScreenUtils;
import com.xx.inspire.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.util.SpanUtils2;

/**
 * 上传图片二次确认
 */
public class XtUploadConfirmDialog extends BottomSheetDialog {

    public String imageUrl;
    /**
     * This must be non-null by the time either action is tapped, because both handlers call it
     * without a check.
     */
    public OnConfirmListener callback;

    public interface OnConfirmListener {

        void onBtnClick();

        void onGotoScreenshotClick();
    }

    public XtUploadConfirmDialog(Context context,String imageUrl,OnConfirmListener callback) {
        super(context, R.style.XtBottomSheetDialog);

        this.imageUrl = imageUrl;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_upload_confirm_dlg);
        // With this off, neither back nor an outside touch closes the sheet, which leaves the
        // three buttons as the only exits.
        setCancelable(false);

        findViewById(R.id.close_btn).setOnClickListener(v -> safeDismiss());

        ImageView imageView = findViewById(R.id.xt_upload_confirm_case_iv);
        // DiskCacheStrategy.DATA keeps only the downloaded source data in Glide's disk cache, not
        // decoded or transformed results.
        Glide.with(imageView)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .disallowHardwareConfig()//禁用硬件位图
                .into(imageView);

        findViewById(R.id.xt_upload_confirm_btn).setOnClickListener(v -> {
            callback.onBtnClick();
            safeDismiss();
        });

        AppCompatTextView screeshot = findViewById(R.id.xt_upload_confirm_to_screenshot);
        if (screeshot != null) {
            String clickText = getContext().getString(R.string.xt_upload_no_screenshot_2);
            // The link text is inserted into the message through the format string.
            // SpanUtils2.changeTextColorAndUnderline then gets the full message, the primary color
            // and that link text.
            String allMsg = String.format(getContext().getString(R.string.xt_upload_no_screenshot_1), clickText);
            CharSequence endText = SpanUtils2.changeTextColorAndUnderline(allMsg, getContext().getResources().getColor(R.color.xt_primary), clickText);
            screeshot.setText(endText);

            screeshot.setOnClickListener(v -> {
                callback.onGotoScreenshotClick();
                safeDismiss();
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // New layout params replace the Material sheet container's own, making it full width, 600
        // dp tall and bottom-centered. The expanded state set after them shows the whole sheet at
        // once.
        FrameLayout bottomSheet = (FrameLayout)findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ScreenUtils.dip2px(getContext(), 600f);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            bottomSheet.setLayoutParams(params);
        }
        BottomSheetBehavior mDialogBehavior = getBehavior();
        mDialogBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Any Throwable from dismiss is swallowed, so the click handlers that end here cannot throw at
     * this step.
     */
    public void safeDismiss(){
        try {
            dismiss();
        } catch (Throwable t) {

        }
    }
}
