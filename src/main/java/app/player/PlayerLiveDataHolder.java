/*
 * Holds process-wide static LiveData channels and preference flags shared between the player
 * service and its UI. Most events are wrapped in OneShotHolder before being set, while the
 * playing-item channel carries a plain string. getTh_id derives an item's th_id from metadata
 * extras, the mediaId or the file name of its local URI, in that order.
 */
package app.player;

import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.media3.common.MediaItem;

import app.file.CommonFileUtil;
import app.prefs.PreferenceManager;

import java.util.Map;

import app.util.AppExecutors;
import app.util.MutableLiveData2;
import app.util.OneShotHolder;

public class PlayerLiveDataHolder {
    public static MutableLiveData2<OneShotHolder<Boolean>> equalizerOpenLiveData = new MutableLiveData2<>();
    public static MutableLiveData2<OneShotHolder<Map<String, Boolean>>> focusChangeLiveData = new MutableLiveData2<>();
    public static MutableLiveData2<String> playingItemLiveData = new MutableLiveData2<>();
    public static MutableLiveData2<OneShotHolder<Integer>> volumeEnhanceLiveData = new MutableLiveData2<>();

    public static MutableLiveData2<OneShotHolder<Boolean>> getEqualizerOpenLiveData() {
        return equalizerOpenLiveData;
    }

    public static MutableLiveData2<OneShotHolder<Map<String, Boolean>>> getFocusChangeLiveData() {
        return focusChangeLiveData;
    }

    public static MutableLiveData2<String> getPlayingItemLiveData() {
        return playingItemLiveData;
    }
    public static MutableLiveData2<OneShotHolder<Integer>> getVolumeEnhanceLiveData() {
        return volumeEnhanceLiveData;
    }

    /**
     * Tries three sources in turn and stops at the first non-empty one. Example: extras lack th_id
     * and mediaId is "12345" (digits only, so rejected); a local file name "yid_abc_7" becomes
     * "abc_7" and then "abc". A null item gives "".
     */
    public static String getTh_id(MediaItem item) {
        if (item != null) {
            BaseBundle extras = item.mediaMetadata.extras;
            String th_id;
            if (extras != null) {
                th_id = extras.getString("th_id");
            } else {
                th_id = "";
            }
            if (TextUtils.isEmpty(th_id)) {
                // A numeric mediaId or one starting with "http" is not taken as an id.
                if (TextUtils.isDigitsOnly(item.mediaId) || item.mediaId.startsWith("http")) {
                    th_id = "";
                } else {
                    th_id = item.mediaId;
                }

                if (TextUtils.isEmpty(th_id)) {
                    MediaItem.LocalConfiguration localConfiguration = item.localConfiguration;
                    if (localConfiguration != null) {
                        String fileName = CommonFileUtil.getFileNameByAbsolutePath(localConfiguration.uri.toString());

                        // replace removes every "yid_" occurrence in the name, not only the
                        // leading one.
                        if (TextUtils.isEmpty(th_id) && !TextUtils.isEmpty(fileName) && fileName.startsWith("yid_")) {
                            th_id = fileName.replace("yid_", "");
                            // Drops the last '_' and what follows it, when one is left after the
                            // prefix; otherwise the remaining name is kept whole.
                            int lastUnderscore = th_id.lastIndexOf('_');
                            if (lastUnderscore >= 0) {
                                th_id = th_id.substring(0, lastUnderscore);
                            }
                        }
                    }

                }

            }
            return th_id;
        }
        return "";
    }

    /**
     * Both preference flags default to false when never set.
     */
    public static boolean isHeadPhoneOutContinue() {
        return PreferenceManager.getBooleanV2("headphone_out_continue", false);
    }

    public static boolean isIgnoredAudioFocus() {
        return PreferenceManager.getBooleanV2("ignore_audio_focus", false);
    }

    public static void setEqualizerOpenLiveData(boolean isOpen) {
        equalizerOpenLiveData.setValue(new OneShotHolder<>(isOpen));
    }

    public static void setFocusOrHeadphoneLiveData(Map<String, Boolean> map) {
        focusChangeLiveData.setValue(new OneShotHolder<>(map));
    }

    public static void setHeadPhoneOutContinue(boolean continuePlay) {
        PreferenceManager.putBooleanV2("headphone_out_continue", continuePlay);
    }

    public static void setIgnoredAudioFocus(boolean ignore) {
        PreferenceManager.putBooleanV2("ignore_audio_focus", ignore);
    }

    /**
     * Unlike the other setters, this one routes the update through the main-thread executor
     * instead of setting the value inline.
     */
    public static void setPlayingLiveData(String playingItem) {
        //keep in main thread
        AppExecutors.getInstance().mainThread().execute(()
                -> playingItemLiveData.setValue(playingItem));
    }
    public static void setVolumeEnhanceLiveData(int volumeValue) {
        volumeEnhanceLiveData.setValue(new OneShotHolder<>(volumeValue));
    }
}
