/*
 * Supplies ad data to screens by passing an offer rule and a scene name to an AdManager. Internal
 * notification loads reuse one lazily created RecommendOfferRule and publish their result through
 * rcmdData, which callers observe via getInternalNotificationRcmdData. Other scenes get a LiveData
 * back directly: "b_play" shares one ThrottledOfferRule across calls, while every other scene gets
 * a fresh AlwaysOfferRule each time.
 */
package com.ralriren.ad;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import ads.AdManager;

import app.appinfo.AppInfo;

import app.offer.AlwaysOfferRule;
import app.offer.OfferRule;
import app.offer.RecommendOfferRule;
import app.offer.ThrottledOfferRule;

import app.util.OneShotHolder;

public class MxAdLoadViewModel extends AndroidViewModel {

    public OfferRule internalRule;

    public AdManager adRepository = new AdManager();

    public OfferRule otherSceneRule;

    public final MediatorLiveData<OneShotHolder<AppInfo>> rcmdData = new MediatorLiveData<>();

    public MxAdLoadViewModel(@NonNull Application application) {
        super(application);
    }

    public void cacheFbExitAds(Context context) {
        adRepository.cacheExitAd("b_exit", context);
    }

    public LiveData<OneShotHolder<AppInfo>> getInternalNotificationRcmdData() {
        return rcmdData;
    }

    public void loadInternalNotificationData(String rcmdTo, String reason, Context context) {
        if (internalRule == null) {
            internalRule = new RecommendOfferRule();
        }
        LiveData<OneShotHolder<AppInfo>> loadResult = adRepository.loadAdByMyRule(internalRule, rcmdTo, reason, context);
        // Each load adds its own source and removes it on the first value, so rcmdData relays one
        // result per call and finished loads stop feeding it.
        rcmdData.addSource(loadResult, (offer) -> {
            rcmdData.removeSource(loadResult);
            rcmdData.setValue(offer);
        });
    }

    public LiveData<OneShotHolder<AppInfo>> loadOtherSceneAdData(Context context,String scene) {
        if("b_play".equals(scene)) {
            if (otherSceneRule == null) {
                otherSceneRule = new ThrottledOfferRule();
            }
            return adRepository.loadAdByMyRule(otherSceneRule, scene, "", context);
        }
        return adRepository.loadAdByMyRule(new AlwaysOfferRule(), scene, "", context);
    }
}
