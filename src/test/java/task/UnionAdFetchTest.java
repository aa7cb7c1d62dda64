package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralriren.ad.AdEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.ad.dao.AdRepository;
import app.net.WifiConnection;
import app.prefs.PreferenceManager;
import app.util.StorageHelper;

/** The union ad config from the ad server stand-in (adv2 /api/adsv2), stored per scene, fetched at most every two minutes. */
@RunWith(RobolectricTestRunner.class)
public class UnionAdFetchTest {

    /** Off the main thread, as the app runs it (Room refuses the main thread). */
    private static <T> T offMain(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        return task.get(30, TimeUnit.SECONDS);
    }

    private static List<Integer> ids(List<AdEntity> ads) {
        List<Integer> ids = new ArrayList<>();
        for (AdEntity ad : ads) {
            ids.add(ad.getAdId());
        }
        return ids;
    }

    @Test
    public void adsAreFetchedAndStoredAtMostEveryTwoMinutes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StorageHelper.initContextIfIsNull(app);
        WifiConnection.connect(app);
        AdRepository ads = AdRepository.getInstance();

        offMain(() -> {
            UnionAdTask.fetchUnionAdInfoAndCacheIt();
            return null;
        });
        assertTrue(offMain(() -> ids(ads.getAllSplash())).contains(101));
        assertEquals(List.of(501), offMain(() -> ids(ads.getAllMoreAdSync())));
        assertEquals(List.of(401, 402), offMain(() -> ids(ads.getAllDynamicSync())));

        // within two minutes of the last fetch nothing is fetched, so the emptied table stays empty
        offMain(() -> {
            ads.deleteAllAndInsertAllAndWait(Collections.emptyList());
            UnionAdTask.fetchUnionAdInfoAndCacheIt();
            return null;
        });
        assertTrue(offMain(ads::getAllMoreAdSync).isEmpty());

        PreferenceManager.putLongV2("get_union_ad_time", System.currentTimeMillis() - 3 * 60 * 1000);
        offMain(() -> {
            UnionAdTask.fetchUnionAdInfoAndCacheIt();
            return null;
        });
        assertEquals(List.of(501), offMain(() -> ids(ads.getAllMoreAdSync())));
    }
}
