/*
 * Wraps the NetApiDatabase DAOs behind one shared repository so that no database error reaches the
 * caller. Reads run on the calling thread and return a fallback when the DAO throws: an empty
 * LiveData, an empty string, null or an empty list. Writes are queued on the AppExecutors disk
 * executor and either drop their errors or log them in debug builds. Callers that must learn of a
 * failed write pass a FailureListener or a callback, which then runs on the disk thread.
 * getInstance creates the single instance and keeps it in a static field that nothing here clears.
 */
package app.netdata;

import android.util.Log;

import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.ralriren.dao.entity.JsConfigEntity;
import com.ralriren.db.NetApiDatabase;
import com.ralriren.discover.dao.entity.HotLabelEntity;
import com.ralriren.discover.dao.entity.ParsedEntity;
import com.ralriren.discover.dao.entity.PlayParsedEntity;
import com.ralriren.views.DownloadSelectDialog;

import java.util.ArrayList;
import java.util.List;

import app.util.AppExecutors;
import app.util.LogUtils;

/**
 * Record whose one component is the database; every method reaches its tables through the DAO
 * getters on it.
 */
public record NetApiRepository(NetApiDatabase mDatabase) {

    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built repository that
     * another thread has published.
     */
    private static volatile NetApiRepository instance;

    /**
     * Double-checked lazy creation: the inner re-check stops two threads that both saw null from
     * each building a repository. Only the first, creating call uses its database argument; later
     * calls return the existing instance and ignore theirs.
     */
    public static NetApiRepository getInstance(NetApiDatabase database) {
        if (instance == null) {
            synchronized (MainDataRepository.class) {
                if (instance == null) {
                    instance = new NetApiRepository(database);
                }
            }
        }
        return instance;
    }

    public NetApiDatabase mDatabase() {
        return mDatabase;
    }

    /**
     * Returns the DAO's observable label list. If getting it throws, a new MediatorLiveData with
     * no sources comes back instead, so observers stay attached but never receive a value.
     */
    public LiveData<List<String>> getHotLabels(){
        try {
            return mDatabase.hotLabelDao().getAllLabels();
        }catch (Throwable t){
            return new MediatorLiveData<>();
        }
    }

    /**
     * Replaces the stored labels on the disk executor through insertAfterDeleteAll. Any error is
     * dropped silently, so the caller gets no signal that it failed.
     */
    public void insertHotLabels(List<HotLabelEntity> data){
        AppExecutors.getInstance().diskIo().execute(() -> {
            try{
                mDatabase.hotLabelDao().insertAfterDeleteAll(data);
            }catch (Throwable ignored){

            }
        });
    }

    /**
     * Uses the same fallback as getHotLabels: an error yields a MediatorLiveData that never emits,
     * not a null.
     */
    public LiveData<ParsedEntity> getParsedEntity(String thId){
        try {
            return mDatabase.parsedDao().getEntityById(thId);
        }catch (Throwable t){
            return new MediatorLiveData<>();
        }
    }

    /**
     * Synchronous lookup on the caller's thread; an exception is turned into an empty string.
     */
    public String getMusicTypeFromById(String id){
        try {
            return mDatabase.parsedDao().getEntityTypeById(id);
        }catch (Throwable t){
            return "";
        }
    }

    /**
     * Inserts the configs on the disk executor and runs the callback in finally, so it fires once
     * per call on that thread whether the insert worked or threw. The callback must be non-null,
     * or the finally block throws on the executor thread.
     */
    public void saveJs(List<JsConfigEntity> data, Runnable callback){
        AppExecutors.getInstance().diskIo().execute(() -> {
            try{
                mDatabase.jsConfigDao().insert(data);
            }catch (Throwable ignored){
            }finally {
                callback.run();
            }
        });
    }

    /**
     * Queries the DAO directly on the calling thread, which is why the method carries the
     * worker-thread annotation; returns null on any error.
     */
    @WorkerThread
    public CharSequence getJsVer(String key){
        try{
            return mDatabase.jsConfigDao().getSaveJsVer(key);
        }catch (Throwable ignored){
            return null;
        }
    }

    /**
     * Returns the DAO's list, or a new empty list when the query throws.
     */
    public List<JsConfigEntity> getDownloadedJs() {
        try{
            return mDatabase.jsConfigDao().getAllConfigs();
        }catch (Throwable ignored){
        }
        return new ArrayList<>();
    }

