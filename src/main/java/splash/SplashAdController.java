/*
 * Drives the splash screen for one ad on top of SplashUiController: it inflates the layout, loads
 * the ad image, fires the impression URL and handles clicks and the skip countdown. loadSplashView
 * creates a SplashViewHolder, whose loadAd starts the image load and the impression request. The
 * holder's image and skip views call back into adClick and clickADSkip. The countdown length comes
 * from getCountTime with one-second ticks, and setSkipText updates the skip button once the holder
 * exists.
 */
package splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.MutableLiveData;

import com.ralriren.ad.AdEntity;
import com.ralriren.ad.splash.SplashAdIntentConsumer;
import com.ralriren.utils.icon.IconLoader;

import app.res2.ResourceIds;
import app.res2.Layout;

import app.postevent.AfWhiteAdEvent;

import app.splash2.SplashUiController;

import app.util.ScreenUtils;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.AppExecutors;

/**
 * 开屏广告的 UI 控制器
 */
public class SplashAdController extends SplashUiController<AdEntity> {

    public final String tag;

    public final int screenWidth;
    public final int screenHeight;

    public SplashViewHolder splashView;

    /**
     * Screen size is read once here and later used as the target size for the ad image load.
     */
    public SplashAdController(AdEntity adEntity, boolean isPreviewMode, MutableLiveData<Intent> nextStep) {
        super(adEntity, isPreviewMode, nextStep);
        tag = "x_splash_ui_controller";

        screenWidth = ScreenUtils.getScreenWidth(StorageHelper.getInstance());
        screenHeight = ScreenUtils.getScreenHeight(StorageHelper.getInstance());
    }

    /**
     * 在网络线程中请求曝光链接
     */
    private void accessImpressionUrl() {
        // Uses the same empty-URL guard and network executor as ImpressionUrlTask.accessUrl.
        if (!TextUtils.isEmpty(adData.getImpressionUrl())) {
            AppExecutors.getInstance().networkIo().execute(new ImpressionUrlTask(adData.getImpressionUrl()));
        }
    }

    private View loadSplashAd(Context context) {
        long showTime = getCountTime();
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug(tag, "splashEntity getPicUrl=" + adData.getPicUrl() + ",getId=" + adData.getAdId() + ",getUrl=" + adData.getUrl()
                    + ",getType=" + adData.getOpen() + ",showTime=" + showTime + ",pkg=" + adData.getPn() + ",getTime=" + adData.getDuration());
        }

        // The holder is kept in splashView so setSkipText can reach the skip button later. Before
        // this runs, setSkipText does nothing.
        splashView = new SplashViewHolder(context);
        //加载广告
        splashView.loadAd();
        return splashView.getParent();
    }

    /**
     * 点击广告的跳转逻辑
     */
    @Override
    public void adClick() {
        // Navigation happens only if the ad has a URL or its open value equals "3". The base
        // adClick runs in every case.
        if (!TextUtils.isEmpty(adData.getUrl()) || TextUtils.equals(adData.getOpen(), "3")) {
            AfWhiteAdEvent.sendMySelf(adData.getPn(), "splash", adData.getAdId());
            // The extras must be on goToIntent before jumpToIntent uses it.
            addMoreIntentExtra();
            jumpToIntent();
        }
        super.adClick();
    }

    public void addMoreIntentExtra() {
        SplashAdIntentConsumer.putData(goToIntent, adData.getUrl(), adData.getOpen(), adData.getPn(), adData.getAdId());
    }

    /**
     * A duration of 0 means one second, and any other value is capped at five seconds. For
     * example, 3000 stays 3000 and 8000 becomes 5000.
     */
    @Override
    public long getCountTime() {
        long countTime = adData.getDuration();
        if (countTime == 0) {
            countTime = 1 * 1000L;
        } else {
            countTime = Math.min(countTime, 5 * 1000L);
        }

        return countTime;
    }

    @Override
    public long getCountTimeInterval() {
        return 1000L;
    }

    @MainThread
    @Override
    public View loadSplashView(Context context) {
        // The base implementation runs first, before the ad view is built.
        super.loadSplashView(context);
        //根据 splashEntity 的数据 —— 加载图片以及请求服务器链接
        return loadSplashAd(context);

    }

    @Override
    public void setSkipText(CharSequence text) {
        if (splashView != null) {
            // A hidden button is only revealed when the countdown is longer than one second, so a
            // zero-duration ad, counted as exactly 1000 ms, never shows it from here. The text is
            // updated either way.
            if (splashView.skipButton.getVisibility() == View.GONE && getCountTime() > 1 * 1000L) {
                splashView.skipButton.setVisibility(View.VISIBLE);
            }
            splashView.skipButton.setText(text);
        }
    }

    /**
     * An inner class, so it reads adData, the screen size and the controller's click methods
     * directly.
     */
    public class SplashViewHolder {
        public Context context;
        public View rootView;

        public AppCompatImageView image;
        public AppCompatTextView skipButton;

        @SuppressLint("InflateParams")
        public SplashViewHolder(Context context) {
            this.context = context;
            // Inflated without a parent; rootView is what loadSplashView returns for the caller to
            // attach.
            rootView = LayoutInflater.from(context).inflate(Layout.splash_x_ad, null);

            this.image = rootView.findViewById(ResourceIds.splash_image);
            image.setVisibility(View.VISIBLE);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adClick();
                }
            });

            skipButton = rootView.findViewById(ResourceIds.splash_skip_btn);
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickADSkip();
                }
            });
        }

        /**
         * 加载广告图像
         */
        private void loadAd() {
            // The full screen size is the image target size, and the impression request follows in
            // the same call.
            IconLoader.loadGifFromNet(context, adData.getPicUrl(), image, 0, screenWidth, screenHeight);
            //访问曝光链接
            accessImpressionUrl();
        }

        public View getParent() {
            return rootView;
        }
    }
}
