/*
 * Runs a music search for a caller that watches a MediatorLiveData of YTMusicDownloadInfo lists,
 * choosing among NewPipe extractor queries, a JS-based searcher and a stored top list.
 * startSearch, loadMore and getRelatedItems store the query key and category in shared atomic
 * fields, then hand work to the network executor. There getSearchType picks a strategy that calls
 * searchFromYTB and, on errors or empty results, falls back to the JS searcher or the top list.
 * NewPipe items become YTMusicDownloadInfo entries, with repeats dropped by id or url. A
 * main-thread CountDownTimer bounds the first NewPipe request, and when it fires for a normal
 * search it clears the search key, which the strategies check in their final step before posting
 * anything.
 */
package app.search;

import android.os.CountDownTimer;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;

import com.ralriren.api.ApiFactory;
import com.ralriren.dao.entity.YTMusicDownloadInfo;
import com.ralriren.db.NetApiDatabase;
import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.discover.dao.entity.NewHomeEntity;
import com.ralriren.discover.data.DiscoverPageList;
import com.ralriren.extractor.InfoItem;
import com.ralriren.extractor.InfoItemsCollector;
import com.ralriren.extractor.ListExtractor;
import com.ralriren.extractor.NewPipe;
import com.ralriren.extractor.Page;
import com.ralriren.extractor.StreamingService;
import com.ralriren.extractor.playlist.PlaylistInfoItem;
import com.ralriren.extractor.search.SearchInfo;
import com.ralriren.extractor.stream.StreamExtractor;
import com.ralriren.extractor.stream.StreamInfoItem;
import com.ralriren.extractor.stream.StreamType;
import com.ralriren.utils.webview.BridgeWebView;

import app.download.youtube.CoverUrlPicker;
import app.download.youtube.DownloaderHolder;
import app.filter.NumberFormatter;
import app.network.MobileDataType;
import app.prefs.PreferenceManager;
import app.analytics.DownloaderSearchEvent;
import app.analytics.DownloaderSearchResultEvent;
import app.analytics.EventPoster2;
import app.analytics.RecommendSearchEvent;
import app.analytics.SearchErrorEvent;
import app.res.StringResources;
import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.RequestBodies;
import app.util.StorageHelper;
import app.util.TextHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements SearchController for one result LiveData and keeps search state between calls, so
 * startSearch and getRelatedItems reset the page counter and the seen-stream ids before each new
 * query.
 */
public class MusicSearchTask implements SearchController {
    public static String TAG = "SearchMusicTask";
    /**
     * When true, searchFromYTB fetches related items instead of running a query, events go out as
     * RecommendSearchEvent, and an empty or timed-out result is replaced by the random top list.
     */
    public boolean isRecommend;

    /**
     * Filter names passed to the NewPipe query handler. initSearchCategory rebuilds them for each
     * source, and searchMoreUseNewPipe reuses them unchanged, so later pages query the same
     * filters as the first page.
     */
    public List<String> searchCategories = new ArrayList<>();

    /**
     * Assigned in searchFromYTB before nextPage is set; the more-page path reads it and only runs
     * once nextPage is non-null.
     */
    public StreamingService service;


    /**
     * Playlist urls already emitted. setPlaylistInfoList skips any url found here, so a playlist
     * repeated on a later page is shown once. startSearch clears it.
     */
    public List<String> playlistIds = new ArrayList<>();
    public MediatorLiveData<List<YTMusicDownloadInfo>> resultLiveData;

    /**
     * Cursor for the next NewPipe page; null means there are no more pages, and
     * searchMoreUseNewPipe then does nothing.
     */
    public Page nextPage;
    /**
     * Pages loaded by the NewPipe path. It starts at 1 for a new search and is increased before
     * each more-page request.
     */
    public int currentPage;
    /**
     * Key of the active search, read by the caller thread, the network executor and the
     * main-thread timer. An empty string means no search is active, and the result-posting steps
     * check it so that work outliving a reset posts nothing.
     */
    public AtomicReference<String> searchKey;
    /**
     * Active category. Values 1 to 3 are mapped to filters by initSearchCategory, and 3 also makes
     * generateNewPipeSearchList keep playlists only. loadMore captures it, and
     * searchMoreUseNewPipe compares it again afterwards, so pages for a category the user has
     * since left are dropped.
     */
    public AtomicInteger searchCategory = new AtomicInteger(1);
    /**
     * Set when a NewPipe attempt throws. It makes the strategies hand the query to the JS
     * searcher, and it makes loadMore page through jsSearch instead of NewPipe.
     */
    public boolean hasSearchError;

    /**
     * Created lazily by searchUseJs and then reused; the delegating methods return defaults while
     * it is null.
     */
    public JsSearchTask jsSearch;
    /**
     * Video id used for the related-item lookup. Only getRelatedItems sets it, and it stores an
     * empty string for ids that are empty or all digits.
     */
    public String recommendYtId;
    /**
     * Labels sent with error and timing events. searchFrom holds one of these, or "top_recommend",
     * for the step currently running.
     */
    public String musicSource="yt_music",channelSource="yt_home";

