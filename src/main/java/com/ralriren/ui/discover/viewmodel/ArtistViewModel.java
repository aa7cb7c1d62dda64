/*
 * Feeds the discover artist list, which is paged from the network, and marks which artists are
 * followed locally. Each loadData call runs an ArtistsFetchTask and appends its page to
 * artistData. Every change to the followed IDs reapplies the follow flags through checkFollow.
 * allData watches artistData and publishes the shown list: a title entity at index 0, then, when
 * the title is checked, the locally stored artists, then the network artists. follow and unfollow
 * write to the artist DAO on the disk executor, and the flags refresh when followedIds changes.
 */
package com.ralriren.ui.discover.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.dao.entity.OfflineArtistTitleEntity;
import com.ralriren.db.NetApiDatabase;
import com.ralriren.discover.dao.entity.ArtistEntity;
import com.ralriren.discover.dao.entity.ArtistNetEntity;
import com.ralriren.discover.data.Artist;

import app.discover.ArtistsFetchTask;
import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.StorageHelper;

import java.util.ArrayList;
import java.util.List;

public class ArtistViewModel extends DiscoverBaseViewModel{

    public String tag = "ArtistViewModel";

    /**
     * Holds the checked state of the title entity, which controls whether stored artists are
     * spliced into allData.
     */
    public MutableLiveData<Boolean> checkedLiveData = new MutableLiveData<>();
    /**
     * Posted with 0 after unfollow clears the title check, as a refresh signal for observers.
     */
    public MediatorLiveData<Integer> localUpdateLiveData = new MediatorLiveData<>();
    public final MutableLiveData<Boolean> noNetworkLiveData;
    /**
     * Network artists in page order, with their follow flags already applied. loadData appends to
     * it.
     */
    public MediatorLiveData<List<ArtistNetEntity>> artistData;
    public LiveData<List<Long>> followedIds;
    /**
     * The final list: title entity, optional stored ArtistEntity rows, then the network artists.
     */
    public MediatorLiveData<List<MusixEntity>> allData;

    public ArtistViewModel(@NonNull Application application) {
        super(application);
        noNetworkLiveData = new MutableLiveData<>();
        artistData = new MediatorLiveData<>();

        // This starts as an empty list, not null, so checkFollow always gets a list when
        // followedIds fires before any page arrives.
        artistData.setValue(new ArrayList<>());

        followedIds = NetApiDatabase.getInstance(StorageHelper.getInstance()).artistDao().getAllData();
        allData = new MediatorLiveData<>();

        // A change to the followed IDs reapplies the follow flags to the artists already loaded.
        artistData.addSource(followedIds, result -> {
            checkFollow(getArtistData(), result);
        });

        allData.addSource(artistData,listDataWrapper -> {
            if (LogUtils.logEnabled) {
                LogUtils.logDebug(tag, "allArtists size=" + listDataWrapper.size());
            }
            //服务器这次获取的数据没数据
            if (listDataWrapper == null || listDataWrapper.isEmpty()) {
                // With no network artists, allData becomes empty and no title entity is shown.
                allData.setValue(new ArrayList<>());
            } else {
                List<MusixEntity> result = new ArrayList<>(listDataWrapper);
                OfflineArtistTitleEntity entity = new OfflineArtistTitleEntity();
                // A new title entity takes its checked state from checkedLiveData, so the state
                // set by the user survives each page load.
                entity.setChecked(checkedLiveData.getValue() != null && checkedLiveData.getValue());
                result.add(0,entity);
                //检查网络请求里面有没有，选中的状态也要过滤掉这些数据，防止产生重复的数据
                artistTitleClicked(entity.isChecked(),result);
            }
        });

        loadData();
    }

    /**
     * Makes isFollow match membership in checkedIds, where null or empty means nothing is
     * followed. It swaps changed entries for clones instead of mutating them, so objects already
     * handed out keep their old flag.
     */
    private void checkFollow(List<ArtistNetEntity> localData,List<Long> checkedIds){
        if (checkedIds == null || checkedIds.isEmpty()) {
            for (int i=0;i<localData.size();i++){
                ArtistNetEntity artistNetEntity1 = localData.get(i);
                if (artistNetEntity1.isFollow()){
                    ArtistNetEntity entity1 = artistNetEntity1.cloneMyself();
                    entity1.setFollow(false);
                    localData.set(i,entity1);
                }
            }
            artistData.setValue(localData);
        } else {
            for (int i=0;i<localData.size();i++){
                ArtistNetEntity artistNetEntity1 = localData.get(i);
                if (checkedIds.contains(artistNetEntity1.getId())){
                    if (!artistNetEntity1.isFollow()){
                        ArtistNetEntity entity1 = artistNetEntity1.cloneMyself();
                        entity1.setFollow(true);
                        localData.set(i,entity1);
                    }
                } else {
                    if (artistNetEntity1.isFollow()){
                        ArtistNetEntity entity1 = artistNetEntity1.cloneMyself();
                        entity1.setFollow(false);
                        localData.set(i,entity1);
                    }
                }
            }

            // This publishes a fresh copy of the list, while the empty-ID branch above republishes
            // the same list instance.
            artistData.setValue(new ArrayList<>(localData));
        }
    }