    /**
     * Records a parse failure for thId asynchronously, using the current time as its timestamp;
     * errors are logged only in debug builds.
     */
    public void updateParsedFailureByThId(String thId, String errorMsg){
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                mDatabase.parsedDao().updateParsedFailureByThId(thId,errorMsg,System.currentTimeMillis());
            }catch (Throwable e){
                if (LogUtils.debugEnabled) {
                    Log.e("DownloadSelectDialog", "updateParsedFailureByThId error", e);
                }
            }
        });
    }

    /**
     * The DAO takes these values in a different order (audioList, cacheTimeSpan, now, listTitle,
     * thId), so reorder with care when changing either side. On failure the listener, if one is
     * given, is called with thId on the disk thread, not on the caller's thread.
     */
    public void updateAudioListByThId(String thId, long cacheTimeSpan, String audioList, String listTitle, DownloadSelectDialog.FailureListener listener){
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                mDatabase.parsedDao().updateAudioListByThId(audioList,cacheTimeSpan,System.currentTimeMillis(),listTitle,thId);
            }catch (Throwable e){
                if (LogUtils.debugEnabled) {
                    Log.e("DownloadSelectDialog", "updateAudioListByThId error th_id=" + thId, e);
                }
                //回调当前失败
                if (listener != null) {
                    listener.failure(thId);
                }
            }
        });
    }

    /**
     * Here the DAO order is artist, name, cacheTimeSpan, now, extra, thId. As in
     * updateAudioListByThId, a failure reaches the listener on the disk thread.
     */
    public void updateListByThId(String thId,long cacheTimeSpan,String artist,String name,String extra,DownloadSelectDialog.FailureListener listener){
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                mDatabase.parsedDao().updateListByThId(artist,name,cacheTimeSpan,System.currentTimeMillis(),extra,thId);
            }catch (Throwable e){
                if (LogUtils.debugEnabled) {
                    Log.e("DownloadSelectDialog", "updateListByThId error th_id=" + thId, e);
                }
                //回调当前失败
                if (listener != null) {
                    listener.failure(thId);
                }
            }
        });
    }

    /**
     * Calls the three-argument DAO overload with two empty strings for this thId and discards any
     * error.
     */
    public void updateListByThId(String thId) {
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                mDatabase.parsedDao().updateListByThId("", "", thId);
            }catch (Throwable ignored){
            }
        });
    }
    /**
     * Update-or-insert: the DAO update returns the number of rows it changed, so 0 means no row
     * for thId existed and entity is inserted instead. Example: the first call for a new thId gets
     * result=0 and inserts; a later call finds the row, gets result=1 and only updates.
     */
    public void updateListByThIdOrInsert(String thId,long cacheTimeSpan,String artist,String name,String extra,ParsedEntity entity){
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                int result=mDatabase.parsedDao().updateListByThId(artist,name,cacheTimeSpan,System.currentTimeMillis(),extra,thId);
                if(result>0){
                    if (LogUtils.debugEnabled) LogUtils.d("updateDb","updateListByThId success");
                }else {
                    if (LogUtils.debugEnabled) LogUtils.d("updateDb","updateListByThId result="+result);
                    mDatabase.parsedDao().insert(entity);
                }
            }catch (Throwable ignored){
            }
        });
    }

    /**
     * Returns the stored URL for id, or an empty string if the query throws.
     */
    public String getPlayParsedUrlFromById(String id) {
        try {
            return mDatabase.playParsedDao().getUrlById(id);
        }catch (Throwable t){
            return "";
        }
    }

    /**
     * Inserts asynchronously; errors are logged only in debug builds.
     */
    public void insertParsedEntity(ParsedEntity parsedEntity) {
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                mDatabase.parsedDao().insert(parsedEntity);
            }catch (Throwable t){
                if (LogUtils.debugEnabled) {
                    Log.e("DownloadSelectDialog", "updateParsedFailureByThId error", t);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and returns null when the query throws.
     */
    public ParsedEntity getParsedAudioListEntity(String thId){
        try{
            return mDatabase.parsedDao().getAudioListById(thId);
        }catch (Throwable t){
            return null;
        }
    }

    /**
     * Inserts a play-parse result asynchronously; failures are logged only in debug builds.
     */
    public void insertPlayParsedEntity(PlayParsedEntity entity){
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                mDatabase.playParsedDao().insert(entity);
            }catch (Throwable t){
                if (LogUtils.debugEnabled) {
                    Log.e("DownloadSelectDialog", "insertPlayParsedEntity error", t);
                }
            }
        });
    }

}
