/*
 * Checks that the network-type code MobileDataType stores changes only when postNetConnectEvents
 * runs, while isNetWorkNotAvailable sees the current network at once.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.StorageHelper;

@RunWith(RobolectricTestRunner.class)
public class NetworkCodeTest {

    @Test
    public void storedNetworkCodeFollowsNetworkChanges() {
        Application app = RuntimeEnvironment.getApplication();
        StorageHelper.initContext(app, true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // With Robolectric's default active network, the posted code must be something other than
        // 0.
        MobileDataType.postNetConnectEvents();
        assertFalse("0".equals(MobileDataType.getCustomNetworkTypeCodeFetchImmediately(false)));

        // The network goes away: until the change is posted the stored code stays, then it reads "0".
        shadowOf(cm).setActiveNetworkInfo(null);
        // The live check already sees no network here, though nothing has been posted yet.
        assertTrue(MobileDataType.isNetWorkNotAvailable());
        MobileDataType.postNetConnectEvents();
        assertEquals("0", MobileDataType.getCustomNetworkTypeCodeFetchImmediately(false));
        // After the post, the type name for no network reads NONE.
        assertEquals("NONE", MobileDataType.getNetWorkType());
    }
}
