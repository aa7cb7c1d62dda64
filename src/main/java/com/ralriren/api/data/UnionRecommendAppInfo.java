/*
 * Holds recommended-app entries for audio and video, and toLocal turns the video entries into
 * stored preferences. It records every non-empty pn in list order. It then keeps the entries whose
 * cts contains the current server-requested country code and whose gp or h5_enabled flag is set.
 * From those it picks one at random and stores it as the recommended pn, together with a matching
 * h5 value. The audio list is carried but not read by toLocal.
 */
package com.ralriren.api.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.file.CountryCodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import app.prefs.PreferenceManager;

import app.util.GsonProvider;
import app.util.LogUtils;

public class UnionRecommendAppInfo {
    List<Item> audio,video;

    /**
     * Any Throwable, including a null info or a null list element, ends the call silently, and
     * writes already made stay in place; for example, the pn set can be saved while the pick is
     * not. A null video list leaves all three preference keys untouched.
     */
    public static void toLocal(UnionRecommendAppInfo info){
        try {
            String code = CountryCodeUtils.getServerRequestedCountryCode();
            if (LogUtils.logEnabled) {
                LogUtils.logDebug("UnionRecommendAppInfo", "union_rcmd:" + GsonProvider.getGson().toJson(info) + ",getServerRequestedCountryCode=" + code);
            }
            List<Item> list = info.getVideo();
            // Keyed by pn: a repeated pn keeps its first position in the set, but the last item's
            // cts and flags overwrite the earlier ones.
            Map<String, List<String>> countryMap = new HashMap<>();
            Map<String, Item> appMap = new HashMap<>();
            if (list != null) {
                Set<String> set = new LinkedHashSet<>();
                for (Item item : list) {
                    if (!TextUtils.isEmpty(item.getPn())) {
                        set.add(item.getPn());
                        countryMap.put(item.getPn(), item.getCts());
                        appMap.put(item.getPn(), item);
                    }
                }
                // Written for every non-empty pn regardless of country or flags, before any
                // filtering.
                PreferenceManager.putStringSetV2("recm_video_app_list", set);

                // apps offered in the requested country that can be opened via store or h5
                List<String> counList = new ArrayList<>();
                for (String app : set) {
                    List<String> codeList = countryMap.get(app);
                    // A null cts excludes the entry rather than failing, and contains needs an
                    // exact, case-sensitive match of the code.
                    if (codeList != null && codeList.contains(code)) {
                        Item item = appMap.get(app);
                        boolean available = false;
                        if (item != null) {
                            if (item.isGp() || item.isH5_enabled()) {
                                available = true;
                            }
                        }
                        if (available) {
                            counList.add(app);
                        }
                    }
                }
                if (!counList.isEmpty()) {
                    // Makes a uniform pick among the candidates. For example, with video entries
                    // [A cts [US] gp, B cts [US,IN] h5_enabled, C cts [IN] gp] and code US,
                    // counList is [A, B] and nextInt(2) chooses between them.
                    Random random = new Random();
                    int index = random.nextInt(counList.size());
                    Item item = appMap.get(counList.get(index));
                    if (item != null) {
                        // gp wins when both flags are set, clearing the h5 value even though
                        // h5_enabled is true; only an entry without gp stores its h5.
                        if (item.isGp()) {
                            PreferenceManager.putStringV2("recm_video_app_h5", "");
                        } else if (item.isH5_enabled()) {
                            PreferenceManager.putStringV2("recm_video_app_h5", item.getH5());
                        }
                    }
                    PreferenceManager.putStringV2("recm_video_app_pkg", counList.get(index));
                    if (LogUtils.logEnabled) {
                        LogUtils.logDebug("UnionRecommendAppInfo", "index:" + index + ",pkg=" + counList.get(index));
                    }
                } else {
                    // When there is no candidate, both keys are cleared so that an earlier pick
                    // doesn't linger.
                    PreferenceManager.putStringV2("recm_video_app_pkg", "");
                    PreferenceManager.putStringV2("recm_video_app_h5", "");
                }
            }
            if (LogUtils.logEnabled) {
                LogUtils.logDebug("UnionRecommendAppInfo", "recm_video_app_list:" + PreferenceManager.getStringSetV2("recm_video_app_list"));
            }
        }catch (Throwable e){
            // errors are ignored
        }
    }

    public static class Item{
        private String pn;
        private List<String> cts;
        private boolean gp, h5_enabled;
        private String h5;

        public List<String> getCts() {
            return cts;
        }

        public String getH5() {
            return h5;
        }

        public String getPn() {
            return pn;
        }

        public boolean isGp() {
            return gp;
        }

        public boolean isH5_enabled() {
            return h5_enabled;
        }

        public void setCts(List<String> cts) {
            this.cts = cts;
        }

        public void setGp(boolean gp) {
            this.gp = gp;
        }

        public void setH5(String h5) {
            this.h5 = h5;
        }

        public void setH5_enabled(boolean h5_enabled) {
            this.h5_enabled = h5_enabled;
        }

        public void setPn(String pn) {
            this.pn = pn;
        }

        @NonNull
        @Override
        public String toString() {
            // Lists the fields for debugging; toLocal's own logging serializes with Gson rather
            // than calling this.
            return "Item{" +
                    "pn='" + pn + '\'' +
                    ", cts=" + cts +
                    ", gp=" + gp +
                    ", h5='" + h5 + '\'' +
                    ", h5_enabled=" + h5_enabled +
                    '}';
        }
    }

    public List<Item> getAudio() {
        return audio;
    }

    public List<Item> getVideo() {
        return video;
    }

    public void setAudio(List<Item> audio) {
        this.audio = audio;
    }

    public void setVideo(List<Item> video) {
        this.video = video;
    }
}
