/*
 * Two-step splash loader: the constructor subscribes to the subclass's checkCanLoadAd result, and
 * a true answer triggers preloadSplashAd. Any other answer posts null to resultLiveData. Callers
 * observe asLiveData() for the outcome.
 */
package app.ad.dao;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

public abstract class BaseSplashAdLoader<T> {
    //基本上只用两个异步调用：是否允许拉广告，预加载广告数据
    public MediatorLiveData<T> resultLiveData;

    public BaseSplashAdLoader(Context context) {
        resultLiveData = new MediatorLiveData<>();

        // This abstract call runs inside the base constructor, before any subclass field
        // initializers have run.
        LiveData<Boolean> liveDataCheck = checkCanLoadAd();
        // MediatorLiveData only observes its sources while it has an active observer, so the check
        // and preload start once someone observes asLiveData().
        resultLiveData.addSource(liveDataCheck, aBoolean -> {
            resultLiveData.removeSource(liveDataCheck);//收到检查结果后直接移除
            if (Boolean.TRUE.equals(aBoolean)) {
                preloadSplashAd(context);
            } else {
                resultLiveData.setValue(null);
            }
        });
    }

    //异步能不能加载闪屏广告
    public abstract LiveData<Boolean> checkCanLoadAd();

    public LiveData<T> asLiveData() {
        return resultLiveData;
    }

    //异步预加载闪屏广告
    public abstract void preloadSplashAd(Context context);
}
