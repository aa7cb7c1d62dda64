/*
 * Checks that a hidden page appears in the Discover tab and lists a promoted app. The test stores
 * one offer in the network database and installs a matching package through the package manager
 * shadow. It then selects the last tab repeatedly until the page is added, opens that page and
 * waits for the offer's row.
 */
package com.ralriren.ui.discover;

import static com.ralriren.ui.ScreenTestSupport.find;
import static com.ralriren.ui.ScreenTestSupport.texts;
import static com.ralriren.ui.ScreenTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ralriren.dao.entity.WiperLinkEntity;
import com.ralriren.db.DataTestSupport;
import com.ralriren.db.NetApiDatabase;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.ScreenTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.res2.ResourceIds;

/**
 * The Discover tab's hidden Apps page: the last tab reselected three times adds it, and it
 * lists the promoted apps installed lately that were not opened yet.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsTabTest {
    private ActivityController<MainActivity> activity;

    @After
    public void tearDown() {
        activity.pause().stop().destroy();
    }

    @Test
    public void reselectingTheLastTabAddsTheAppsPageWithTheNewlyInstalledOffers() throws Exception {
        activity = ScreenTestSupport.startMain();
        MainActivity main = activity.get();
        // An offer of the promotion service, installed an hour ago.
        WiperLinkEntity offer = new WiperLinkEntity();
        offer.setOffer_pn("com.example.sunrise");
        // The latest possible expiry, so the offer cannot count as expired during the test.
        offer.setExpires_date(Long.MAX_VALUE);
        DataTestSupport.off(() -> {
            NetApiDatabase.getInstance(main).wiperLinkDao().insertAll(List.of(offer));
            return null;
        });
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.sunrise";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        installed.applicationInfo.nonLocalizedLabel = "Sunrise Alarm";
        // 3_600_000 ms is one hour, so the package looks installed an hour ago; nothing launches
        // it, so it stays installed and unopened.
        installed.firstInstallTime = installed.lastUpdateTime = System.currentTimeMillis() - 3_600_000;
        shadowOf(main.getPackageManager()).installPackage(installed);

        main.bottomNavigationView.setSelectedItemId(ResourceIds.navDiscover);
        until("the discover pages", () -> texts(main.getWindow().getDecorView()), List.of("Radio"));
        DiscoverFragment discover = (DiscoverFragment) ScreenTestSupport.find(main.getSupportFragmentManager(), DiscoverFragment.class);
        // The tab count before the page is added; the new tab is expected at this index.
        int pages = discover.tabLayout.getTabCount();
        // Selects the last tab four times: at most the first changes the selection and the rest
        // are reselections. The looper is idled after each so the tab listener runs before the
        // next select.
        for (int i = 0; i < 4; i++) {
            discover.tabLayout.getTabAt(pages - 1).select();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(pages + 1, discover.tabLayout.getTabCount());
        TabLayout.Tab apps = discover.tabLayout.getTabAt(pages);
        assertEquals("Apps", apps.getText().toString());

        apps.select();
        // Maps the fragment's view to a marker, so until waits for the page's view to exist before
        // the list is read.
        until("the apps page", () -> discover.appsFragment.getView() == null ? List.of() : List.of("shown"), List.of("shown"));
        RecyclerView list = discover.appsFragment.getView().findViewById(ResourceIds.recyclerView);
        until("the offer", () -> {
            ScreenTestSupport.titles(list);
            // The list should show the section header text and the installed app's label, which
            // comes from its nonLocalizedLabel.
            return texts(list);
        }, List.of("近装未开", "Sunrise Alarm"));
    }
}
