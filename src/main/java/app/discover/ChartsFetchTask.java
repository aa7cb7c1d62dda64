/*
 * Downloads a chart listing for one type and tags every entry with that type. It then replaces the
 * stored rows for that type in the local database, using the disk-IO executor. stateLiveData
 * carries an error flag: true when the request fails or returns no result, and false once the disk
 * task has run.
 */
package app.discover;

import androidx.lifecycle.MutableLiveData;

import com.ralriren.api.ApiFactory;
import com.ralriren.db.NetApiDatabase;
import com.ralriren.discover.dao.entity.ChartsEntity;
import com.ralriren.discover.data.Charts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import app.util.AppExecutors;
import app.util.IoUtils;
import app.util.RequestBodies;
import app.util.StorageHelper;

public class ChartsFetchTask implements Runnable {
    private MutableLiveData<Boolean> stateLiveData;
    private String type;

    public ChartsFetchTask(MutableLiveData<Boolean> stateLiveData, String type) {
        this.stateLiveData = stateLiveData;
        this.type = type;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "com.pelnotra.mena");
        params.put("page", type);
        Response<Charts> response = null;
        try {
            response = ApiFactory.discoverApiService().requestCharts(RequestBodies.createRequestBody(params)).execute();
            if (response.isSuccessful() && response.body() != null &&
                    response.body().getResult() != null) {
                List<ChartsEntity> entityList = response.body().getResult().getPage();
                // A null page list skips both the tagging and the database write. The disk task is
                // still queued, so the false flag is still posted.
                if (entityList != null) {
                    for (ChartsEntity entity : entityList) {
                        // Tagging happens on this thread, before the handoff, so the rows given to
                        // insertAfterDeleteAll already carry the type that is also passed as their
                        // key.
                        entity.setType(type);
                    }
                }
                AppExecutors.getInstance().diskIo().execute(() -> {
                    try {
                        if (entityList != null) {
                            NetApiDatabase.getInstance(StorageHelper.getInstance()).chartsDao().insertAfterDeleteAll(entityList, type);
                        }
                    } catch (Throwable ignore) {
                    }
                    // This is posted after the insert attempt, even when the insert threw.
                    // Observers therefore see success only once the write has finished or failed.
                    stateLiveData.postValue(false);
                });

            } else {
                stateLiveData.postValue(true);
            }
        } catch (Throwable tr) {
            stateLiveData.postValue(true);
        } finally {
            IoUtils.closeRetrofitResponse(response);
        }
    }
}
