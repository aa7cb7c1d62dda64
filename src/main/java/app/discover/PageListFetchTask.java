/*
 * Fetches the album list for one id and page and posts it to albumsLiveData. On success it posts
 * the result's list. On a bad status, a missing body or result, or any Throwable, it posts a new
 * empty ArrayList, so a failed request looks the same as an empty page to observers.
 */
package app.discover;

import androidx.lifecycle.MutableLiveData;

import com.ralriren.api.ApiFactory;
import com.ralriren.discover.dao.entity.HomeAlbumItemEntity;
import com.ralriren.discover.data.PageList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import app.util.IoUtils;
import app.util.RequestBodies;

public class PageListFetchTask implements Runnable {
    private MutableLiveData<List<HomeAlbumItemEntity>> albumsLiveData;
    private long id;
    private String page;

    public PageListFetchTask(MutableLiveData<List<HomeAlbumItemEntity>> albumsLiveData, long id, String page) {
        this.albumsLiveData = albumsLiveData;
        this.id = id;
        this.page = page;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("page", page);
        params.put("appid", "com.pelnotra.mena");
        Response<PageList> response = null;
        try {
            // The id is sent twice: once inside the JSON body and once as a separate argument to
            // requestPageList.
            response = ApiFactory.discoverApiService().requestPageList(RequestBodies.createRequestBody(params), id).execute();
            if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                // The posted list comes straight from the result, so it can be null if the result
                // has no list.
                albumsLiveData.postValue(response.body().getResult().getList());
            } else {
                albumsLiveData.postValue(new ArrayList<>());
            }
        } catch (Throwable e) {
            albumsLiveData.postValue(new ArrayList<>());
        } finally {
            IoUtils.closeRetrofitResponse(response);
        }
    }

}
