package com.ralriren.upgrade;

import static com.ralriren.db.DataTestSupport.off;
import static com.ralriren.db.DataTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralriren.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.net.OnlineTestSupport;
import app.prefs.PreferenceManager;
import app.res2.ResourceIds;
import task.ConfigTask;

/**
 * The upgrade: the config's update section (a newer version, to be fetched through the Play
 * in-app update) is stored; the main screen shows the upgrade entry, which opens its dialog; Play's update
 * service is not on this device, so the dialog's button takes the app's other path, the store link.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeJobTest {

    @Test
    public void theConfigsNewerVersionIsOfferedAndOpensTheStoreLink() throws Exception {
        Application context = OnlineTestSupport.start();
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.POST_NOTIFICATIONS);
        // the running version, as the start stores it; a browser on the device
        PreferenceManager.setVersionCode(1315);
        ComponentName browser = new ComponentName("com.android.chrome", "com.android.chrome.Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, links);
        off(() -> {
            new ConfigTask(context).doRun();
            return null;
        });
        assertTrue(off(() -> UpgradeUtil.queryModel().isUse_gp_upgrade_sdk()));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class)).setup().windowFocusChanged(true);
        MainActivity main = controller.get();
        // the toolbar's upgrade entry shows once the stored update is read; it opens the upgrade dialog
        MenuItem entry = main.toolbar.getMenu().findItem(ResourceIds.action_upgrade);
        waitFor("the upgrade entry", entry::isVisible);
        main.toolbar.getMenu().performIdentifierAction(ResourceIds.action_upgrade, 0);
        AlertDialog[] dialog = new AlertDialog[1];
        waitFor("the upgrade dialog", () -> (dialog[0] = upgradeDialog()) != null);

        dialog[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent store = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://cdn.example/app/", store.getDataString());
        assertEquals("com.android.chrome", store.getPackage());
        controller.pause().stop().destroy();
    }

    /** The shown dialog that offers the new version. */
    private static AlertDialog upgradeDialog() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView message = shown.findViewById(android.R.id.message);
            if (shown instanceof AlertDialog && shown.isShowing() && message != null
                    && "A newer version is ready.".contentEquals(message.getText())) {
                return (AlertDialog) shown;
            }
        }
        return null;
    }
}
