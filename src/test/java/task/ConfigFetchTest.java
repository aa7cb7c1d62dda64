package task;

import static com.ralriren.db.DataTestSupport.off;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.ralriren.upgrade.UpgradeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ad.dao.AdRepository;
import app.net.OnlineTestSupport;
import app.prefs.PreferenceManager;
import app.util.AppUtils;

/** The remote config at start (getconf /base/req), then the union ads and the discover tabs, as ConfigTask runs them. */
@RunWith(RobolectricTestRunner.class)
public class ConfigFetchTest {

    @Test
    public void configAdsAndTabsAreFetchedAndApplied() {
        Application app = OnlineTestSupport.start();

        off(() -> {
            new ConfigTask(app).doRun();
            return null;
        });

        // the config's sections, each stored by its saver
        assertEquals(50, PreferenceManager.getIntNeedReturn("max_playlist_count", 0));
        assertEquals("https://app-site.example/share.html", PreferenceManager.getStringV2("share_mx_http_host", ""));
        assertEquals("United States", PreferenceManager.getStringV2("x_server_requested_ct_name", ""));
        assertTrue(PreferenceManager.getUnitShowConfig());
        assertEquals(1316, (int) off(() -> UpgradeUtil.queryModel().getAppver()));
        // then the ads and the discover tab list
        assertEquals(1, (int) off(() -> AdRepository.getInstance().getAllMoreAdSync().size()));
        assertTrue(PreferenceManager.getStringV2("discover_tab_list", "").contains("\"page\":\"Charts\""));
    }

    /** The app reports its manifest's version (1315), so the update section offers 1316; an app already at 1316 gets none. */
    @Test
    public void theUpdateIsOfferedOnlyForAVersionAboveTheApps() {
        Application app = OnlineTestSupport.start();
        assertEquals(1315, AppUtils.getMyIntVersionCode(app));
        assertEquals("4.0.5", AppUtils.getMyVersionName());

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(1316);
        off(() -> {
            new ConfigTask(app).doRun();
            return null;
        });
        assertNull(off(UpgradeUtil::queryModel));
    }
}
