/*
 * Calls UnionAdTask.fetchUnionAdInfoAndCacheIt and reads AdRepository's lists to check what was
 * stored for each scene. The get_union_ad_time preference holds the last fetch time in
 * milliseconds. A call within two minutes of it fetches nothing; moving it back three minutes, or
 * to 0, lets the next call fetch again. The second test changes the network country between
 * fetches to show that ad 102 is stored for "in" but not for "us".
 */
package task;

import static com.ralriren.db.DataTestSupport.off;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.ralriren.ad.AdEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ad.dao.AdRepository;
import app.net.OnlineTestSupport;
import app.prefs.PreferenceManager;

/** The union ad config from the ad server stand-in (adv2 /api/adsv2), stored per scene, fetched at most every two minutes. */
@RunWith(RobolectricTestRunner.class)
public class UnionAdFetchTest {

    /**
     * Keeps the list order, so comparing with List.of also checks the order of the ads.
     */
    private static List<Integer> ids(List<AdEntity> ads) {
        List<Integer> ids = new ArrayList<>();
        for (AdEntity ad : ads) {
            ids.add(ad.getAdId());
        }
        return ids;
    }

    @Test
    public void adsAreFetchedAndStoredAtMostEveryTwoMinutes() {
        OnlineTestSupport.start();
        AdRepository ads = AdRepository.getInstance();

        off(() -> {
            UnionAdTask.fetchUnionAdInfoAndCacheIt();
            return null;
        });
        // contains rather than equals, since the splash list may hold other ads besides 101.
        assertTrue(off(() -> ids(ads.getAllSplash())).contains(101));
        assertEquals(List.of(501), off(() -> ids(ads.getAllMoreAdSync())));
        assertEquals(List.of(401, 402), off(() -> ids(ads.getAllDynamicSync())));

        // within two minutes of the last fetch nothing is fetched, so the emptied table stays empty
        off(() -> {
            // The table is emptied first, so any fetch that did run would bring back ad 501.
            ads.deleteAllAndInsertAllAndWait(Collections.emptyList());
            UnionAdTask.fetchUnionAdInfoAndCacheIt();
            return null;
        });
        assertTrue(off(ads::getAllMoreAdSync).isEmpty());

        // 3 * 60 * 1000 is 180000 ms, three minutes ago, past the two-minute gap, so the next call
        // fetches.
        PreferenceManager.putLongV2("get_union_ad_time", System.currentTimeMillis() - 3 * 60 * 1000);
        off(() -> {
            UnionAdTask.fetchUnionAdInfoAndCacheIt();
            return null;
        });
        assertEquals(List.of(501), off(() -> ids(ads.getAllMoreAdSync())));
    }

    /** An ad limited to some countries reaches a device whose network is in one of them, and no other. */
    @Test
    public void aCountryLimitedAdReachesOnlyItsCountries() {
        Application app = OnlineTestSupport.start();
        AdRepository ads = AdRepository.getInstance();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        // Country codes are given in lower case, as TelephonyManager reports them.
        shadowOf(phone).setNetworkCountryIso("us");
        off(() -> {
            UnionAdTask.fetchUnionAdInfoAndCacheIt();
            return null;
        });
        assertFalse(off(() -> ids(ads.getAllSplash())).contains(102));

        shadowOf(phone).setNetworkCountryIso("in");
        // Setting the time to 0 removes the two-minute wait after the first fetch, so this call
        // fetches again with the new country.
        PreferenceManager.putLongV2("get_union_ad_time", 0);
        off(() -> {
            UnionAdTask.fetchUnionAdInfoAndCacheIt();
            return null;
        });
        assertTrue(off(() -> ids(ads.getAllSplash())).contains(102));
    }
}
