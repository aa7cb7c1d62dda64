/*
 * Connects a host fragment or activity lifecycle to a floating ad pendant inside a given
 * container. On create it obtains the shared WidgetAdViewModel, asks it for the first ad and
 * observes its results. Each new ad adds or updates the pendant, and a null result removes it. A
 * click opens the current ad in a browser or in an in-app web page, records an event and requests
 * the next ad. onCreate must run before any other method that uses adViewModel, and onDestroy
 * drops the observers and the pendant reference.
 */
package com.ralriren.widget;

import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.ralriren.LifecycleObserverAdapter;
import com.ralriren.ad.AdEntity;

import app.postevent.AfWhiteAdEvent;

import app.launcher.WebPageLauncher;

import app.util.LogUtils;
import app.util.ShareIntentUtil;
import app.util.StorageHelper;

public class PendantViewHolder extends LifecycleObserverAdapter {
    public FrameLayout container;
    public PendantLayout pendantLayout;
    public WidgetAdViewModel adViewModel;

    public PendantViewHolder(FrameLayout container) {
        this.container = container;
    }

    /**
     * The pendant is created lazily and reused across ads; the click listener is set again on
     * every bind and replaces the previous one.
     */
    private void bindData(FrameLayout parent, @NonNull AdEntity ad) {
        if (pendantLayout == null) {
            pendantLayout = new PendantLayout(parent.getContext());
        }

        pendantLayout.setOnClickListener(v -> {
            clickOption();
            // 显示下一条
            adViewModel.clickCurrentAndShowNext();
        });

        // The index check adds the pendant only once, since adding a view that already has a
        // parent throws.
        if (pendantLayout != null && parent.indexOfChild(pendantLayout) < 0) {
            parent.addView(pendantLayout, createLayoutParams());
        }

        // The icon loads only while the pendant is attached to this parent.
        if (pendantLayout != null && parent.indexOfChild(pendantLayout) >= 0) {
            pendantLayout.loadIcon(ad.getPicUrl());
        }
    }

    /**
     * Places a 50 dp square at bottom start, with 5 dp side margins and a bottom margin of 140 dp
     * held in px_110. Each dp value is rounded to pixels: at density 3, 140 dp gives (int) 420.5 =
     * 420 px.
     */
    private FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        final float scale = StorageHelper.getInstance().getResources().getDisplayMetrics().density;
        int px_5 = (int) (5.0f * scale + 0.5f);
        int px_110 = (int) (140.0f * scale + 0.5f);
        params.setMargins(px_5, 0, px_5, px_110);
        params.gravity = Gravity.BOTTOM | Gravity.START;

        int px_50 = (int) (50.0f * scale + 0.5f);
        params.width = px_50;
        params.height = px_50;

        return params;
    }

    private AdEntity getCurrentAdData() {
        return adViewModel.getCurrentAdData();
    }

    private void removeAdViewFromParent(FrameLayout parent) {
        if (pendantLayout != null && parent.indexOfChild(pendantLayout) >= 0) {
            parent.removeView(pendantLayout);
        }
    }

    /**
     * Does nothing when the view model holds no ad. Both supported open modes send the same event
     * with the ad's pn and id, while an unsupported mode is only logged.
     */
    public void clickOption() {
        AdEntity adEntity = getCurrentAdData();
        if (adEntity != null) {
            if (LogUtils.debugEnabled) {
                Log.d("x_widget", "clickOption open----" + adEntity.getOpen());
            }

            if (adEntity.isOpenByBrowser()) {
                ShareIntentUtil.gotoByUrl(getContext(), adEntity.getUrl());
                AfWhiteAdEvent.sendMySelf(adEntity.getPn(), "pendant", adEntity.getAdId());
            } else if (adEntity.isOpenByWebView()) {
                WebPageLauncher launcher = new WebPageLauncher(getContext());
                launcher.startDynamicIcon(adEntity.getPn(), adEntity.getUrl(), adEntity.getAdId(), "m_widget");

                AfWhiteAdEvent.sendMySelf(adEntity.getPn(), "pendant", adEntity.getAdId());
            } else {
                if (LogUtils.debugEnabled) {
                    Log.d("x_widget", "param open cannot support----");
                }
            }
        }
    }

    /**
     * Any owner other than a Fragment or FragmentActivity throws, so the holder may be registered
     * only with those.
     */
    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        super.onCreate(owner);

        //获取当前的Widget ViewModel
        if (owner instanceof Fragment) {
            adViewModel = WidgetAdViewModel.create(((Fragment) owner));
        } else if (owner instanceof FragmentActivity) {
            adViewModel = WidgetAdViewModel.create(((FragmentActivity) owner));
        } else {
            throw new IllegalArgumentException("not support lifecycle owner," +
                    "this is " + owner + ",only support FragmentActivity or Fragment");
        }

        // 进入activity也显示第一个广告
        adViewModel.clickCurrentAndShowNext();

        //观察数据变化
        adViewModel.getAdDataLiveData().observe(owner, wrapper -> {
            // A null wrapper, or one whose isGeted reports true, is skipped, so the pendant does
            // not rebind it.
            if (wrapper != null && !wrapper.isGeted()) {
                AdEntity adEntity = wrapper.getData();
                if (adEntity != null) {
                    bindData(container, adEntity);
                } else {
                    removeAdViewFromParent(container);
                }
            }
        });
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        super.onDestroy(owner);
        if (LogUtils.debugEnabled) {
            Log.d("x_widget", "destroy ----");
        }
        // Detaches this owner's observers. The view stays in the container and only the reference
        // is cleared, so a later onCreate builds a new pendant.
        adViewModel.getAdDataLiveData().removeObservers(owner);

        pendantLayout = null;
    }

    /**
     * Forwards an installed package name; the view model checks again only if it matches the
     * current ad's package.
     */
    public void pkgInstalled(String pkg) {
        adViewModel.pkgInstalled(pkg);
    }
}
