/*
 * Shows a bottom-aligned, full-width notice dialog with one text line and two ways to close it. By
 * default the text reports that there is no space for the download. Back presses and outside taps
 * do not close it; only the OK button and the close icon do. setContent changes the message after
 * the dialog has been created.
 */
package com.ralriren.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.res.StringResources;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.util.ScreenUtils;

public class DownloadPreCheckDialog extends AppCompatDialog {

    public Activity activity;
    public AppCompatTextView contentText;
    /**
     * 16dp converted to pixels once, at construction, and used as side and bottom inset around the
     * window.
     */
    public int paddingPx;


    public DownloadPreCheckDialog(Activity activity){
        super(activity);
        this.activity = activity;
        paddingPx = ScreenUtils.dip2px(16.0f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.download_pre_check_dialog);

        Window window = getWindow();
        if(window!=null) {
            View decorView = window.getDecorView();
            // No top padding, so the dialog sits as a card inset from the screen's sides and
            // bottom edge.
            decorView.setPadding(paddingPx, 0, paddingPx, paddingPx);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; //在此设定高度
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }

        AppCompatButton okBtn = findViewById(ResourceIds.dialog_ok);
        if(okBtn!=null){
            okBtn.setOnClickListener(view -> dismiss());
        }

        contentText = findViewById(ResourceIds.dialog_content);
        if(contentText!=null){
            // Default text; a later setContent call replaces it.
            contentText.setText(StringResources.download_pre_check_no_space);
        }

        AppCompatImageView closeView = findViewById(ResourceIds.close_dialog);
        if(closeView!=null){
            closeView.setOnClickListener(view -> dismiss());
        }

        // Turns off cancel by back press and by touching outside, so the dialog closes only
        // through its buttons.
        setCancelable(false);
    }

    /**
     * Works only after onCreate has assigned contentText; before that the call does nothing, and
     * onCreate then shows the default text.
     */
    public void setContent(int contentResId){
        if(contentText!=null){
            contentText.setText(contentResId);
        }
    }

}
