/*
 * Fetches a bundle of remote configuration in one encrypted request and hands each section to the
 * component that stores it. checkUpdate runs the fetch on the network executor, while doRun runs
 * it on the calling thread and then refreshes union ads and tab lists in that order.
 * getConfigWorker parses the reply into a MergedUnionMessage and passes along, in turn, its IP
 * block flag, geo data, general config, gray rules and update info, notifying listeners last.
 * Failures are swallowed, so a failed request leaves previously saved settings in place.
 */
package task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ralriren.MusiXApp;
import com.ralriren.api.ApiFactory;
import com.ralriren.api.data.GrayInfoMessage;
import com.ralriren.api.data.GrayItemMessage;
import com.ralriren.api.data.MergedUnionMessage;
import com.ralriren.api.data.UnionConfigMessage;
import com.ralriren.api.data.UnionRecommendAppInfo;
import com.ralriren.api.offer.Temp_event_open;
import com.ralriren.api.param.ConfigParam;
import com.ralriren.player.lyrics.LyricsConfig;
import com.ralriren.ui.AboutFragment;
import com.ralriren.ui.auth.AuthConfig;
import com.ralriren.ui.downloader.HotLabelViewModel;
import com.ralriren.ui.downloader.YFragment;
import com.ralriren.ui.offline.AudioRecordConfig;
import com.ralriren.upgrade.UpgradeUtil;
import com.ralriren.wiper.WiperChecker;

import app.download.youtube.YtbExtractorManager;

import app.file.CountryCodeUtils;

import app.discover.TabListFetchTask;

import app.core.ConfigNotifier;

import app.importer.ExternalMusicImporter;

import app.search.SearchTaskFactory;

import app.search.MusicSearchTask;

import app.search.RelatedSongsUtil;

import app.lyrics.LyricsSearcher;

import java.util.List;
import java.util.Map;

import app.ads2.VideoAdConfig;

import app.ads.TradPlusInitializer;

import okhttp3.ResponseBody;

import app.prefs.PreferenceManager;

import app.analytics.FirstOpenEvent;

import app.postevent.AfWhiteAdEvent;

import app.util.AmplitudeTracker;
import app.util.IoUtils;
import app.util.RequestBodies;
import app.util.RetryConfig;
import app.util.AppExecutors;
import app.util.GsonProvider;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.ToastUtils;

import app.res.StringResources;

import app.net.decrypt.ResponseDecryptInterceptor;

import ui.drawer.DrawerViewHelper;

import app.config.ConfigSaver;

/**
 * 获取配置
 */
public class ConfigTask extends BaseTask {

    public final String tag;


    public ConfigTask(@NonNull Context context) {
        super(context);
        tag = "ConfigTask";
    }

    public void checkUpdate() {
        // Returns at once; the work runs on the network IO executor, not on the calling thread.
        AppExecutors.getInstance().networkIo().execute(this::getConfigWorker);
    }

    private void getConfigWorker() {
        retrofit2.Response<ResponseBody> retrofitResponse = null;
        try {
            ConfigParam param = new ConfigParam();
            // The comma-separated keys name the config sections the server returns. Each one
            // matches a getter on UnionConfigMessage.Result that handleConfigInfo reads.
            param.setKey("musix,temp_event_open3,union_rcmd_v2,sharecf,auth_path_v2,audio_record_conf,fetch_ytb_body,g_lyrics_info,external_config,wiper_config,video_ad");
            retrofitResponse = ApiFactory.configService(new ResponseDecryptInterceptor())
                    .requestConfig(RequestBodies.createRequestBody(param)).execute();
            // Runs once the request has returned, whatever its status, and before the body is
            // checked: a pending upgrade check is cleared and answered with the up-to-date toast.
            // If execute throws, no toast appears and the flag stays set.
            if (UpgradeUtil.upgradeEnabled) {
                UpgradeUtil.upgradeEnabled = false;
                ToastUtils.showShort(StorageHelper.getInstance(), StringResources.current_version_is_newest);
            }
            if (retrofitResponse.isSuccessful()) {
                ResponseBody body = retrofitResponse.body();
                if (body != null) {
                    String content = body.string();
                    if (LogUtils.debugEnabled) {
                        Log.d(tag, "responseBody:" + content);
                    }
                    // If parsing fails or yields null, the exception lands in the catch below and
                    // nothing after this line runs.
                    MergedUnionMessage res = GsonProvider.getGson().fromJson(content, MergedUnionMessage.class);
                    // Order matters for the notifier. handIpBkConfig, handleConfigInfo and
                    // handleGrayMessage catch their own errors, but an exception from the geo or
                    // update step skips everything after it, including configChanged.
                    handIpBkConfig(res.isIpblack());
                    CountryCodeUtils.saveGeoInfoFromServer(res.getGeo());
                    handleConfigInfo(res.getGetconf());
                    handleGrayMessage(res.getGray());
                    UpgradeUtil.saveConfig(res.getUpdate());
                    ConfigNotifier.configChanged();
                }
                // The body is closed here, and the whole response is closed again in finally,
                // which also covers the failure paths.
                IoUtils.closeQuietly(body);
            }
        } catch (Exception e) {
        } finally {
            IoUtils.closeRetrofitResponse(retrofitResponse);
        }
    }

