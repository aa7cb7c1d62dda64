package com.ralriren.multi_platform_connection.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.res.ResourcesCompat;

import com.ralriren.multi_platform_connection.R;
import app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;

public class ConnectingLayout extends LinearLayoutCompat {

    /**
     * The hint TextView is found by this fixed id, so no other child should use 564.
     */
    public final int connectingTextId = 564;

    public AnimatorSet animatorSet;

    public ConnectingLayout(Context context) {
        super(context);
        init(context);
    }

    public ConnectingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Builds the connecting screen entirely in code: a PC image, six pulsing dots, a phone image
     * and a hint TextView. The dot animation starts during construction. setConnectionLogger
     * updates the hint text. On detach the animation is cancelled and every child is removed.
     */
    private void init(Context context) {
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);
        // A parent that inflates this view from XML replaces these params afterwards, so they hold
        // only when the view is created in code.
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // main bg
        this.setBackgroundColor(ResourcesCompat.getColor(getResources(),
                R.color.mpc_main_bg, null));
        addChildView(context);
    }

    private void addChildView(Context context) {
        // The dots are 16dp square with a 10dp gap below each.
        int connectingSize1 = (int) ScreenUtils.dip2px(getContext(), 16);
        int connectingSize2 = (int) ScreenUtils.dip2px(getContext(), 10);

        ImageView pcIv = new ImageView(context);
        LinearLayout.LayoutParams pcLp =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pcLp.bottomMargin = connectingSize2;
        pcIv.setImageResource(R.drawable.mpc_svg_pc);
        pcIv.setScaleType(ImageView.ScaleType.CENTER);
        addView(pcIv, pcLp);

        animatorSet = new AnimatorSet();
        List<Animator> l = new ArrayList<>();

        // Six dots, each with paired X and Y scale animators.
        for (int i = 0; i < 6; ++i) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.mpc_connecting);
            LinearLayout.LayoutParams lp =
                    new LayoutParams(connectingSize1, connectingSize1);
            lp.bottomMargin = connectingSize2;
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            // Each pulse scales from 0.4 to 1 and back to 0.4 over 600 ms, restarting without end.
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(imageView, "scaleX",
                    0.4f, 1f, 0.4f).setDuration(600);
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(imageView, "scaleY",
                    0.4f, 1f, 0.4f).setDuration(600);
            objectAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimatorX.setRepeatMode(ValueAnimator.RESTART);

            objectAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimatorY.setRepeatMode(ValueAnimator.RESTART);

            // The delays are 0, 100, and so on up to 500 ms. A start delay applies only before the
            // first run, and every dot has the same 600 ms cycle, so the stagger holds on every
            // repeat.
            objectAnimatorX.setStartDelay(i * 100L);
            objectAnimatorY.setStartDelay(i * 100L);

            l.add(objectAnimatorY);
            l.add(objectAnimatorX);
            addView(imageView, lp);
        }
        // The children repeat forever, so the set never finishes on its own and must be cancelled.
        animatorSet.playTogether(l);
        // The animation starts in the constructor, before the view is attached.
        animatorSet.start();

        // 中间的手机图
        ImageView phoneIv = new ImageView(context);
        phoneIv.setImageResource(R.drawable.mpc_svg_phone);
        LinearLayout.LayoutParams phoneLp =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        phoneLp.bottomMargin = (int) ScreenUtils.dip2px(getContext(), 50);

        addView(phoneIv, phoneLp);

        // 下面的文字
        TextView hintTv = new TextView(context);
        hintTv.setTextColor(ResourcesCompat.getColor(getResources(),
                R.color.mpc_txt_primary , null));
        hintTv.setTextSize(16);
        hintTv.setGravity(Gravity.CENTER);
        hintTv.setId(connectingTextId);
        addView(hintTv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    public void setConnectionLogger(String logger) {
        if (AppConfig.isOpenLog()) {
            Log.d("ConnectLayout", "connect logger content:"+logger);
        }
        TextView loggerTv = findViewById(connectingTextId);
        // Null or empty text is ignored and the previous text stays. After a detach the children
        // are gone, so the lookup returns null and nothing changes.
        if (loggerTv != null && !TextUtils.isEmpty(logger)) {
            loggerTv.setText(logger);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animatorSet != null) {
            // Cancelling stops the endless animators; children are rebuilt only in init, so a
            // reattached layout stays empty.
            animatorSet.cancel();
            animatorSet = null;
        }
        removeAllViews();
    }
}
