/*
 * Exercises the playlists tab of MainActivity under Robolectric. It opens the tab and checks the
 * empty count and the lone create row, then creates a playlist through the dialog, renames it from
 * the row menu and deletes it after confirming, each time waiting until the list shows the change.
 * Local helpers lay out the RecyclerView to reach bound rows, read their titles, and wait either
 * by idling the main looper or by plain sleeping.
 */
package com.ralriren.ui.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.db.DataTestSupport;
import com.ralriren.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.res2.ResourceIds;

/**
 * Job: the playlists tab shows the counts and the playlists; a playlist is created from the "new"
 * row, renamed and deleted from its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTabTest {

    @Test
    public void createRenameAndDeleteAPlaylistOnTheTab() throws Exception {
        DataTestSupport.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        MainActivity main = controller.get();
        settle();
        main.bottomNavigationView.setSelectedItemId(ResourceIds.navCloud);
        settle();
        // The tab is the primary navigation fragment of the child manager of the container's
        // fragment; it is only there after settle has run the tab switch.
        Fragment tab = main.getSupportFragmentManager().findFragmentById(ResourceIds.fragment_container)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        CloudFragment cloud = (CloudFragment) tab;
        assertEquals("0 songs", ((TextView) cloud.requireView().findViewById(ResourceIds.fav_count)).getText().toString());
        RecyclerView list = cloud.recyclerView;
        // An empty database leaves only the create row.
        assertEquals(List.of("Create a new playlist"), titles(list));

        row(list, 0).performClick();
        settle();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(ResourceIds.new_playlist_et)).setText("Road");
        create.findViewById(ResourceIds.ok_btn).performClick();
        // Polls until the new title shows up in the list.
        waitFor(() -> titles(list).contains("Road"));
        assertTrue(!create.isShowing());

        // Position 1 is the new playlist, just below the create row at position 0.
        row(list, 1).findViewById(ResourceIds.ivMenu).performClick();
        assertTrue(cloud.popupWindow.isShowing());
        cloud.popupWindow.getContentView().findViewById(ResourceIds.modifyListName).performClick();
        settle();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(ResourceIds.new_playlist_et)).setText("Trip");
        rename.findViewById(ResourceIds.ok_btn).performClick();
        // Both halves are needed: the new name must appear and the old one must be gone, so a
        // rename that adds a second row would fail.
        waitFor(() -> titles(list).contains("Trip") && !titles(list).contains("Road"));

        row(list, 1).findViewById(ResourceIds.ivMenu).performClick();
        cloud.popupWindow.getContentView().findViewById(ResourceIds.playlistDelete).performClick();
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list is back to the create row alone once the playlist is gone.
        waitFor(() -> titles(list).size() == 1);
        controller.pause().stop().destroy();
    }

    private static View row(RecyclerView list, int position) {
        // The 1080 by 4000 layout lets the adapter bind rows. findViewHolderForAdapterPosition
        // gives null for a row that is not laid out, so asking for such a position throws a
        // NullPointerException here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> titles(RecyclerView list) {
        // Idles the main looper first so posted adapter updates apply, then calls row only for its
        // layout step. Every child must have a title view, or the cast chain throws.
        shadowOf(Looper.getMainLooper()).idle();
        row(list, 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(ResourceIds.title)).getText().toString());
        }
        return titles;
    }

    /** Waits for the list the tab shows after the database work the app runs on its executors. */
    private static void waitFor(java.util.function.BooleanSupplier shown) throws InterruptedException {
        // Only sleeps, for up to 200 rounds of 20 ms, which is about 4 seconds; it does not idle
        // the looper itself because each titles call does.
        for (int i = 0; i < 200 && !shown.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shown.getAsBoolean());
    }

    private static void settle() throws InterruptedException {
        // Each call gives 250 ms of real time for background threads and 2.5 s of main-looper
        // time.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
