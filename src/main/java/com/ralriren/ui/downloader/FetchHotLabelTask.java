/*
 * Fetches hot search labels from the discover API, filters them, stores them and records the fetch
 * time. run() only enqueues the request and returns, and all the work happens in onResponse. A
 * successful response with a result keeps the entries whose search name is non-empty, writes
 * "fetch_hot_label_time" and inserts the list through NetApiRepository. HotLabelViewModel reads
 * that timestamp to throttle refetches. A failure or an unsuccessful response stores nothing and
 * leaves the timestamp unchanged, so a later check schedules the fetch again.
 */
package com.ralriren.ui.downloader;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ralriren.api.ApiFactory;
import com.ralriren.db.NetApiDatabase;
import com.ralriren.discover.dao.entity.HotLabelEntity;

import app.netdata.NetApiRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.prefs.PreferenceManager;

import app.util.StorageHelper;
import app.util.LogUtils;
import app.util.RequestBodies;

public class FetchHotLabelTask implements Runnable {

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        params.put("appid", "YOUR_APP_ID");
        final Call<HotLabel> call = ApiFactory.discoverApiService().requestHotLabel(RequestBodies.createRequestBody(params));
        call.enqueue(new Callback<HotLabel>() {
            @Override
            public void onResponse(@NonNull Call<HotLabel> call, @NonNull Response<HotLabel> response) {
                // Each of these checks must pass before anything is written; otherwise the
                // response is dropped.
                if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                    List<HotLabelEntity> labels = response.body().getResult().getList();
                    if (LogUtils.debugEnabled) {
                        Log.e("FetchHotLabel", " fetch HotLabel labels=" + labels);
                    }
                    List<HotLabelEntity> labelsFilter = new ArrayList<>();
                    // A null list yields an empty filtered list, which is still inserted below.
                    if (labels != null) {
                        for (HotLabelEntity labelEntity : labels) {
                            // Entries with a null or empty search name are skipped, so a list of 5
                            // with 2 blank names stores 3.
                            if (TextUtils.isEmpty(labelEntity.getSearchName())) continue;
                            labelsFilter.add(labelEntity);
                        }
                    }
                    // The time is saved even when no labels survive the filter, which delays the
                    // next fetch just the same.
                    PreferenceManager.putLongV2("fetch_hot_label_time", System.currentTimeMillis());
                    //缓存热点数据
                    NetApiRepository.getInstance(NetApiDatabase.getInstance(StorageHelper.getInstance())).insertHotLabels(labelsFilter);
                }
            }

            @Override
            public void onFailure(@NonNull Call<HotLabel> call, @NonNull Throwable t) {

            }
        });
    }
}
