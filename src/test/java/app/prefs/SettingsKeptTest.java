/*
 * Checks that PreferenceManager getters return the caller's defaults on a fresh preference file,
 * that the setters write straight into the default preference file a later start reads, and that
 * removing the card clears the stored URI list. StorageHelper is given the application before any
 * preference call is made.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import app.util.StorageHelper;
import storage.StorageItem;

@RunWith(RobolectricTestRunner.class)
public class SettingsKeptTest {

    @Test
    public void settingsStartWithTheCallersDefaultsAndStayInTheFile() {
        Application app = RuntimeEnvironment.getApplication();
        StorageHelper.initContext(app, true);

        assertTrue(PreferenceManager.getUnitShowConfig());
        assertTrue(PreferenceManager.getUseNewpipeParse());
        assertEquals(0, PreferenceManager.getVersionCode());
        assertEquals("", PreferenceManager.getSavePosition());
        assertEquals("gp", PreferenceManager.getAppChannel());

        // Each appended URI joins the stored set x_sd_authed_uris and also becomes
        // x_sd_current_uri, so after a then b the set holds both and the current one is b.
        StorageItem.SdCardStorageSettings.appendNewUri("content://card/a");
        StorageItem.SdCardStorageSettings.appendNewUri("content://card/b");
        PreferenceManager.setIBkFlag(true);
        PreferenceManager.setVersionCode(1315);
        PreferenceManager.putBooleanNeedReturn("show_left_rate", false);

        // What the next start of the app reads: the preference file itself.
        SharedPreferences file = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        Set<String> uris = new HashSet<>();
        uris.add("content://card/a");
        uris.add("content://card/b");
        // The set is compared as a set, so the order in which the URIs were appended does not
        // matter.
        assertEquals(uris, file.getStringSet("x_sd_authed_uris", null));
        assertEquals("content://card/b", file.getString("x_sd_current_uri", null));
        assertEquals(1315, file.getInt("version_code", 0));
        assertFalse(file.getBoolean("show_left_rate", true));
        // getUnitShowConfig started true above and is expected false once these writes are made.
        assertFalse(PreferenceManager.getUnitShowConfig());

        // After cardRemoved, the list read back through getUriList is empty.
        StorageItem.SdCardStorageSettings.cardRemoved();
        assertTrue(StorageItem.SdCardStorageSettings.getUriList().isEmpty());
    }
}