    public String searchFrom;
    /**
     * Only read and written inside runnables posted to the main thread by the start and cancel
     * methods.
     */
    public CountDownTimer timeOutTimer;

    /**
     * Stream ids seen in this search, mapped to their titles. setStreamInfoList uses the key set
     * to drop repeated streams.
     */
    public HashMap<String, String> streamIdNames = new HashMap<>();
    /**
     * Start time in ms, used for the elapsed seconds in events. resetValue sets it to 0, which
     * also disables pushSearchNoResponseEvent.
     */
    public long searchStartTime;

    /**
     * The search key starts empty, so no search is active until startSearch or getRelatedItems
     * runs. NewPipe is initialised with the shared downloader only when no downloader has been set
     * yet.
     */
    public MusicSearchTask(MediatorLiveData<List<YTMusicDownloadInfo>> resultLiveData, boolean isRecommend) {
        searchKey = new AtomicReference<>("");
        this.resultLiveData = resultLiveData;
        this.isRecommend = isRecommend;
        if (NewPipe.getDownloader() == null) {
            NewPipe.init(DownloaderHolder.getDownloader());
        }
    }

    /**
     * Runs on the network executor because every strategy makes blocking requests. Type 1 goes
     * straight to the JS searcher. Types 2 and 3 try YouTube Music, then JS on error. Types 4 and
     * 5 try the channel categories, then JS on error. Any other value, including the default 6,
     * uses searchMusicAndYT.
     */
    private void searchFirstPage(String queryKey) {
        if (LogUtils.debugEnabled)
            Log.e(TAG, "startSearch-------getSearchType=" + getSearchType());
        AppExecutors.getInstance().networkIo().execute(() -> {
            switch (getSearchType()) {
                case 1:
                    searchUseJs(queryKey);
                    break;
                case 2:
                case 3:
                    searchMusicAndServer(queryKey);
                    break;
                case 4:
                case 5:
                    searchYtbAndServer(queryKey);
                    break;
                default:
                    searchMusicAndYT(queryKey);
            }
        });
    }

    /**
     * Once a JS searcher has been created, its page count is returned instead of the NewPipe
     * counter.
     */
    @Override
    public int getCurrentPage() {
        if (jsSearch != null) {
            return jsSearch.getCurrentPage();
        }
        return currentPage;
    }

    /**
     * The category is the one read when loadMore ran. If startSearch changes searchCategory in the
     * meantime, the checks below drop this page.
     */
    private void searchMoreUseNewPipe(String queryKey, int search_category) {
        if (LogUtils.debugEnabled)
            Log.d(TAG, "startSearch----loadMore---hasSearchError=" + hasSearchError + ",page=" + nextPage + ",currentPage=" + currentPage+"，searchCate="+search_category);
        // With no cursor there is nothing to request, and nothing is posted.
        if (nextPage != null) {
            currentPage++;
            if (LogUtils.debugEnabled)
                Log.d(TAG, "startSearch----loadMore---page getId=" + nextPage.getId() + ",getUrl=" + nextPage.getUrl());

            ArrayList<YTMusicDownloadInfo> arrayList = new ArrayList<>();
            // Builds the same query handler as the first page, using the current searchCategories,
            // and asks for the page after nextPage.
            try {
                ListExtractor.InfoItemsPage nextPageInfo = SearchInfo.getMoreItems(
                        service,
                        service.getSearchQHFactory().fromQuery(queryKey, searchCategories,
                                ""), nextPage);
                if (LogUtils.debugEnabled)
                    Log.d(TAG, "searchInfo nextPageInfo hasNextPage=" + nextPageInfo.hasNextPage() +
                            ",startSearchKey=" + searchKey.get() + ",getItems=" +
                            nextPageInfo.getItems().size());
                // The items are collected and the cursor advances only while a key is set and the
                // category still matches; otherwise the old cursor stays.
                if (!TextUtils.isEmpty(searchKey.get()) && search_category==searchCategory.get()) {
                    generateNewPipeSearchList(arrayList, nextPageInfo.getItems());

                    if (LogUtils.debugEnabled)
                        Log.d(TAG, "----loadMore---hasNextPage=" + nextPageInfo.hasNextPage() + ",search_category=" + searchCategory);
                    if (nextPageInfo.hasNextPage()) {
                        nextPage = nextPageInfo.getNextPage();
                    } else {
                        nextPage = null;
                    }
                }
            } catch (Throwable e) {
                // On failure, any items gathered before the throw are still appended. nextPage is
                // left as it was, and the method returns without the normal post below.
                if (LogUtils.debugEnabled)
                    Log.d(TAG, "----loadMore--queryKey-=" + queryKey +
                            ",startSearchKey=" + searchKey.get() + ",search_category=" + searchCategory.get()+",searchCate="+search_category);
                if (!TextUtils.isEmpty(searchKey.get()) && TextUtils.equals(searchKey.get(),
                        queryKey) && search_category==searchCategory.get()) {
                    // Appends to the list already shown rather than replacing it: with 20 shown
                    // and 18 new, a 38-item list is posted. A new list object is built, so the
                    // LiveData receives a new value.
                    List<YTMusicDownloadInfo> value = resultLiveData.getValue();
                    List<YTMusicDownloadInfo> yTMusicDownloadInfoArrayList = new ArrayList<>();
                    if (value != null) {
                        yTMusicDownloadInfoArrayList.addAll(value);
                    }
                    yTMusicDownloadInfoArrayList.addAll(arrayList);
                    setSearchResultValue(yTMusicDownloadInfoArrayList);
                }
                return;
            }
            if (LogUtils.debugEnabled)
                Log.d(TAG, "----loadMore--queryKey-=" + queryKey +
                        ",startSearchKey=" + searchKey.get() + ",search_category=" + searchCategory.get()+",searchCate="+search_category);
            // Same key and category check as the failure branch, then posts the shown items
            // followed by this page.
            if (!TextUtils.isEmpty(searchKey.get()) && TextUtils.equals(searchKey.get(),
                    queryKey) && search_category==searchCategory.get()) {
                List<YTMusicDownloadInfo> value = resultLiveData.getValue();
                List<YTMusicDownloadInfo> yTMusicDownloadInfoArrayList = new ArrayList<>();
                if (value != null) {
                    yTMusicDownloadInfoArrayList.addAll(value);
                }
                yTMusicDownloadInfoArrayList.addAll(arrayList);
                setSearchResultValue(yTMusicDownloadInfoArrayList);
            }
        }
    }

