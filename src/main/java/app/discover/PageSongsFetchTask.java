/*
 * Fetches one numbered page of songs for an id and page name and posts the Song.Result to
 * songsResultLiveData. A null value stands for every failure: a non-success status, a missing body
 * or result, or any Throwable.
 */
package app.discover;

import androidx.lifecycle.MutableLiveData;

import com.ralriren.api.ApiFactory;
import com.ralriren.discover.data.Song;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

import app.util.IoUtils;
import app.util.RequestBodies;

public class PageSongsFetchTask implements Runnable {
    private MutableLiveData<Song.Result> songsResultLiveData;
    private long id;
    private String page;
    private int pageNo;

    public PageSongsFetchTask(MutableLiveData<Song.Result> songsResultLiveData, long id, String page, int pageNo) {
        this.songsResultLiveData = songsResultLiveData;
        this.id = id;
        this.page = page;
        this.pageNo = pageNo;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("page", page);
        params.put("appid", "com.pelnotra.mena");
        // pageNo goes into the request body with id, page and appid, and the id is also passed on
        // its own to requestPageSongsList.
        params.put("pageNo", pageNo);
        Response<Song> response = null;
        try {
            response = ApiFactory.discoverApiService().requestPageSongsList(RequestBodies.createRequestBody(params), id).execute();
            if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                songsResultLiveData.postValue(response.body().getResult());
            } else {
                songsResultLiveData.postValue(null);
            }
        } catch (Throwable t) {
            songsResultLiveData.postValue(null);
        } finally {
            // The response is handed to IoUtils.closeRetrofitResponse on every path, and it is
            // still null when execute threw.
            IoUtils.closeRetrofitResponse(response);
        }

    }
}
