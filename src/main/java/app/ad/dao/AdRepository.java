package app.ad.dao;

import androidx.lifecycle.LiveData;

import com.ralriren.ad.AdEntity;
import com.ralriren.db.NetApiDatabase;

import java.util.List;

import app.util.StorageHelper;

/**
 * The own-server ads stored in new_ads (NetApiDatabase), by scene: 1 splash, 2 widget,
 * 3 open screen (announcements), 4 dynamic icon, 5 more. The list reads return only the ads whose
 * time window holds now. The blocking calls must run off the main thread.
 */
public class AdRepository {
    public static final int SCENE_SPLASH = 1;
    public static final int SCENE_WIDGET = 2;
    public static final int SCENE_OPEN_SCREEN = 3;
    public static final int SCENE_DYNAMIC_ICON = 4;
    public static final int SCENE_MORE = 5;

    private static volatile AdRepository instance;

    private final AdEntityDao adDao;

    private AdRepository(AdEntityDao adDao) {
        this.adDao = adDao;
    }

    public static AdRepository getInstance() {
        if (instance == null) {
            synchronized (AdRepository.class) {
                if (instance == null) {
                    instance = new AdRepository(NetApiDatabase.getInstance(StorageHelper.getInstance()).adDao());
                }
            }
        }
        return instance;
    }

    /** Replaces every stored ad with entities, in one transaction. */
    public void deleteAllAndInsertAllAndWait(List<AdEntity> entities) {
        adDao.insertAllAfterDelete(entities);
    }

    /** Emits the number of stored ads, again after every change of the table. */
    public LiveData<Integer> loadCountAsync() {
        return adDao.loadCount();
    }

    public List<AdEntity> getAllSplash() {
        return activeByScene(SCENE_SPLASH);
    }

    public List<AdEntity> getAllWidgets() {
        return activeByScene(SCENE_WIDGET);
    }

    public List<AdEntity> getAllAnnouncements() {
        return activeByScene(SCENE_OPEN_SCREEN);
    }

    public List<AdEntity> getAllDynamicSync() {
        return activeByScene(SCENE_DYNAMIC_ICON);
    }

    public List<AdEntity> getAllMoreAdSync() {
        return activeByScene(SCENE_MORE);
    }

    public AdEntity getDynamicById(int adId) {
        return adDao.loadByIdAndAdSceneSync(adId, SCENE_DYNAMIC_ICON);
    }

    private List<AdEntity> activeByScene(int scene) {
        return adDao.loadAllDataBySceneSync(System.currentTimeMillis(), scene);
    }
}