    /**
     * Timeout handler for normal searches. It reports a result count of -2, then clears the search
     * state so the still-running NewPipe work posts nothing when it returns, and shows an empty
     * list.
     */
    private void hasSearchResponse() {
        if (!isRecommend) {
            EventPoster2.AppEventPoster.sendEvent(new DownloaderSearchResultEvent(searchKey.get(),
                    -2));
        }
        resetValue();
        if (LogUtils.debugEnabled)
            Log.e(TAG, "hasSearchResponse isError=true,count=-2");
        setSearchResultValue(new ArrayList<>());
    }


    /**
     * When offline it posts an empty list and leaves the previous state untouched. Otherwise the
     * key and category must be stored before searchFirstPage, because the worker and the helpers
     * read the category from the field.
     */
    @Override
    public void startSearch(String queryKey, int search_category) {
        if (MobileDataType.isNetWorkNotAvailable()) {
            setSearchResultValue(new ArrayList<>());
            return;
        }

        if (LogUtils.debugEnabled)
            Log.e(TAG, "startSearch queryKey=" + queryKey + ",category=" + search_category);

        hasSearchError = false;
        searchStartTime = System.currentTimeMillis();
        searchKey.set(queryKey);
        searchCategory.set(search_category);
        currentPage = 1;
        streamIdNames.clear();
        playlistIds.clear();
        searchFirstPage(queryKey);

    }

    private void searchMusicAndYT(String queryKey) {
        // Search YouTube Music first; on an empty result retry with the YouTube channel categories,
        // then fall back to the top list (recommend) or the JS search (after an error).

        ArrayList<YTMusicDownloadInfo> arrayList = new ArrayList<>();
        // The timer covers the first attempt only; the outer finally cancels it before any
        // fallback runs.
        startNewPipeSearchDataTimeOutHandler();
        try {
            searchStartTime=System.currentTimeMillis();
            if (LogUtils.debugEnabled)
                Log.e(TAG, "search start from  ytb music queryKey=" + queryKey);
            searchFrom=musicSource;
            initSearchCategory(searchFrom);
            searchFromYTB(queryKey, arrayList);
        } catch (Throwable e) {
            if (LogUtils.debugEnabled)
                Log.e(TAG, "user newpipe search e=" + e + ",queryKey=" + queryKey, e);
            hasSearchError = true;
            postSearchErrorEvent(e.toString(),searchFrom);
        } finally {
            if (LogUtils.debugEnabled)
                Log.e(TAG, "user newpipe search startSearchKey=" + searchKey + ",queryKey=" + queryKey);
            cancelNewPipeSearchTimeOutHandler();
            // An empty key means a reset happened, for example the timeout fired, so no result or
            // fallback is posted.
            if (!TextUtils.isEmpty(searchKey.get())) {
                if (!hasSearchError) {
                    // If the first attempt returned no items without an error, the search is
                    // retried with the channel categories. An error skips that retry and goes
                    // straight to JS.
                    if(arrayList.isEmpty()){
                        postSearchErrorEvent("",searchFrom);
                        searchFrom=channelSource;
                        initSearchCategory(searchFrom);
                        // Cleared again so that the choice below depends only on the channel
                        // attempt.
                        hasSearchError = false;
                        try {
                            if (LogUtils.debugEnabled)
                                Log.e(TAG, "search start from ytb channel queryKey=" + queryKey);

                            searchFromYTB(queryKey, arrayList);
                        } catch (Throwable e) {
                            hasSearchError = true;
                            postSearchErrorEvent(e.toString(),searchFrom);
                        } finally {
                            if (!TextUtils.isEmpty(searchKey.get())) {
                                if(arrayList.isEmpty()){
                                    postSearchErrorEvent("",searchFrom);
                                }
                                // After the retry there are three outcomes. A still empty result
                                // in recommend mode shows the top list. An empty result after an
                                // error goes to the JS searcher. Anything else is posted as is,
                                // including an empty list from a normal search that did not throw.
                                if (arrayList.isEmpty() && isRecommend) {
                                    getTopWhenNoRecommendResult();
                                } else if (arrayList.isEmpty() && hasSearchError) {
                                    searchUseJs(queryKey);
                                } else {
                                    setSearchResultValue(arrayList);
                                }
                            }
                        }
                    }else {
                        setSearchResultValue(arrayList);
                    }
                } else {
                    searchUseJs(queryKey);
                }
            }
        }
    }