    /**
     * The stored-artist count is read on the disk executor, and this task is submitted before
     * unfollow submits its delete. A count of exactly one is taken to mean the last stored artist
     * is being removed, so the title is unchecked. This assumes allData's first element is the
     * title entity.
     */
    private void checkNeedUpdateArtistTitleState(){
        if (getData() != null && !getData().isEmpty()){
            AppExecutors.getInstance().diskIo().execute(() -> {
                List<ArtistEntity> localArtistIds = NetApiDatabase.getInstance(StorageHelper.getInstance()).artistDao().getAllArtist();
                if (localArtistIds != null){
                    if (localArtistIds.size() == 1){
                        ((OfflineArtistTitleEntity) getData().get(0)).setChecked(false);
                        checkedLiveData.postValue(false);
                        //通知刷新
                        localUpdateLiveData.postValue(0);
                    }
                }
            });
        }
    }

    private List<ArtistNetEntity> getArtistData() {
        return artistData.getValue();
    }

    //处理头点击，同时拼接上localData
    public void artistTitleClicked(boolean clicked,List<MusixEntity> networkData){
        // The precondition is a non-empty networkData with the title entity at index 0. An empty
        // list makes get(0) throw.
        checkedLiveData.setValue(clicked);
        if (networkData == null) return;
        MusixEntity artisTitle = networkData.get(0);
        if (artisTitle instanceof OfflineArtistTitleEntity){
            ((OfflineArtistTitleEntity) artisTitle).setChecked(clicked);
        }

        // Dropping every ArtistEntity first means stored artists from an earlier click are never
        // duplicated when they are spliced in again.
        List<MusixEntity> copyData = new ArrayList<>();
        for (MusixEntity entity:networkData){
            if (!(entity instanceof ArtistEntity)){
                copyData.add(entity);
            }
        }

        if (clicked){
            AppExecutors.getInstance().diskIo().execute(() -> {
                List<ArtistEntity> localArtistsCount = NetApiDatabase.getInstance(StorageHelper.getInstance()).artistDao().getAllArtist();
                if (localArtistsCount != null){
                    // Stored artists go at index 1, right after the title entity. This is posted
                    // from the disk thread, so it can arrive after the unchecked list is posted by
                    // a later click.
                    copyData.addAll(1,localArtistsCount);
                    allData.postValue(copyData);
                }
            });
        } else {
            allData.postValue(copyData);
        }
    }

    /**
     * Converts the network artist to a stored ArtistEntity. Errors are swallowed, so a failed
     * insert leaves the follow flags unchanged.
     */
    public void follow(ArtistNetEntity entity){
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                NetApiDatabase.getInstance(StorageHelper.getInstance()).artistDao().insert(ArtistEntity.changeArtistNetEntityToArtistEntity(entity));
            } catch (Throwable e){
            }
        });
    }

    public LiveData<List<MusixEntity>> getAllData() {
        return allData;
    }

    public List<MusixEntity> getData() {
        return allData.getValue();
    }

    public LiveData<Integer> getLocalArtistUpdateLiveData() {
        return localUpdateLiveData;
    }

    public LiveData<Boolean> getNoNetworkLiveData() {
        return noNetworkLiveData;
    }

    /**
     * True only when at least one network artist has been loaded.
     */
    public boolean hasData() {
        return !(artistData.getValue() == null || artistData.getValue().isEmpty());
    }

    /**
     * Fetches the page numbered pageIndex on the network executor. Each call adds a new one-off
     * LiveData as a source of artistData. isLoading stays true until that source reports.
     */
    @Override
    public void loadData() {
        isLoading.set(true);
        MediatorLiveData<Artist> initLiveData = new MediatorLiveData<>();
        AppExecutors.getInstance().networkIo().execute(new ArtistsFetchTask(noNetworkLiveData,initLiveData,pageIndex.get()));

        artistData.addSource(initLiveData, respArtist -> {
            isLoading.set(false);
            if (respArtist == null || respArtist.getResult() == null) {
                // A failed or empty response keeps the loaded artists and only replaces a null
                // list.
                if (artistData.getValue() == null) {
                    artistData.setValue(new ArrayList<>());
                }
                return;
            }
            Artist.Result result = respArtist.getResult();
            // A hasMore of 0 marks the last page, which stops loadMore.
            if (result.getHasMore() == 0) {
                hasNoMore.set(true);
            } else {
                hasNoMore.set(false);
            }
            List<ArtistNetEntity> data = result.getPage();
            // An empty page keeps the artists already shown and only publishes an empty list when
            // nothing was loaded before.
            if (data == null || data.isEmpty()) {
                // 没有更多了
                if (artistData.getValue() == null || artistData.getValue().isEmpty()) {
                    artistData.setValue(new ArrayList<>());
                }
            } else {
                List<ArtistNetEntity> oldData = artistData.getValue();
                if (oldData != null) {
                    // A new page is appended in place to the current list, and then checkFollow
                    // publishes the list with the follow flags applied.
                    oldData.addAll(data);
                } else {
                    oldData = new ArrayList<>(data);
                }
                checkFollow(oldData,followedIds.getValue());
            }
        });
    }

    //重试重新走初始化请求
    public void netWorkTryAgain(){
        loadData();
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    public void unfollow(long id) {
        // This runs before the delete is queued, so the count it reads still includes the artist
        // being removed.
        checkNeedUpdateArtistTitleState();

        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                NetApiDatabase.getInstance(StorageHelper.getInstance()).artistDao().delete(id);
            } catch (Throwable e){
            }
        });
    }
}
