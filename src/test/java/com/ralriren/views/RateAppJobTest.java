package com.ralriren.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.ralriren.ui.MainActivity;
import com.ralriren.ui.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.res2.ResourceIds;

/**
 * Rating the app: the drawer's rating row opens the rating sheet, whose button closes it and
 * goes to ShareIntentUtil.rateMe. Its first two tries, the market app (named by a string the code keeps
 * encoded) and any app for market links, find nothing on this device, so it opens the store's web page
 * in the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class RateAppJobTest {

    @Test
    public void theDrawersRatingRowOpensTheSheetWhoseButtonGoesToTheMarket() throws Exception {
        ActivityController<MainActivity> controller = ScreenTestSupport.startMain();
        MainActivity main = controller.get();
        Application context = main.getApplication();
        ComponentName browser = new ComponentName("com.android.chrome", "com.android.chrome.Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, links);
        shadowOf(Looper.getMainLooper()).idle();

        View rating = main.findViewById(ResourceIds.mode_rating);
        assertEquals(View.VISIBLE, rating.getVisibility());
        rating.performClick();
        RatingDialog sheet = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        shadowOf(main).clearNextStartedActivities();
        sheet.findViewById(ResourceIds.exit_go_rate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.pelnotra.mena", store.getDataString());
        assertNull(store.getPackage());
        controller.pause().stop().destroy();
    }
}
