/*
 * Resolves a tapped dynamic icon into an action. startCheck queues a worker on the local-scan I/O
 * executor. check then loads the icon's AdEntity from AdRepository by id and passes its open type,
 * url and title to doTaskFromType.
 */
package ad.check;

import android.text.TextUtils;

import com.ralriren.ad.AdEntity;

import app.ad.dao.AdRepository;

import app.util.AppExecutors;
import app.util.LogUtils;

public class CheckIconsPreWorker extends BaseCheckWorker{
    public String source;
    public int iconId;
    public CheckIconsPreWorker(CheckResultCallback callback, String source, int iconId) {
        super(callback);
        this.source = source;
        this.iconId = iconId;
    }

    public static void startCheck(CheckResultCallback callback,String source, int iconId) {
        AppExecutors.getInstance().localScanIo().execute(new CheckIconsPreWorker(callback,source,iconId));
    }

    @Override
    public void check() {
        AdEntity dynamicIconEntity = getDynamicIconEntityById(iconId);
        // An unknown id still answers the callback, with nothing.
        if (dynamicIconEntity == null) {
            doNothingTask();
            return;
        }

        final String app = dynamicIconEntity.getPn();
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("CheckIconsPreWorker","action_game--clickGameMenu---pkg="+app+",iconId="+dynamicIconEntity.getAdId());
            final String scheme="";
            LogUtils.logDebug("CheckIconsPreWorker", "action_game-clickGameMenu scheme=" + scheme);
        }

        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("CheckIconsPreWorker", "insertDynamicActionDb- app="+app);
        }
        String type = dynamicIconEntity.getOpen();
        String url=dynamicIconEntity.getUrl();
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("CheckIconsPreWorker", "insertDynamicActionDb- dynamicIconEntity.getOpen()="+type);
        }
        String name = dynamicIconEntity.getTitle();
        // A missing title falls back to the entity's getPn value as the page name.
        if (TextUtils.isEmpty(name)){
            name=app;
        }
        // The empty prefix means an icon's browser url is never prefixed or double-encoded;
        // iconId, not the entity's getAdId, is passed on as the ad id.
        doTaskFromType(type,url,name,"",iconId,source);
    }

    public AdEntity getDynamicIconEntityById(int iconId) {
        AdRepository adRepository = AdRepository.getInstance();
        return adRepository.getDynamicById(iconId);
    }
}
