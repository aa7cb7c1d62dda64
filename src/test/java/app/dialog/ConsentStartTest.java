/*
 * Builds a bare activity, shows PermissionDialog and checks its text, that the continuation waits
 * for the agree button, and that the click closes the dialog. After that, showed stays true, and a
 * second show returns false without running its callback.
 */
package app.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import app.res.StringResources;
import app.res2.ResourceIds;
import app.util.StorageHelper;

/** The first-run consent of the start (the guide's agree button): asked once, then remembered. */
@RunWith(RobolectricTestRunner.class)
public class ConsentStartTest {

    @Test
    public void consentIsAskedOnceAndRemembered() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StorageHelper.initContextIfIsNull(activity.getApplicationContext());
        AtomicBoolean next = new AtomicBoolean();
        // Precondition: nothing is stored yet, so the first show really asks.
        assertFalse(PermissionDialog.showed());

        assertTrue(new PermissionDialog(activity).show(() -> next.set(true)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(ResourceIds.affirm_content);
        // The content only has to begin with the guide_affirm_des0 string, so the text after it is
        // not checked.
        assertTrue(content.getText().toString().startsWith(activity.getString(StringResources.guide_affirm_des0)));
        // The continuation must not run while the dialog is only shown.
        assertFalse(next.get());

        dialog.findViewById(ResourceIds.affirm_bt).performClick();
        assertTrue(next.get());
        assertTrue(PermissionDialog.showed());
        assertFalse(dialog.isShowing());
        // fail in the callback makes a second ask fail the test.
        assertFalse(new PermissionDialog(activity).show(() -> fail("asked twice")));
    }
}
