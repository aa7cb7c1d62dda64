/*
 * Makes the floating layout hold a single 50 dp image view whose picture is either a local
 * fallback drawable or an icon loaded from a URL.
 */
package com.ralriren.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralriren.utils.icon.IconLoader;

import app.res2.Drawable2;

import app.util.ScreenUtils;
import app.util.LogUtils;

public class PendantLayout extends BaseDragFloatLayout {
    public ImageView iconView;

    public PendantLayout(@NonNull Context context) {
        super(context);
    }

    public PendantLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addChildrenViews(Context context) {
        // Runs from the base constructor, so iconView already exists before any loadIcon call.
        iconView = new ImageView(context);
        // 图标自身宽高

        int mShowSize = ScreenUtils.dip2px(50.0F);
        LayoutParams layoutParams = new LayoutParams(
                mShowSize,
                mShowSize
        );
        addView(iconView, layoutParams);
    }


    public void loadIcon(String iconUrl) {
        // With no URL, the image is cleared and the fallback is drawn as the layout's background
        // instead.
        if (TextUtils.isEmpty(iconUrl)) {
            if (LogUtils.logEnabled) {
                LogUtils.logDebug("AFPendantLayout", "load pendant icon local");
            }
            iconView.setImageDrawable(null);
            setBackgroundResource(Drawable2.x_lihe_icon);
        } else {
            if (LogUtils.logEnabled) {
                LogUtils.logDebug("AFPendantLayout", "load pendant icon form net,url=" + iconUrl);
            }
            // Loads into iconView at the same 50 dp size the view was given, and passes the same
            // local drawable to the loader as its fallback.
            int mShowSize = ScreenUtils.dip2px(50.0F);
            IconLoader.loadGifFromNet(getContext(), iconUrl, iconView, Drawable2.x_lihe_icon, mShowSize, mShowSize);
        }
    }

}
