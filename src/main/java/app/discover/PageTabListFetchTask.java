/*
 * Fetches one page of a discover tab, posts the parsed result, and may store the page's entries in
 * the local database on the disk-IO executor, depending on the type given to the constructor.
 * stateLiveData receives the error flag wrapped in a new OneShotHolder on each post: false when a
 * result arrives, and true when the body or result is missing or anything throws.
 * pageResultLiveData is optional; when it is null, only the flag is posted. The flag is posted
 * right after the disk task is queued rather than after it runs, so observers can see success
 * before the rows are stored.
 */
package app.discover;

import android.util.Log;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralriren.api.ApiFactory;
import com.ralriren.db.NetApiDatabase;
import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.discover.dao.entity.NewHomeEntity;
import com.ralriren.discover.data.DiscoverPageList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import app.util.AppExecutors;
import app.util.GsonProvider;
import app.util.IoUtils;
import app.util.LogUtils;
import app.util.OneShotHolder;
import app.util.RequestBodies;
import app.util.StorageHelper;

public class PageTabListFetchTask implements Runnable {
    private MutableLiveData<OneShotHolder<Boolean>> stateLiveData;
    private MediatorLiveData<DiscoverPageList.Result> pageResultLiveData;
    private String page;
    private int pageNo;
    /**
     * Selects the storage path in run: "mixed", "list_down" or "list_show". Any other value stores
     * nothing, and a null value makes the switch throw.
     */
    private String type;


