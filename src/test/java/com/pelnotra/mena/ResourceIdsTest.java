/*
 * Checks that DimenIds' constants resolve in the app's resources. One id names the expected dimen
 * in this package and equals the AndroidX appcompat R constant. Another id gives a pixel size
 * above zero.
 */
package com.pelnotra.mena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import resources.dimens.DimenIds;

/** The code's id tables hold the original build's numbers: the build pins each resource that exists to them. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void tableIdsNameTheSameResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("com.pelnotra.mena:dimen/appcompat_dialog_background_inset",
                res.getResourceName(DimenIds.appcompat_dialog_background_inset));
        // Equality with the library's generated R field shows the table and the build agree on
        // this id.
        assertEquals(androidx.appcompat.R.dimen.appcompat_dialog_background_inset, DimenIds.appcompat_dialog_background_inset);
        assertTrue(res.getDimensionPixelSize(DimenIds.design_fab_size_normal) > 0);
    }
}
