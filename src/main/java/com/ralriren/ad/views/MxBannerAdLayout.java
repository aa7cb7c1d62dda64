/*
 * Banner container that clips its children to a rounded rectangle and renders an AppInfo offer
 * according to its runtime type. A NativeAdWrapper is handed, with this layout, to a
 * NativeBannerLayer that uses either the internal-notification layout with a failure callback or
 * the list layout. A VideoAdConfig is shown in an inflated layer with name, description and a
 * network icon, while null or any other type clears the container. The shorter loadAd overloads
 * all end in the four-argument one.
 */
package com.ralriren.ad.views;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralriren.utils.icon.IconLoader;
import com.tradplus.ads.open.nativead.TPNative;

import app.ad.dao.AdShowCallback;
import app.ads.nativead.NativeBannerLayer;
import app.ads2.NativeAdWrapper;
import app.ads2.NotificationScene;
import app.ads2.VideoAdConfig;
import app.appinfo.AppInfo;
import app.player2.ColorRes;
import app.player2.DrawableRes2;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.util.LogUtils;
import app.util.ScreenUtils;

public class MxBannerAdLayout extends FrameLayout {

    /**
     * Corner radius in pixels, read each time the outline is computed; 16 px by default.
     */
    public float cornerRadius = 16.0f;

    public AppInfo offer;


    public MxBannerAdLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public MxBannerAdLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public MxBannerAdLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MxBannerAdLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Clipping must be enabled or the rounded outline would not trim the drawn children.
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
    }

    /**
     * True whenever any child view is present, whichever branch of loadAd added it.
     */
    public boolean adShowing() {
        return getChildCount() > 0;
    }

    private void addOrUpdateOfferAppLayer(VideoAdConfig offer, View.OnClickListener onclick) {
        if (LogUtils.debugEnabled) {
            Log.d("banner_ad_layer", "addOrUpdateOfferAppLayer 1 entity=" + offer.getAppName() + ",getDes=" + offer.getDes());
        }

        // The layer is reused if already inflated, so repeated calls update text and icon instead
        // of stacking new layers.
        ViewGroup view = findViewById(ResourceIds.mx_banner_ad_layer);
        if (view == null) {
            view = (ViewGroup) LayoutInflater.from(getContext()).inflate(Layout.mx_banner_ad_layout, null);
            addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        TextView titleView = findViewById(ResourceIds.mx_banner_ad_title);
        TextView bodyView = findViewById(ResourceIds.mx_banner_ad_body);
        titleView.setText(offer.getAppName());
        bodyView.setText(offer.getDes());

        ImageView iconView = findViewById(ResourceIds.mx_banner_ad_icon);

        // 40 dp converted to pixels for the icon request, with mx_ic_type_apk as the placeholder.
        int iconSize = ScreenUtils.dip2px(40);
        IconLoader.loadIconFromNet(getContext(), offer.getBgurl(), iconView, DrawableRes2.mx_ic_type_apk,iconSize,iconSize);
        // The listener is checked at click time, so a null onclick leaves a layer that ignores
        // taps.
        view.setOnClickListener((v)->{
            if(onclick!=null) {
                onclick.onClick(v);
            }
        });
    }


    public void loadAd(AppInfo offer, View.OnClickListener onClick) {
        // Uses the mx_app_bg color resource as the background.
        loadAd(offer, ContextCompat.getColor(getContext(), ColorRes.mx_app_bg), onClick, null);
    }

    public void loadAd(AppInfo offer, int bgColor) {
        loadAd(offer, bgColor, null, null);
    }

    /**
     * A null literal can only match the OnClickListener overload, so this ends with the default
     * background color, no click handler and no show callback.
     */
    public void loadAd(AppInfo offer) {
        loadAd(offer, null);
    }

    public void loadAd(AppInfo offer, int bgColor, View.OnClickListener onclick, AdShowCallback adShowCallback) {
        // The field is updated before the null check, so a null offer also clears the stored
        // offer.
        this.offer = offer;
        if (LogUtils.debugEnabled) {
            Log.d("banner_ad_layer", "loadAd 1 offer=" + offer);
        }

        if (offer == null) {
            removeAllViews();
            return;
        }
        // A bgColor of 0 leaves the current background untouched, and native ads never receive it.
        if (bgColor != 0 && !(offer instanceof NativeAdWrapper)) {
            setBackgroundColor(bgColor);
        }
        if (offer instanceof NativeAdWrapper) {
            TPNative ad = ((NativeAdWrapper) offer).getNativeAd();
            NativeBannerLayer nativeBannerLayer = new NativeBannerLayer(ad, this);
            // Only internal-notification scenes pass a failure callback, which forwards to
            // onAdShowFail when a callback was given; the list layout reports no failure here.
            if (NotificationScene.isInternalNotificationScene(offer.getRcmdScene())) {
                nativeBannerLayer.loadInternalNative(() -> {
                    if (LogUtils.debugEnabled) {
                        LogUtils.logDebug("trad_plus_native", "显示tpNative失败,callback=" + adShowCallback);
                    }
                    if (adShowCallback != null) {
                        adShowCallback.onAdShowFail();
                    }
                });
            } else {
                nativeBannerLayer.loadListNative();
            }
        } else if (offer instanceof VideoAdConfig) {
            addOrUpdateOfferAppLayer((VideoAdConfig) offer, onclick);
        } else {
            // Unknown offer types clear whatever was shown before.
            removeAllViews();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (LogUtils.debugEnabled) {
            Log.d("banner_layout", "onDetachedFromWindow----");
        }
    }

}
