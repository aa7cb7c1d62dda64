package com.ralriren.vpmodel.offer.rcmd;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import app.util.OneShotHolder;

/**
 * An in-app notification: a banner laid over the top of the activity each time the data source
 * delivers a new item. Once it has shown for SHOW_MILLIS, the next touch on the activity closes it.
 */
public abstract class MxInternalNotification<T> {
    public final FragmentActivity activity;
    public static final long SHOW_MILLIS = 3000L;

    public View notifyView;
    public long shownAt;

    public MxInternalNotification(FragmentActivity activity, LiveData<OneShotHolder<T>> source) {
        this.activity = activity;
        source.observe(activity, holder -> {
            if (holder != null && !holder.isGeted()) {
                T item = holder.getData();
                if (item != null) {
                    show(item);
                }
            }
        });
    }

    /** The banner's view for one item. */
    public abstract View createNotifyView(FragmentActivity activity, T item);

    public void show(T item) {
        hide();
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || activity.isFinishing()) {
            return;
        }
        notifyView = createNotifyView(activity, item);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        content.addView(notifyView, params);
        shownAt = android.os.SystemClock.uptimeMillis();
    }

    public void hide() {
        if (notifyView != null && notifyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) notifyView.getParent()).removeView(notifyView);
        }
        notifyView = null;
    }

    /** Called for each touch on the activity. */
    public void performNotifyViewClick() {
        if (notifyView != null && android.os.SystemClock.uptimeMillis() - shownAt >= SHOW_MILLIS) {
            hide();
        }
    }
}