    /**
     * Single-source variant using YouTube Music only, with no channel retry. An empty result is
     * posted as an empty list, and only a thrown error falls back to JS.
     */
    private void searchMusicAndServer(String queryKey) {
        ArrayList<YTMusicDownloadInfo> arrayList = new ArrayList<>();
        startNewPipeSearchDataTimeOutHandler();
        try {
            searchStartTime=System.currentTimeMillis();
            searchFrom=musicSource;
            if (LogUtils.debugEnabled)
                Log.e(TAG, "startSearch----music---queryKey=" + queryKey);
            initSearchCategory(searchFrom);
            searchFromYTB(queryKey, arrayList);
        } catch (Throwable e) {
            if (LogUtils.debugEnabled)
                Log.e(TAG, "user newpipe search e=" + e + ",queryKey=" + queryKey, e);
            hasSearchError = true;
            postSearchErrorEvent(e.toString(),searchFrom);
        } finally {
            cancelNewPipeSearchTimeOutHandler();
            if (!TextUtils.isEmpty(searchKey.get())) {
                if (!hasSearchError) {
                    if(arrayList.isEmpty()){
                        postSearchErrorEvent("",searchFrom);
                    }
                    setSearchResultValue(arrayList);
                } else {
                    searchUseJs(queryKey);
                }
            }
        }
    }

    /**
     * Same flow as searchMusicAndServer, but against the channel categories.
     */
    private void searchYtbAndServer(String queryKey) {
        ArrayList<YTMusicDownloadInfo> arrayList = new ArrayList<>();
        startNewPipeSearchDataTimeOutHandler();
        try {
            searchStartTime=System.currentTimeMillis();
            if (LogUtils.debugEnabled)
                Log.e(TAG, "startSearch---ytb channel----queryKey=" + queryKey);
            searchFrom=channelSource;
            initSearchCategory(searchFrom);
            searchFromYTB(queryKey, arrayList);
        } catch (Throwable e) {
            if (LogUtils.debugEnabled)
                Log.e(TAG, "user nempipe search e=" + e + ",queryKey=" + queryKey);
            hasSearchError = true;
            postSearchErrorEvent(e.toString(),searchFrom);
        } finally {
            // Here the timer is cancelled only while the key is still set; after a reset,
            // resetValue has already cancelled it.
            if (!TextUtils.isEmpty(searchKey.get())) {
                cancelNewPipeSearchTimeOutHandler();
                if (!hasSearchError) {
                    if(arrayList.isEmpty()){
                        postSearchErrorEvent("",searchFrom);
                    }
                    setSearchResultValue(arrayList);
                } else {
                    searchUseJs(queryKey);
                }
            }
        }
    }

    /**
     * Must run after searchCategory is set and before searchFromYTB, because the query is built
     * from searchCategories. Categories 1 to 3 each map to one music filter or one general filter
     * depending on the source, and any other category leaves the list empty.
     */
    private void initSearchCategory(String from) {
        searchCategories.clear();

        if (LogUtils.debugEnabled){
            Log.e(TAG, "startSearch-------search_category=" + searchCategory.get()+",from="+from);
        }

        switch (searchCategory.get()) {
            case 1:
                if(TextUtils.equals(from,musicSource)){
                    searchCategories.add("music_songs");
                }else {
                    searchCategories.add("all");
                }
                break;
            case 2:
                if(TextUtils.equals(from,musicSource)){
                    searchCategories.add("music_videos");
                }else {
                    searchCategories.add("videos");
                }
                break;
            case 3:
                if(TextUtils.equals(from,musicSource)){
                    searchCategories.add("music_playlists");
                }else {
                    searchCategories.add("playlists");
                }
                break;
        }
    }

    /**
     * Maps stored top-list entries field by field: th_id becomes the file id, and url becomes the
     * download url.
     */
    private ArrayList<YTMusicDownloadInfo> copyTopToRecommendEntity(List<NewEntity> noNullSongs) {
        ArrayList<YTMusicDownloadInfo> recommendList = new ArrayList<>();
        for (NewEntity downloadInfo : noNullSongs) {
            YTMusicDownloadInfo yTMusicDownloadInfo = new YTMusicDownloadInfo();
            yTMusicDownloadInfo.setDurationStr(downloadInfo.getLength_format());
            yTMusicDownloadInfo.setTitle(downloadInfo.getTitle());
            yTMusicDownloadInfo.setFile_id(downloadInfo.getTh_id());
            yTMusicDownloadInfo.setArtist(downloadInfo.getArtist());
            yTMusicDownloadInfo.setCoverUrl(downloadInfo.getCover());
            yTMusicDownloadInfo.setDownloadUrl(downloadInfo.getUrl());
            recommendList.add(yTMusicDownloadInfo);
        }
        return recommendList;
    }