    private void handIpBkConfig(boolean isBlack) {
        try {
            if (LogUtils.debugEnabled) {
                Log.d(tag, "handIpBkConfig isBlack:" + isBlack);
            }
            // Stored on every successful parse, so a false reply clears an earlier block flag.
            PreferenceManager.setIBkFlag(isBlack);
        } catch (Exception e) {
        }
    }

    private void handleGrayRules(@NonNull List<GrayItemMessage> rules) {
        for (GrayItemMessage rule : rules) {
            // A rule counts as matched when its code is 0; the result is only logged.
            boolean matchRules = rule.getCode() == 0;
            if (LogUtils.debugEnabled) {
                Log.d(tag, "matchRules=" + matchRules + ",getRuleid=" + rule.getRuleid());
            }
        }
    }

    private void saveIsGpConfig(Map<String, Object> config) {
        try {
            if (config.containsKey("gp_enabled")) {
                // Only the text true, in any case, parses as true, so a numeric 1 stores false. A
                // missing key also stores false.
                PreferenceManager.putBooleanNeedReturn("show_left_rate", Boolean.parseBoolean(String.valueOf(config.get("gp_enabled"))));
            } else {
                PreferenceManager.putBooleanNeedReturn("show_left_rate", false);
            }
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                Log.d(tag, "saveIsGpConfig e:" + e);
            }
        }
        if (LogUtils.debugEnabled) {
            // The true default only shows in this log if nothing was ever stored.
            Log.d(tag, "show_left_rate:" + PreferenceManager.getBooleanNeedReturn("show_left_rate", true));
        }
    }

    private void saveLimitCount(Map<String, Object> config) {
        try {
            if (config.containsKey("max_list_cnt")) {
                // Gson reads JSON numbers in an Object map as Double, so 20 arrives as 20.0,
                // passes through the text "20.0" and is truncated to 20. A non-numeric value
                // throws and skips the keys after it; absent keys keep their stored limits.
                PreferenceManager.putIntNeedReturn("max_playlist_count", Double.valueOf(String.valueOf(config.get("max_list_cnt"))).intValue());
            }
            if (config.containsKey("list_max_size")) {
                PreferenceManager.putIntNeedReturn("max_songs_in_playlist_count", Double.valueOf(String.valueOf(config.get("list_max_size"))).intValue());
            }
            if (config.containsKey("song_max_size")) {
                PreferenceManager.putIntNeedReturn("max_songs_favorite_count", Double.valueOf(String.valueOf(config.get("song_max_size"))).intValue());
            }
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                Log.d(tag, "saveLimitCount e:" + e);
            }
        }
    }

    private void saveShareConfig(Map<String, String> shareCf) {
        try {
            if (LogUtils.debugEnabled) {
                Log.d(tag, "saveShareConfig config configInfo:" + GsonProvider.getGson().toJson(shareCf));
            }
            if (shareCf != null) {
                //获取分享url
                if (shareCf.containsKey("shareurl")) {
                    String shareurl = String.valueOf(shareCf.get("shareurl"));

                    // An empty value is not stored, so the previous share host stays.
                    if (!TextUtils.isEmpty(shareurl)) {
                        PreferenceManager.putStringV2("share_mx_http_host", shareurl);
                    }
                }
                //获取分享title
                if (shareCf.containsKey("txt")) {
                    String shareTxt = String.valueOf(shareCf.get("txt"));

                    if (!TextUtils.isEmpty(shareTxt)) {
                        PreferenceManager.putStringV2("share_mx_http_title", shareTxt);
                    }
                }
            }
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.d(tag, "config e:", e);
            }
        }
    }

    private void saveTempEventOpen(Temp_event_open temp_event_open) {
        // A null section throws here; the exception reaches handleConfigInfo's catch and skips the
        // saves that follow.
        Temp_event_open.toLocal(temp_event_open);
        FirstOpenEvent.saveConfigFromServer(temp_event_open.getFirst_open());
        AfWhiteAdEvent.saveConfigFromServer(temp_event_open.getAf_white_ad());
    }

    @Override
    public void doRun() {
        // Runs synchronously in this order. The ad fetch and the tab list fetch happen even when
        // the config fetch fails, since getConfigWorker swallows its errors.
        getConfigWorker();
        UnionAdTask.fetchUnionAdInfoAndCacheIt();
        new TabListFetchTask().run();
    }

    public void handleConfigInfo(UnionConfigMessage getconf) {
        if (LogUtils.debugEnabled) {
            Log.d(tag, "config info:" + getconf);
        }
        // A null section leaves all stored config unchanged.
        if (getconf != null) {
            try {
                UnionConfigMessage.Result res = getconf.getResult();
                if (res != null) {
                    Map<String, Object> configInfo = res.getMusix();
                    if (LogUtils.debugEnabled) {
                        Log.d(tag, "config configInfo:" + configInfo);
                    }
                    // All saves share one try, so a saver that throws skips every save after it.
                    // These four do not depend on the musix map.
                    saveShareConfig(res.getSharecf());
                    AudioRecordConfig.saveConfig(res.getAudio_record_conf());
                    WiperChecker.saveWiperConfig(res.getWiper_config());
                    VideoAdConfig.saveVideoAdConfig(res.getVideo_ad());
                    // The savers below need the musix map and are skipped when it is absent, while
                    // the sections after this block still run.
                    if (configInfo != null) {
                        AmplitudeTracker.saveLogEventConfig(configInfo);

                        ConfigSaver.saveConfigFromServer(configInfo);

                        saveIsGpConfig(configInfo);
                        //限制用户收藏列表歌单个数
                        saveLimitCount(configInfo);


                        DrawerViewHelper.saveLeftDrawerShowConfig(configInfo);

                        //通知更新开关数据
                        MusiXApp mixApp = (MusiXApp) StorageHelper.getInstance().getApplicationContext();
                        if (mixApp != null) {
                            // postValue hands the value to the main thread, so observers update
                            // even though this runs on a worker.
                            mixApp.unitShowLiveData.postValue(PreferenceManager.getUnitShowConfig());
                        }

                        MusicSearchTask.setDownloadSearchTimeOut(configInfo);
                        YFragment.setShow429Dlg(configInfo);

                        YtbExtractorManager.setYtParseType(configInfo);
                        SearchTaskFactory.saveSearchConfig(configInfo);

                        TradPlusInitializer.saveConfig(configInfo);

                        AboutFragment.setWebsiteAddressConfig(configInfo);

                        RetryConfig.setRetryConfig(configInfo);

                        RelatedSongsUtil.setConfig(configInfo);

                        HotLabelViewModel.saveFetchHotConfig(configInfo);
                    }
                    saveTempEventOpen(res.getTemp_event_open3());
                    ExternalMusicImporter.saveExternalConfig(res.getExternal_config());
                    //音乐权限配置
                    AuthConfig.saveAuthConfig(res.getAuth_path_v2());

                    UnionRecommendAppInfo.toLocal(res.getUnion_rcmd_v2());

                    LyricsSearcher.saveFetchBodyConfig(res.getFetch_ytb_body());

                    LyricsConfig.saveLyricsConfig(res.getG_lyrics_info());

                }
            } catch (Throwable e) {
                if (LogUtils.debugEnabled) {
                    Log.d(tag, "config e:", e);
                }
            }
        }
    }

    public void handleGrayMessage(GrayInfoMessage gray) {
        try {
            // Rules are read only when the gray status code is 0; a null result throws and is
            // ignored, as is any other failure.
            if (gray != null && gray.getStatus() != null && gray.getStatus().getCode() == 0) {
                List<GrayItemMessage> rules = gray.getResult().getRules();
                if (rules != null) {
                    handleGrayRules(rules);
                }
            }
        } catch (Throwable ignore) {
        }
    }

}
