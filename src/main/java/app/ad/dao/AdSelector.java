package app.ad.dao;

import android.util.Log;

import com.ralriren.ad.AdEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.util.AppUtils;
import app.util.LogUtils;
import app.util.StorageHelper;

/**
 * Picks the own-server ad to show from a scene's active ads.
 */
public final class AdSelector {
    private static final Random RANDOM = new Random();

    private AdSelector() {
    }

    /**
     * Ads promoting an app that is already installed are skipped. Among the rest one is drawn with
     * odds by weight (weights below 1 count as 1). Null for a null or empty list or when every ad
     * is skipped.
     */
    public static AdEntity chooseOneAdFromAdList(List<AdEntity> adList, String scene) {
        if (adList == null || adList.isEmpty()) {
            return null;
        }
        List<AdEntity> candidates = new ArrayList<>();
        int totalWeight = 0;
        for (AdEntity ad : adList) {
            if (ad == null || AppUtils.isInstalled(StorageHelper.getInstance(), ad.getPn())) {
                continue;
            }
            candidates.add(ad);
            totalWeight += Math.max(1, ad.getWeight());
        }
        AdEntity chosen = null;
        int shot = candidates.isEmpty() ? 0 : RANDOM.nextInt(totalWeight);
        for (AdEntity ad : candidates) {
            shot -= Math.max(1, ad.getWeight());
            if (shot < 0) {
                chosen = ad;
                break;
            }
        }
        if (LogUtils.debugEnabled) {
            Log.d("ad_selector", scene + ": " + candidates.size() + " of " + adList.size() + " ads, chose " + chosen);
        }
        return chosen;
    }
}