    /**
     * Runs on the local-scan executor because the database read is synchronous. It uses the stored
     * entries for a fixed album id and requests the Top page over the network only when none are
     * stored. A database failure, an unsuccessful response, a missing body and a network failure
     * each post an empty list.
     */
    private void getTopWhenNoRecommendResult() {
        AppExecutors.getInstance().localScanIo().execute(() -> {
            try {
                searchFrom="top_recommend";
                List<NewEntity> allDataByAlbumIdSync = NetApiDatabase.getInstance(StorageHelper.getInstance()).newDao().getAllDataByAlbumIdSync(
                        84277);
                if (LogUtils.debugEnabled)
                    Log.d(TAG, "searchInfo getTopWhenNoRecommendResult size=" + allDataByAlbumIdSync.size());
                if (allDataByAlbumIdSync.isEmpty()) {
                    AppExecutors.getInstance().networkIo().execute(() -> {
                        Map<String, Object> param = new HashMap<>();
                        param.put("appid", "YOUR_APP_ID");
                        param.put("page", "Top");
                        ApiFactory.discoverApiService().requestPageInfo(RequestBodies.createRequestBody(param)).enqueue(
                                new Callback<DiscoverPageList>() {
                                    @Override
                                    public void onResponse(@NonNull Call<DiscoverPageList> call, @NonNull Response<DiscoverPageList> response) {
                                        if (response.isSuccessful() && response.body() != null &&
                                                response.body().getResult()!=null) {
                                            List<NewEntity> entityList = new ArrayList<>();
                                            List<NewHomeEntity> homeEntityList = response.body().getResult().getPage();
                                            // Flattens the songs of every page section into one
                                            // list, skipping sections whose song list is null.
                                            for (NewHomeEntity homeEntity : homeEntityList) {
                                                if (homeEntity.getSongs() != null) {
                                                    entityList.addAll(homeEntity.getSongs());
                                                }
                                            }
                                            recommendTopRandom20(entityList);
                                        } else {
                                            setSearchResultValue(new ArrayList<>());
                                        }
                                    }

                                    @Override
                                    public void onFailure(@NonNull Call<DiscoverPageList> call, @NonNull Throwable t) {
                                        setSearchResultValue(new ArrayList<>());
                                    }
                                }
                        );
                    });
                } else {
                    recommendTopRandom20(allDataByAlbumIdSync);
                }
            } catch (Throwable e) {
                setSearchResultValue(new ArrayList<>());
            }
        });

    }

    /**
     * Shuffles the given list in place, then takes its first 20: 57 entries give a random 20, and
     * 8 entries give all 8 in shuffled order. An empty list posts an empty result.
     */
    private void recommendTopRandom20(List<NewEntity> allDataByAlbumIdSync) {
        if (!allDataByAlbumIdSync.isEmpty()) {
            Collections.shuffle(allDataByAlbumIdSync);
            List<NewEntity> recommendList = new ArrayList<>();
            if (allDataByAlbumIdSync.size() > 20) {
                recommendList.addAll(allDataByAlbumIdSync.subList(0, 20));
            } else {
                recommendList.addAll(allDataByAlbumIdSync);
            }
            if (LogUtils.debugEnabled)
                Log.d(TAG, "startSearch----getTopWhenNoRecommendResult=" +
                        allDataByAlbumIdSync.size() + ",随机取出20个展示 recommendList=" + recommendList.size());

            setSearchResultValue(copyTopToRecommendEntity(recommendList));
        } else {
            setSearchResultValue(new ArrayList<>());
        }
    }

    /**
     * Throws when NewPipe search is switched off in preferences, and the callers treat that like
     * any failure and hand the query to the JS searcher. Results are appended to arrayList instead
     * of returned, so searchMusicAndYT can retry into the same list.
     */
    private void searchFromYTB(String queryKey, ArrayList<YTMusicDownloadInfo> arrayList) throws Exception {
        if (!PreferenceManager.getUseNpSearch()) {
            throw new Exception("not use np search");
        }
        service = NewPipe.getService(0);

        // Uses the query path unless the task is in recommend mode with a usable video id, so
        // recommend mode without an id runs a plain search for the query key.
        if (!isRecommend || TextUtils.isEmpty(recommendYtId)) {
            SearchInfo searchInfo = SearchInfo.getInfo(service, service.getSearchQHFactory().fromQuery(queryKey, searchCategories,
                    ""));
            if (LogUtils.debugEnabled)

                Log.d(TAG, "searchInfo getName=" + searchInfo.getName() + ",hasNextPage=" +
                        searchInfo.hasNextPage() +
                        ",startSearchKey=" + searchKey + ",page=" + searchInfo.getNextPage() + ",getRelatedItems=" + searchInfo.getRelatedItems().size());
            // Items and the cursor are kept only while the search is active, so a reset during the
            // request leaves nextPage untouched.
            if (!TextUtils.isEmpty(searchKey.get())) {
                generateNewPipeSearchList(arrayList, searchInfo.getRelatedItems());
                nextPage = searchInfo.getNextPage();
            }
        } else {
            // Recommend path: loads the stream page for the id and takes its related items. They
            // all go through setStreamInfoList, so non-stream items are skipped, and no nextPage
            // is set here.
            StreamExtractor streamExtractor = NewPipe.getService(0).getStreamExtractor(
                    "https://music.youtube.com/watch?v=" + recommendYtId);

            streamExtractor.fetchPage();
            InfoItemsCollector relatedItems = streamExtractor.getRelatedItems();
            if (LogUtils.debugEnabled)
                Log.d(TAG, "isRecommend relatedItems=" + relatedItems);
            if (relatedItems != null) {
                for (InfoItem infoItem : (List<InfoItem>) relatedItems.getItems()) {
                    if (LogUtils.debugEnabled)
                        Log.d(TAG, "isRecommend relatedItems infoItem=" + infoItem);
                    setStreamInfoList(arrayList, infoItem);
                }

            }
        }
    }

