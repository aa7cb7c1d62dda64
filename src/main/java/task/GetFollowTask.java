/*
 * Fetches the followed package list. When the server reports success with at least one entry, it
 * stores the entries as a set and posts a followed-install event. doRun performs the request on
 * the calling thread; failures are swallowed and the response is always closed.
 */
package task;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralriren.ads.FollowListMessage;
import com.ralriren.api.ApiFactory;

import java.util.HashSet;
import java.util.List;

import retrofit2.Response;

import app.analytics.EventPoster2;

import app.postevent.FollowedInstallEvent;

import app.net.decrypt.ResponseDecryptInterceptor;

import app.prefs.PreferenceManager;

import app.util.GsonProvider;
import app.util.IoUtils;
import app.util.LogUtils;
import app.util.RequestBodies;

public class GetFollowTask extends BaseTask {
    public String tag;

    public GetFollowTask(@NonNull Context context) {
        super(context);
        tag = "GetFollowTask";
    }

    private void getConfigWorker() {
        Response<FollowListMessage> retrofitResponse = null;
        try {
            retrofitResponse = ApiFactory.followService(new ResponseDecryptInterceptor()).getFollowList(RequestBodies.createRequestBody(null)).execute();
            if (retrofitResponse.isSuccessful()) {
                FollowListMessage folllowList = retrofitResponse.body();
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug(tag, "getFollowList:" + GsonProvider.getGson().toJson(folllowList));
                }
                // A status code other than 0, a missing status or a missing body skips storing and
                // is only logged.
                if (folllowList != null && folllowList.getStatus() != null && folllowList.getStatus().getCode() == 0) {
                    List<String> pkgList = folllowList.getResult();
                    if (pkgList != null && !pkgList.isEmpty()) {
                        // The set drops duplicates and replaces the stored list; an empty or null
                        // list keeps the earlier one.
                        PreferenceManager.putStringSetV2("follow_list", new HashSet<>(pkgList));
                        // The event is sent only after the new list is stored, with an empty
                        // string argument.
                        EventPoster2.instance.sendEvent(new FollowedInstallEvent(""));
                    }
                } else {
                    if (LogUtils.debugEnabled) {
                        LogUtils.logDebug(tag, "getFollowList 2:" + folllowList);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            IoUtils.closeRetrofitResponse(retrofitResponse);
        }
    }

    @Override
    public void doRun() {
        getConfigWorker();
    }

}
