/*
 * Requests one page of artists from the discover API and reports back through two LiveData
 * objects. artistLiveData receives the artist data, and stateLiveData receives an error flag: true
 * on failure, false on success. Both are set with postValue, so the task may run on a background
 * thread.
 */
package app.discover;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralriren.api.ApiFactory;
import com.ralriren.discover.data.Artist;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

import app.util.IoUtils;
import app.util.RequestBodies;

public class ArtistsFetchTask implements Runnable {
    private MutableLiveData<Boolean> stateLiveData;
    private MediatorLiveData<Artist> artistLiveData;
    private int pageNo;

    public ArtistsFetchTask(MutableLiveData<Boolean> stateLiveData,
                            MediatorLiveData<Artist> artistLiveData,
                            int pageNo) {
        this.stateLiveData = stateLiveData;
        this.artistLiveData = artistLiveData;
        this.pageNo = pageNo;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "com.pelnotra.mena");
        params.put("page", "Artists");
        params.put("pageNo", pageNo);
        Response<Artist> response = null;
        try {
            response = ApiFactory.discoverApiService().requestArtists(RequestBodies.createRequestBody(params)).execute();
            // A successful status with a missing body or result still counts as success. In that
            // case an empty Artist is posted so observers get a value, and the flag is set to
            // false.
            if (response.isSuccessful()) {
                if (response.body() != null && response.body().getResult() != null) {
                    artistLiveData.postValue(response.body());
                } else {
                    artistLiveData.postValue(new Artist());
                }
                stateLiveData.postValue(false);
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