    /**
     * Category 3 keeps only playlist items, and the other categories keep only stream items,
     * because each setter ignores items of the other type.
     */
    private void generateNewPipeSearchList(ArrayList<YTMusicDownloadInfo> arrayList, List<InfoItem> relatedStreams) {
        for (InfoItem metaInfo : relatedStreams) {
            if (LogUtils.debugEnabled)
                Log.d(TAG, "----search_category=" + searchCategory.get() + ",metaInfo=" + metaInfo);
            if (searchCategory.get() == 3) {
                setPlaylistInfoList(arrayList, metaInfo);
            } else {
                setStreamInfoList(arrayList, metaInfo);
            }
        }
    }

    /**
     * The playlist url serves as both the dedupe key and the stored url. The stream count is shown
     * through a formatted string resource, and only when it is positive.
     */
    private void setPlaylistInfoList(ArrayList<YTMusicDownloadInfo> arrayList, InfoItem metaInfo) {
        if (metaInfo instanceof PlaylistInfoItem) {
            PlaylistInfoItem streamInfoItem = (PlaylistInfoItem) metaInfo;
            if (!TextUtils.isEmpty(metaInfo.getUrl()) && !playlistIds.contains(
                    metaInfo.getUrl())) {
                playlistIds.add(metaInfo.getUrl());
                YTMusicDownloadInfo yTMusicDownloadInfo = new YTMusicDownloadInfo();
                yTMusicDownloadInfo.setTitle(metaInfo.getName());
                yTMusicDownloadInfo.setUrl(metaInfo.getUrl());
                yTMusicDownloadInfo.setArtist(streamInfoItem.getUploaderName());
                yTMusicDownloadInfo.setCoverUrl(CoverUrlPicker.getCoverUrl(metaInfo.getThumbnails()));
                if (streamInfoItem.getStreamCount() > 0) {
                    yTMusicDownloadInfo.setViewCount(String.format(
                            StorageHelper.getInstance().getString(StringResources.count_content), streamInfoItem.getStreamCount()));
                }
                yTMusicDownloadInfo.setPlaylist(true);
                arrayList.add(yTMusicDownloadInfo);
            } else {
                if (LogUtils.debugEnabled)
                    Log.d(TAG, "---playlistIds-contains getName=" + metaInfo.getName() + ",getUrl=" + metaInfo.getThumbnails());
            }
        }

    }

    /**
     * Live streams and urls without '=' are skipped. The id is the text after the last '=', so a
     * url ending in watch?v=abc1 yields abc1. The first title seen for an id wins, and later items
     * with that id are dropped for the rest of the search.
     */
    private void setStreamInfoList(ArrayList<YTMusicDownloadInfo> arrayList, InfoItem metaInfo) {
        if (metaInfo instanceof StreamInfoItem) {
            StreamInfoItem streamInfoItem = (StreamInfoItem) metaInfo;
            String url = streamInfoItem.getUrl();
            if (streamInfoItem.getStreamType() != StreamType.LIVE_STREAM && url.contains("=")) {
                String file_id = url.substring(url.lastIndexOf("=") + 1);
                if (!streamIdNames.containsKey(file_id)) {
                    streamIdNames.put(file_id, metaInfo.getName());
                    YTMusicDownloadInfo yTMusicDownloadInfo = new YTMusicDownloadInfo();
                    // The duration arrives in seconds and is converted to milliseconds for
                    // formatting: 215 becomes 215000.
                    yTMusicDownloadInfo.setDurationStr(
                            TextHelper.durationMillisToStr(streamInfoItem.getDuration() * 1000L));
                    yTMusicDownloadInfo.setTitle(metaInfo.getName());
                    yTMusicDownloadInfo.setFile_id(file_id);
                    yTMusicDownloadInfo.setArtist(streamInfoItem.getUploaderName());
                    yTMusicDownloadInfo.setCoverUrl(CoverUrlPicker.getCoverUrl(metaInfo.getThumbnails()));
                    yTMusicDownloadInfo.setDownloadUrl(metaInfo.getUrl());
                    // View-count text is set only for positive counts; otherwise it stays unset.
                    if (streamInfoItem.getViewCount() > 0) {
                        yTMusicDownloadInfo.setViewCount(String.format("%s views", NumberFormatter.convertDigitalToString(streamInfoItem.getViewCount())));
                    }
                    arrayList.add(yTMusicDownloadInfo);
                }
            }
        }
    }

