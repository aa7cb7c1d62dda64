/*
 * Supplies one splash ad through a MediatorLiveData, first from the local ad store and then,
 * outside preview mode, after refreshing from the server. Each source is removed as soon as it
 * emits, so each stage delivers at most once. A stored ad is published at once and the server
 * fetch still runs to refresh the store. Only when the store had nothing is it queried again, and
 * that result is published whether or not it is null.
 */
package splash;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralriren.ad.AdEntity;

import java.util.List;

import app.ad.dao.AdSelector;
import app.ad.dao.AdRepository;

import app.util.AppExecutors;
import app.util.LogUtils;

import task.UnionAdTask;

/**
 * 开屏数据源 loader
 */
public class SplashAdLoader {
    public final MediatorLiveData<AdEntity> adLiveData = new MediatorLiveData<>();

    public SplashAdLoader(boolean isPreviewMode) {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("SplashAdResource", "start load data from server");
        }
        //choose ad data from db
        LiveData<AdEntity> dbSource = loadFromDb();
        adLiveData.addSource(dbSource, adEntity -> {
            adLiveData.removeSource(dbSource);
            // Preview mode publishes the database result as it is, even null, and never contacts
            // the server.
            if (isPreviewMode) {
                adLiveData.setValue(adEntity);
            } else {
                // ok is captured by the later server callback to decide whether a second database
                // read is needed.
                boolean ok = adEntity != null;
                if (ok) {
                    adLiveData.setValue(adEntity);
                }

                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug("SplashAdResource", "load ad data from server");
                }

                //load splash data from server
                LiveData<Boolean> serverSource = loadFromServerAndSave();
                adLiveData.addSource(serverSource, aBoolean -> {
                    adLiveData.removeSource(serverSource);

                    // When a stored ad was already published, the server result only refreshes the
                    // stored ads and nothing new is emitted.
                    if (!ok) {
                        if (LogUtils.debugEnabled) {
                            LogUtils.logDebug("SplashAdResource", "load ad data from db again");
                        }
                        LiveData<AdEntity> dbSource2 = loadFromDb();
                        adLiveData.addSource(dbSource2, adEntity1 -> {
                            adLiveData.removeSource(dbSource2);
                            adLiveData.setValue(adEntity1);
                        });
                    }
                });
            }
        });
    }

    /**
     * select one ad from ad list
     */
    private AdEntity chooseOneEntity(List<AdEntity> adEntities) {
        // Picking among the stored splash ads is delegated to AdSelector under the "splash" slot.
        AdEntity chosenEntity = AdSelector.chooseOneAdFromAdList(adEntities, "splash");
        return chosenEntity;
    }

    private LiveData<AdEntity> loadFromDb() {
        MutableLiveData<AdEntity> liveData = new MutableLiveData<>();
        //从数据源中选择一条广告数据
        AppExecutors.getInstance().localScanIo().execute(() -> {
            AdEntity adEntity = chooseOneEntity(AdRepository.getInstance().getAllSplash());
            liveData.postValue(adEntity);
        });
        return liveData;
    }

    private LiveData<Boolean> loadFromServerAndSave() {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        AppExecutors.getInstance().networkIo().execute(() -> {
            //get ad data from server and cache it
            UnionAdTask.fetchUnionAdInfoAndCacheIt();
            // setValue is posted to the main thread because it may not be called from the network
            // thread. true is sent once the fetch call returns.
            AppExecutors.getInstance().mainThread().execute(() -> liveData.setValue(true));
        });
        return liveData;
    }

    public LiveData<AdEntity> asLiveData() {
        return adLiveData;
    }
}
