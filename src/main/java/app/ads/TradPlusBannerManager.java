/*
 * Creates and loads a TradPlus banner ad and logs its lifecycle events when debug logging is on.
 * Each load builds a new banner, stores it in the shared field, attaches a listener and starts
 * loading. Closing the ad destroys whatever banner the field holds at that moment, and
 * destroyBannerAd can also be called directly.
 */
package app.ads;

import android.content.Context;
import android.util.Log;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;

import app.util.LogUtils;

public class TradPlusBannerManager {

	public String TAG = "BannerAdManager";

	public Context context;
	public TPBanner banner;

	public TradPlusBannerManager(Context context) {
		this.context = context;
	}

	/**
	 * Swallows any Throwable from the SDK teardown; clearing the field makes a second call do
	 * nothing.
	 */
	public void destroyBannerAd() {
		try {
			if (banner != null) {
				banner.onDestroy();
				banner = null;
			}
		} catch (Throwable e) {
		}
	}

	public TPBanner loadAd() {
		return loadAd(false);
	}

	/**
	 * The online flag only picks which ad unit ID string is loaded. The returned banner is the
	 * same object now stored in the field, which is replaced on every call.
	 */
	public TPBanner loadAd(boolean online) {
		banner = new TPBanner(context);
		if (LogUtils.debugEnabled) {
			Log.d(TAG, "loadAd----online=" + online);
		}

		banner.setAdListener(new BannerAdListener() {
			@Override
			public void onAdLoaded(TPAdInfo info) {
				super.onAdLoaded(info);
				if (LogUtils.debugEnabled) {
					Log.d(TAG, "onAdLoaded----" + info);
				}
			}

			@Override
			public void onAdImpression(TPAdInfo info) {
				super.onAdImpression(info);
				if (LogUtils.debugEnabled) {
					Log.d(TAG, "onAdImpression----" + info);
				}
			}

			@Override
			public void onAdLoadFailed(TPAdError errorCode) {
				super.onAdLoadFailed(errorCode);
				if (LogUtils.debugEnabled) {
					Log.d(TAG, "onAdLoadFailed----"
							+ "getErrorMsg=" + errorCode.getErrorMsg() + ","
							+ "getErrorCode=" + errorCode.getErrorCode()
							+ "");
				}

			}

			@Override
			public void onAdClicked(TPAdInfo info) {
				super.onAdClicked(info);
				if (LogUtils.debugEnabled) {
					Log.d(TAG, "onAdClicked----" + info);
				}
			}

			@Override
			public void onAdClosed(TPAdInfo info) {
				super.onAdClosed(info);
				// Reads the field at close time, so if loadAd has since replaced it, the newer
				// banner is the one destroyed.
				destroyBannerAd();
				if (LogUtils.debugEnabled) {
					Log.d(TAG, "onAdClosed----" + info);
				}
			}

			@Override
			public void onBannerRefreshed() {
				super.onBannerRefreshed();
				if (LogUtils.debugEnabled) {
					Log.d(TAG, "onBannerRefreshed----");
				}
			}
		});

		String adSourceId = online ?
				"YOUR_ONLINE_BANNER_AD_UNIT_ID" :
				"YOUR_BANNER_AD_UNIT_ID";

		banner.loadAd(adSourceId);
		return banner;
	}

}