    /**
     * Reuses one JS searcher across queries. It posts into the same LiveData and receives the
     * current category.
     */
    private void searchUseJs(String queryKey) {
        if (jsSearch == null) {
            jsSearch = new JsSearcher(resultLiveData, isRecommend);
        }
        jsSearch.startSearch(queryKey, searchCategory.get());
    }

    /**
     * Entry point for related songs. Like startSearch, it stores the key, category and start time
     * first. An id that is empty or made only of digits, such as 12345, is stored as "", so
     * searchFromYTB falls back to a plain query.
     */
    public void getRelatedItems(String queryKey, int search_category, String recommendYtId) {
        if (MobileDataType.isNetWorkNotAvailable()) {
            setSearchResultValue(new ArrayList<>());
            return;
        }
        if (LogUtils.debugEnabled)
            Log.e(TAG, "start getRelatedItems=" + queryKey + ",category=" + search_category+",recommendYtId="+recommendYtId);
        hasSearchError = false;
        searchStartTime=System.currentTimeMillis();
        searchKey.set(queryKey);
        searchCategory.set(search_category);
        if (!TextUtils.isEmpty(recommendYtId)&&!TextUtils.isDigitsOnly(recommendYtId)) {
            this.recommendYtId = recommendYtId;
        } else {
            this.recommendYtId = "";
        }
        currentPage = 1;
        streamIdNames.clear();
        AppExecutors.getInstance().networkIo().execute(() -> {
            // When the related-songs API is enabled and returns items, they are posted directly. A
            // null or empty answer falls through to the same strategy switch as searchFirstPage.
            boolean useApiGetRelated=RelatedSongsUtil.getRelatedApiConfig();
            if(LogUtils.debugEnabled)
                Log.e(TAG,"useApiGetRelated="+useApiGetRelated);
            ArrayList<YTMusicDownloadInfo> relatedSongs=null;
            if(useApiGetRelated){
               relatedSongs=RelatedSongsUtil.getRelatedSongs(queryKey,this.recommendYtId);
            }
            if(relatedSongs!=null&&!relatedSongs.isEmpty()){
                setSearchResultValue(relatedSongs);
            }else {
                switch (getSearchType()) {
                    case 1:
                        searchUseJs(queryKey);
                        break;
                    case 2:
                    case 3:
                        searchMusicAndServer(queryKey);
                        break;
                    case 4:
                    case 5:
                        searchYtbAndServer(queryKey);
                        break;
                    default:
                        searchMusicAndYT(queryKey);
                }
            }
        });
    }


    /**
     * LiveData.setValue must run on the main thread, so every result goes through the main
     * executor, and each call replaces the whole list.
     */
    private void setSearchResultValue(List<YTMusicDownloadInfo> arrayList) {
        AppExecutors.getInstance().mainThread().execute(() -> resultLiveData.setValue(arrayList));
    }

    /**
     * Ignored when offline or when the key is empty. Storing the key makes result posting active
     * again after a reset.
     */
    @Override
    public void loadMore(String queryKey) {
        if (LogUtils.debugEnabled)
            Log.e(TAG, "loadMore queryKey=" + queryKey);
        if (MobileDataType.isNetWorkNotAvailable() || TextUtils.isEmpty(queryKey)) return;
        searchKey.set(queryKey);
        switch (getSearchType()) {
            case 1:
                if (jsSearch != null)
                    jsSearch.loadMore(queryKey);
                break;
            // After a NewPipe error, the first page came from the JS searcher, so its paging is
            // used. The category is read now and passed along for the later stale check.
            default:
                if (!hasSearchError) {
                    AppExecutors.getInstance().networkIo().execute(() -> {
                        searchMoreUseNewPipe(queryKey, searchCategory.get());
                    });
                } else if (jsSearch != null) {
                    jsSearch.loadMore(queryKey);
                }
        }
    }

    /**
     * Stored strategy selector with a default of 6, which falls to the searchMusicAndYT branch.
     */
    public static int getSearchType() {
        return PreferenceManager.getIntV2("yt_search_type", 6);
    }

    /**
     * Timeout in seconds with a floor of 10: a stored 5 gives 10, and a stored 30 gives 30.
     */
    public static int getDownloadSearchTimeOut() {
        return Math.max(PreferenceManager.getIntV2("ytb_search_time_out", 20),10);
    }

    /**
     * Values arrive as loosely typed objects, so each is parsed through Double and truncated: 15.7
     * or "15.0" both store 15. A parse failure is swallowed, and a bad searchTimeout also skips
     * search_type.
     */
    public static void setDownloadSearchTimeOut(Map<String, Object> param) {
        try {
            if (param.containsKey("searchTimeout"))
                PreferenceManager.putIntV2("ytb_search_time_out", Double.valueOf(String.valueOf(param.get("searchTimeout"))).intValue());
            if (param.containsKey("search_type"))
                PreferenceManager.putIntV2("yt_search_type", Double.valueOf(String.valueOf(param.get("search_type"))).intValue());
        } catch (Throwable e) {

        }
    }

