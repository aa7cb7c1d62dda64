/*
 * Fetches the list of discover tabs and caches it in preferences as JSON, together with a flag
 * saying whether the list was empty. When that flag differs from its previous value, the
 * application's unitShowLiveData receives a fresh value from PreferenceManager.getUnitShowConfig.
 * Failures of any kind are ignored, leaving the stored list and flag as they were.
 */
package app.discover;

import android.content.Context;
import android.util.Log;

import com.ralriren.MusiXApp;
import com.ralriren.api.ApiFactory;
import com.ralriren.discover.data.TabInfo;
import com.ralriren.discover.data.TabList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import app.prefs.PreferenceManager;
import app.util.GsonProvider;
import app.util.IoUtils;
import app.util.LogUtils;
import app.util.RequestBodies;
import app.util.StorageHelper;

public class TabListFetchTask implements Runnable {
    @Override
    public void run() {
        Map<String, Object> params = new HashMap<>();
        params.put("p_appid", "com.pelnotra.mena");
        Response<TabList> response = null;
        try {
            response = ApiFactory.discoverApiService().requestTabs(RequestBodies.createRequestBody(params)).execute();
            if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                List<TabInfo> tabInfoList = response.body().getResult().getList();
                if (LogUtils.debugEnabled && tabInfoList != null) {
                    for (TabInfo tabInfo : tabInfoList) {
                        Log.d("FetchTabList", "page=" + tabInfo.getPage() + ",getTitle=" + tabInfo.getTitle() + ",getTab_type=" + tabInfo.getTab_type());
                    }
                }
                // The previous flag must be read before the put below overwrites it. If it were
                // read afterwards, the comparison would always see equal values and never
                // republish.
                boolean lastIsEmpty = PreferenceManager.getBooleanV2("discover_tab_list_empty", false);
                // Gson serializes a null list as the text "null", and the empty flag is then set
                // to true.
                PreferenceManager.putStringV2("discover_tab_list", GsonProvider.getGson().toJson(tabInfoList));
                PreferenceManager.putBooleanV2("discover_tab_list_empty", tabInfoList == null || tabInfoList.isEmpty());
                needPostUpdateAgain(lastIsEmpty, tabInfoList == null || tabInfoList.isEmpty());
            }
        } catch (Throwable ignore) {
        } finally {
            IoUtils.closeRetrofitResponse(response);
        }

    }

    // When the tab list switches between empty and non-empty, republish the unit show config
    private void needPostUpdateAgain(boolean lastIsEmpty, boolean nowIsEmpty) {
        if (lastIsEmpty != nowIsEmpty) {
            Context context = StorageHelper.getInstance().getApplicationContext();
            // Only a MusiXApp context provides unitShowLiveData. With any other context, the new
            // flag is still stored but nothing is published.
            if (context instanceof MusiXApp) {
                ((MusiXApp) context).unitShowLiveData.postValue(PreferenceManager.getUnitShowConfig());
            }
        }
    }
}
