/*
 * Drives the main screen's cloud tab through its hidden tap sequences. Five taps on the list title
 * open a dialog whose details text starts with a brace. Five taps on that text plus a code built
 * from today's date show controls where the search country is set. Ten taps on the empty view ask
 * for a code and open the "o_list" fragment. The stored sim_country value is reset after the test
 * so later tests read it empty.
 */
package com.ralriren.verinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralriren.apptest.OListFragment;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.ScreenTestSupport;
import com.ralriren.ui.cloud.CloudFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.PreferenceManager;
import app.res2.ResourceIds;
import app.util.DateUtils2;
import app.util.LogUtils;

/**
 * Job: five taps on the playlists tab's title show the device info; five taps on it and the day's
 * code open the controls (here: the search country); ten taps below the list ask for the
 * engineering code and open its list, which the server fills only for a right code.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionInfoAndEngineeringTest {

    @After
    public void restore() {
        // Clears what the country switch stores, so later tests start without it.
        PreferenceManager.putStringV2("sim_country", "");
    }

    /**
     * performClick runs the listener synchronously, so all taps are handled by the time the loop
     * ends.
     */
    private static void tap(View view, int times) {
        for (int i = 0; i < times; i++) {
            view.performClick();
        }
    }

    @Test
    public void titleTapsShowDeviceInfoAndEmptyViewTapsOpenEngineeringMode() throws Exception {
        ActivityController<MainActivity> controller = ScreenTestSupport.startMain();
        MainActivity main = controller.get();
        main.bottomNavigationView.setSelectedItemId(ResourceIds.navCloud);
        // Switching tabs adds the fragment later, so the test waits until the fragment manager
        // holds a CloudFragment.
        ScreenTestSupport.waitFor(() -> ScreenTestSupport.find(main.getSupportFragmentManager(), CloudFragment.class) != null);
        View tab = ScreenTestSupport.find(main.getSupportFragmentManager(), CloudFragment.class).requireView();

        tap(tab.findViewById(ResourceIds.my_list), 5);
        // getLatestDialog is the most recently created dialog; waiting for it to show confirms the
        // five taps opened it.
        ScreenTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView details = info.findViewById(ResourceIds.info_txt);
        assertTrue(details.getText().toString().startsWith("{"));
        tap(details, 5);
        EditText code = info.findViewById(ResourceIds.input_pwd);
        assertEquals(View.VISIBLE, code.getVisibility());
        // The code is "#@*", today as MMdd, then eight zeros; on 7 March that is "#@*0307"
        // followed by "00000000". Using the current time keeps it valid on any run day.
        code.setText("#@*" + DateUtils2.getCurrentDay(System.currentTimeMillis(), "MMdd") + "00000000");
        // The controls appear as soon as the text is set, with no confirm click, so the check
        // follows setText directly.
        assertEquals(View.VISIBLE, info.findViewById(ResourceIds.pwd_control_ui_layout).getVisibility());
        ((EditText) info.findViewById(ResourceIds.change_yt_country)).setText("de");
        info.findViewById(ResourceIds.switchCountry).performClick();
        // The switch stores the typed country followed by two semicolons.
        assertEquals("de;;", PreferenceManager.getStringV2("sim_country", ""));
        info.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waiting for the info dialog to close keeps the next latest-dialog lookup from matching
        // it.
        ScreenTestSupport.waitFor(() -> !info.isShowing());

        tap(tab.findViewById(ResourceIds.empty_view), 10);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // A different, showing dialog confirms that the ten taps opened the code prompt.
        assertTrue(ask != info && ask.isShowing());
        ((EditText) ask.findViewById(ResourceIds.debug_mode_edittext)).setText("guess");
        // The code is one the server rejects, yet the list still opens, titled with
        // "engineering(".
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("o_list") instanceof OListFragment);
        Fragment list = main.getSupportFragmentManager().findFragmentByTag("o_list");
        View screen = list.requireView();
        assertTrue(((Toolbar) screen.findViewById(ResourceIds.tt_toolbar)).getTitle().toString().startsWith("engineering("));
        // No server here accepts a code, so the list stays empty and logging stays off.
        ScreenTestSupport.waitFor(() -> screen.findViewById(ResourceIds.no_data_tips).getVisibility() == View.VISIBLE);
        // The loading view gone, together with the no-data tips shown, means the request has
        // finished, not that it is still running.
        assertEquals(View.GONE, screen.findViewById(ResourceIds.loading).getVisibility());
        assertFalse(LogUtils.debugEnabled);
        // Takes the activity through pause, stop and destroy at the end of the test.
        controller.pause().stop().destroy();
    }
}