    /**
     * CountDownTimer needs a running Looper, so it is built and started on the main thread, and
     * cancels go through the same thread in order. Any earlier timer is cancelled
     * first, so at most one timer is live. The timeout is seconds times 1000: the default 20 gives
     * 20000 ms, with a tick every second.
     */
    private void startNewPipeSearchDataTimeOutHandler() {
        cancelNewPipeSearchTimeOutHandler();
        int timeOut = 1000 * getDownloadSearchTimeOut();
        if (LogUtils.debugEnabled)
            Log.d(TAG, "newPipeSearchOutTimer timeOut=" + getDownloadSearchTimeOut());
        // Looper.prepare is called only when the calling thread has no looper; the timer itself is
        // created in the main-thread runnable below.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        AppExecutors.getInstance().mainThread().execute(() -> {
        timeOutTimer = new CountDownTimer(timeOut, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Debug output only: the logged flag is true at the halfway second, for example
                // with 10 seconds left of a 20-second timeout.
                if (LogUtils.debugEnabled)
                    Log.d(TAG, "newPipeSearchOutTimer millisUntilFinished=" + millisUntilFinished + ",ceil=" + (millisUntilFinished / 1000) + ",eque=" + ((millisUntilFinished / 1000) == (timeOut / 2000)));

            }

            // On expiry, recommend mode shows the random top list. A normal search logs a timeout
            // event, but only while a search is active and timed, and then resets and posts an
            // empty list.
            @Override
            public void onFinish() {
                if (LogUtils.debugEnabled)
                    Log.d(TAG, "newPipeSearchOutTimer onFinish timeout");
                cancelNewPipeSearchTimeOutHandler();
                if (isRecommend) {
                    getTopWhenNoRecommendResult();
                } else {
                    pushSearchNoResponseEvent("search music time out", 0);
                    hasSearchResponse();
                }

            }
        };
        timeOutTimer.start();
        });
    }

    /**
     * Posted to the main thread so it runs in order after any pending start. The runnable reads
     * the field when it runs, not when it is posted.
     */
    private void cancelNewPipeSearchTimeOutHandler() {
        if (LogUtils.debugEnabled)
            Log.e(TAG, "cancelNewPipeSearchTimeOutHandler----=" + timeOutTimer);
        AppExecutors.getInstance().mainThread().execute(() -> {
        if (timeOutTimer != null) {
            timeOutTimer.cancel();
            timeOutTimer = null;
        }
        });
    }

    /**
     * Clearing the key marks the search inactive, so in-flight NewPipe work posts nothing, and a
     * start time of 0 stops later timing events.
     */
    @Override
    public void resetValue() {
        if (LogUtils.debugEnabled)
            Log.e(TAG, "resetValue----------");
        searchKey.set("");
        searchStartTime=0;
        cancelNewPipeSearchTimeOutHandler();
        if (jsSearch != null)
            jsSearch.resetValue();
    }

    /**
     * Posts only while a search is active and has a start time; after resetValue it does nothing.
     */
    @Override
    public void pushSearchNoResponseEvent(String queryKey, int i) {
        if (!TextUtils.isEmpty(searchKey.get())&&searchStartTime>0) {
            postEvent(queryKey, i);
        }
    }

    /**
     * Elapsed time is given in whole seconds by integer division: 12500 ms gives 12.
     */
    private void postEvent(String queryKey, int i) {
        if (LogUtils.debugEnabled)
            Log.e(TAG, "pushSearchNoResponseEvent postEvent=" + queryKey + "，size=" + i + ",startSearchKey=" + searchKey.get()+",from="+searchFrom+",isRecommend="+isRecommend);
        if(isRecommend){
            EventPoster2.AppEventPoster.sendEvent(new RecommendSearchEvent(searchKey.get(),(System.currentTimeMillis()-searchStartTime)/1000, queryKey, i,searchFrom));
        }else {
            EventPoster2.AppEventPoster.sendEvent(new DownloaderSearchEvent(searchKey.get(),(System.currentTimeMillis()-searchStartTime)/1000, queryKey, i,searchFrom));
        }
    }

    /**
     * Sent with an empty message for empty results and with the exception text for failures; the
     * numeric field is passed as 0.
     */
    private void postSearchErrorEvent(String errorMsg,String fromType){
        EventPoster2.ErrorEventPoster.sendEvent(new SearchErrorEvent(searchKey.get(),0,
                errorMsg,isRecommend?"Recommend":"Search",fromType));
    }

    /**
     * Returns an empty string when no JS searcher has been created.
     */
    @Override
    public String getJsSearchResult() {
        if (jsSearch != null) {
            return jsSearch.getJsSearchResult();
        }
        return "";
    }

    /**
     * Returns null when no JS searcher has been created.
     */
    @Override
    public BridgeWebView getJsSearchWebView() {
        if (jsSearch != null) {
            return jsSearch.getJsSearchWebView();
        }
        return null;
    }

    /**
     * Also clears the error flag, so the next loadMore of a non-JS search type pages through
     * NewPipe again.
     */
    @Override
    public void destroyView() {
        resetValue();
        hasSearchError = false;
        if (jsSearch != null) {
            jsSearch.destroyView();
        }
    }
}
