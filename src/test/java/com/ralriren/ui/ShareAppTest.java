/*
 * Checks two share paths of MainActivity under Robolectric. The first registers one share target,
 * opens the toolbar share sheet and expects that target's tile plus a More tile. Each tile must
 * send the fixed share text, straight to the target or through a chooser, and a tile whose package
 * was removed in the meantime must show a toast. The second opens the nearby-share fragment from
 * the share tab: send must open the store's web page while the partner package is absent, and
 * receive must launch the partner once it is registered.
 */
package com.ralriren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralriren.ui.share.NearByShareFragment;
import com.ralriren.views.SocialShareTextDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import app.prefs.PreferenceManager;
import app.res2.ResourceIds;
import app.util.ShareIntentUtil;

/**
 * Jobs: share the app from the toolbar (the installed apps to share to, then "More"; an app gone since
 * is reported), and nearby
 * share from the drawer (the partner app when it is installed, else its store page).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {
    /**
     * The exact text every share intent must carry; the equality checks below fail on any change
     * to the share wording.
     */
    private static final String LINK = "Listen to music and download songs for free with Mena:\nhttps://app-site.example/share.html";

    /**
     * Registers an activity named after the package plus .Main, with one intent filter, in the
     * shadow package manager. Intent queries for that action, category and optional MIME type then
     * resolve to it, and the component is returned so it can be compared with started intents.
     */
    private static ComponentName install(Application context, String pkg, String action, String category, String type) throws Exception {
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        // A null type leaves the filter without data types, which is how a launcher filter is set
        // up below.
        if (type != null) {
            filter.addDataType(type);
        }
        packages.addIntentFilterForActivity(activity, filter);
        return activity;
    }

    @Test
    public void toolbarShareOffersInstalledAppsAndMore() throws Exception {
        ActivityController<MainActivity> controller = ScreenTestSupport.startMain();
        MainActivity main = controller.get();
        Application context = main.getApplication();
        ComponentName whatsApp = install(context, "com.whatsapp", Intent.ACTION_SEND, Intent.CATEGORY_DEFAULT, "text/plain");

        main.toolbar.getMenu().performIdentifierAction(ResourceIds.action_share, 0);
        SocialShareTextDialog sheet = (SocialShareTextDialog) ShadowDialog.getLatestDialog();
        ViewGroup targets = sheet.findViewById(ResourceIds.social_share_container);
        // Two tiles are expected: the single registered target and More.
        assertEquals(2, targets.getChildCount());
        assertEquals("More", ((TextView) targets.getChildAt(1).findViewById(ResourceIds.item_tv)).getText().toString());
        // Tapping the target's tile must start an ACTION_SEND aimed at that exact component and
        // close the sheet.
        targets.getChildAt(0).performClick();
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(whatsApp, sent.getComponent());
        assertEquals(LINK, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(!sheet.isShowing());

        // The earlier tap closed the sheet, so it is opened again for the More tile.
        main.toolbar.getMenu().performIdentifierAction(ResourceIds.action_share, 0);
        sheet = (SocialShareTextDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(ResourceIds.social_share_container)).getChildAt(1).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, so the text is read from that
        // inner intent.
        assertEquals(LINK, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // an app removed while the sheet is up: its tap says that it is not installed
        main.toolbar.getMenu().performIdentifierAction(ResourceIds.action_share, 0);
        sheet = (SocialShareTextDialog) ShadowDialog.getLatestDialog();
        // The package is removed after the sheet has built its tiles, so the tile is still there
        // and the tap itself has to notice that the app is missing.
        shadowOf(context.getPackageManager()).removePackage(whatsApp.getPackageName());
        ((ViewGroup) sheet.findViewById(ResourceIds.social_share_container)).getChildAt(0).performClick();
        assertEquals("The app is not installed", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    @Test
    public void nearbyShareOpensThePartnerAppOrItsStorePage() throws Exception {
        ActivityController<MainActivity> controller = ScreenTestSupport.startMain();
        MainActivity main = controller.get();
        Application context = main.getApplication();

        // Switching tabs posts fragment work, so the main looper is idled before the tab's views
        // are looked up.
        main.bottomNavigationView.setSelectedItemId(ResourceIds.navShare);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment opened from this row is closed at once with dismissNow, so the next lookup
        // by the same tag finds the one opened from the x_layout row.
        main.findViewById(ResourceIds.nearby_share_layout).performClick();
        NearByShareFragment fromMore = (NearByShareFragment) main.getSupportFragmentManager().findFragmentByTag("NearByShare");
        fromMore.dismissNow();

        main.findViewById(ResourceIds.x_layout).performClick();
        NearByShareFragment nearby = (NearByShareFragment) main.getSupportFragmentManager().findFragmentByTag("NearByShare");
        View screen = nearby.requireView();
        // The title must contain the second package string from ShareIntentUtil; its value itself
        // is not checked here.
        assertTrue(((TextView) screen.findViewById(ResourceIds.xd_title)).getText().toString().contains(ShareIntentUtil.encodedPkgSecond));
        assertEquals(View.VISIBLE, screen.findViewById(ResourceIds.xd_sub_title).getVisibility());

        // Not installed: no store app answers the market link here, so the store's web page opens.
        screen.findViewById(ResourceIds.share_send).performClick();
        // With no app answering the market link, the store's web URL built from the first package
        // string is started, and a boolean preference records the tap.
        Intent store = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + ShareIntentUtil.encodedPkgFirst, store.getDataString());
        assertTrue(PreferenceManager.getBoolean("click_go_to_xd", false));

        // Registering a launcher activity for the partner package makes the receive button launch
        // that component directly.
        ComponentName partner = install(context, ShareIntentUtil.encodedPkgFirst, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        screen.findViewById(ResourceIds.share_receive).performClick();
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(partner, opened.getComponent());
        controller.pause().stop().destroy();
    }
}