    public PageTabListFetchTask(MutableLiveData<OneShotHolder<Boolean>> stateLiveData,
                                MediatorLiveData<DiscoverPageList.Result> resultLiveData,
                                String page, int pageNo, String type) {
        this.stateLiveData = stateLiveData;
        this.pageResultLiveData = resultLiveData;
        this.page = page;
        this.pageNo = pageNo;
        this.type = type;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", "com.pelnotra.mena");
        params.put("page", page);
        params.put("pageNo", pageNo);
        if (LogUtils.debugEnabled) {
            Log.d("FetchPageTabList", "FetchPageTabList----page=" + page + ",pageNo=" + pageNo);
        }
        Response<DiscoverPageList> response = null;
        try {
            response = ApiFactory.discoverApiService().requestPageInfo(RequestBodies.createRequestBody(params)).execute();
            if (LogUtils.debugEnabled) {
                Log.d("FetchPageTabList", "response=" + response.body());
            }
            // Only the parsed body is checked here, not the HTTP status, so the branch depends on
            // whether a body with a result came back.
            if (response.body() != null && response.body().getResult() != null) {
                DiscoverPageList.Result result = response.body().getResult();
                if (pageResultLiveData != null) {
                    // The result is posted before any tagging or database work below.
                    pageResultLiveData.postValue(result);
                }
                if (result != null) {
                    List<NewHomeEntity> entityList = result.getPage();
                    if (entityList != null) {
                        if (LogUtils.debugEnabled) {
                            Log.d("FetchPageTabList", "entityList=" + entityList.size() + ",getHasMore=" + result.getHasMore() + ",page=" + page + ",pageNo=" + pageNo);
                        }

                        // A String switch on a null type throws NullPointerException, which the
                        // outer catch turns into a null result and a true flag.
                        switch (this.type) {
                            // The "mixed" path stores the NewHomeEntity rows themselves, passing
                            // page as the key to insertAfterDeleteAll.
                            case "mixed":
                                for (NewHomeEntity entity : entityList) {
                                    if (entity.getList() != null && !entity.getList().isEmpty()) {
                                        // The hash is the String hashCode of the Gson JSON of the
                                        // list, and it is only computed for a non-empty list. For
                                        // a null or empty list the setter is not called, so the
                                        // entity keeps whatever hash it already had. The songs
                                        // hash below follows the same rule.
                                        entity.setListHash(GsonProvider.getGson().toJson(entity.getList()).hashCode());
                                    }
                                    if (entity.getSongs() != null && !entity.getSongs().isEmpty()) {
                                        entity.setSongsHash(GsonProvider.getGson().toJson(entity.getSongs()).hashCode());
                                    }
                                    // The page name, not this.type, is written into each entity as
                                    // its type. It matches the key given to the DAO below.
                                    entity.setType(page);
                                }
                                // Database errors in this task are swallowed and never change the
                                // flag, which is posted independently of this task.
                                AppExecutors.getInstance().diskIo().execute(() -> {
                                    try {
                                        NetApiDatabase.getInstance(StorageHelper.getInstance()).newHomeDao().
                                                insertAfterDeleteAll(entityList, page);
                                    } catch (Throwable ignore) {
                                    }
                                });
                                break;
                            case "list_down":
                                // The "list_down" path flattens the songs of every entity into one
                                // list, skipping entities whose songs are null. The NewHomeEntity
                                // rows themselves are not stored on this path.
                                List<NewEntity> downList = new ArrayList<>();
                                for (NewHomeEntity entity : entityList) {
                                    if (entity.getSongs() != null) {
                                        downList.addAll(entity.getSongs());
                                    }
                                }
                                for (NewEntity entity : downList) {
                                    // Every song gets the page string's hashCode as its album id,
                                    // so all songs from one page share one id. The same page name
                                    // always yields the same id, and, as with any String hash, two
                                    // different names can collide.
                                    entity.setAlbum_id(page.hashCode());
                                }
                                AppExecutors.getInstance().diskIo().execute(() -> {
                                    try {
                                        // The first page replaces what is stored for this page title
                                        if (pageNo == 1) {
                                            NetApiDatabase.getInstance(StorageHelper.getInstance()).newDao().
                                                    insertAfterDeleteAllByPageTitle(downList, page);
                                        } else {
                                            NetApiDatabase.getInstance(StorageHelper.getInstance()).newDao().
                                                    insert(downList);
                                        }
                                    } catch (Throwable ignore) {
                                    }
                                });
                                break;
                            case "list_show":
                                // The "list_show" path repeats the flatten, album-id and
                                // first-page-replace steps of "list_down", using its own list.
                                List<NewEntity> ownList = new ArrayList<>();
                                for (NewHomeEntity entity : entityList) {
                                    if (entity.getSongs() != null) {
                                        ownList.addAll(entity.getSongs());
                                    }
                                }
                                for (NewEntity entity : ownList) {
                                    entity.setAlbum_id(page.hashCode());
                                }
                                AppExecutors.getInstance().diskIo().execute(() -> {
                                    try {
                                        if (pageNo == 1) {
                                            NetApiDatabase.getInstance(StorageHelper.getInstance()).newDao().
                                                    insertAfterDeleteAllByPageTitle(ownList, page);
                                        } else {
                                            NetApiDatabase.getInstance(StorageHelper.getInstance()).newDao().
                                                    insert(ownList);
                                        }
                                    } catch (Throwable ignore) {
                                    }
                                });
                                break;
                        }
                    }
                    // This is posted whenever a result arrived, whether or not it had a page list
                    // and even when the type matched no case.
                    stateLiveData.postValue(new OneShotHolder<>(false));
                } else {
                    stateLiveData.postValue(new OneShotHolder<>(true));
                }

            } else {
                if (pageResultLiveData != null) {
                    pageResultLiveData.postValue(null);
                }
                stateLiveData.postValue(new OneShotHolder<>(true));
            }
        } catch (Throwable e) {
            if (pageResultLiveData != null) {
                pageResultLiveData.postValue(null);
            }
            if (LogUtils.debugEnabled) {
                Log.d("HomeViewModel", "onFailure=", e);
            }
            // A failure posts a null result before the true flag, so a page's earlier result is
            // cleared as well.
            stateLiveData.postValue(new OneShotHolder<>(true));
        } finally {
            IoUtils.closeRetrofitResponse(response);
        }
    }
}
