/*
 * Declares the discover endpoints, which ApiFactory.discoverApiService builds so that every
 * response first passes through the decrypt interceptor. Three methods post to the same page path
 * and two to the same list path, differing only in the type Gson parses the response into.
 */
package com.ralriren.api;

import com.ralriren.discover.data.Artist;
import com.ralriren.discover.data.Charts;
import com.ralriren.discover.data.DiscoverPageList;
import com.ralriren.discover.data.PageList;
import com.ralriren.discover.data.Song;
import com.ralriren.discover.data.TabList;
import com.ralriren.ui.downloader.HotLabel;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IDiscoverApi {
    String BASE_URL = "https://api.service.example";

    @POST("/v2/page")
    Call<DiscoverPageList> requestPageInfo(@Body RequestBody body);

    /**
     * id travels as a query parameter alongside the posted body.
     */
    @POST("/v2/list")
    Call<Song> requestPageSongsList(@Body RequestBody body, @Query("id") long id);

    @POST("/v2/page")
    Call<Artist> requestArtists(@Body RequestBody body);

    @POST("/v2/list")
    Call<PageList> requestPageList(@Body RequestBody body, @Query("id") long id);

    @POST("/v2/tab")
    Call<TabList> requestTabs(@Body RequestBody body);

    @POST("/v2/page")
    Call<Charts> requestCharts(@Body RequestBody body);

    @POST("/mr/s/getHotSearchList")
    Call<HotLabel> requestHotLabel(@Body RequestBody body);
}
