/*
 * A modal loading dialog 180 × 200 dp, centred on screen over a black background drawable, that
 * cannot be cancelled by back press or outside touch.
 */
package com.ralriren.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import app.player2.DrawableRes2;
import app.res2.Layout;
import app.util.ScreenUtils;

public class LoadingDialog extends AppCompatDialog {

    public Activity activity;

    public LoadingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.loading_layout);

        Window window = getWindow();   //获取window对象
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();   //获取对话框当前的参数值
            // The size is converted from dp using the activity passed to the constructor.
            params.width = ScreenUtils.dip2px(activity, 180);
            params.height = ScreenUtils.dip2px(activity, 200);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(DrawableRes2.xt_bg_black);
            window.setAttributes(params);
        }
        setCancelable(false);
    }
}
