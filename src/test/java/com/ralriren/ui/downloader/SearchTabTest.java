/*
 * Follows a hot search from the Search tab to its results. It starts the online support, saves a
 * config that turns hot searches on, then builds MainActivity and opens the tab. It waits for the
 * hot_labels container to fill, taps the "Night Drive" label, and checks that the search screen
 * opens with that key and its result. The config is saved before the activity is built, so the tab
 * reads the setting already on.
 */
package com.ralriren.ui.downloader;

import static com.ralriren.ui.ScreenTestSupport.find;
import static com.ralriren.ui.ScreenTestSupport.titles;
import static com.ralriren.ui.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralriren.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.net.OnlineTestSupport;
import app.res2.ResourceIds;

/**
 * Job: the Search tab shows the hot searches; tapping one opens the search screen with its
 * results (the server stand-in answers from its catalogue).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTabTest {

    @Test
    public void aHotSearchOpensTheSearchScreenWithItsResults() throws Exception {
        OnlineTestSupport.start();
        // The config server turns the hot searches on (as the config task stores it).
        HotLabelViewModel.saveFetchHotConfig(java.util.Map.of("show_hot", "true"));
        // Also gives the window focus, so the activity behaves as the front screen before the tab
        // is selected.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        MainActivity main = controller.get();
        // One second of virtual looper time lets startup work posted by the activity finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.bottomNavigationView.setSelectedItemId(ResourceIds.navSearchTab);
        waitFor(() -> find(main.getSupportFragmentManager(), BaseSearchFragment.class) != null);
        BaseSearchFragment tab = (BaseSearchFragment) find(main.getSupportFragmentManager(), BaseSearchFragment.class);
        ViewGroup labels = tab.requireView().findViewById(ResourceIds.hot_labels);
        // The labels arrive asynchronously, so the loop below runs only once the container has
        // children.
        waitFor(() -> labels.getChildCount() > 0);
        // Keeps the last child whose text equals "Night Drive"; contentEquals compares against the
        // CharSequence directly. If none matches, nightDrive stays null and the click throws.
        View nightDrive = null;
        for (int i = 0; i < labels.getChildCount(); i++) {
            if ("Night Drive".contentEquals(((TextView) labels.getChildAt(i)).getText())) {
                nightDrive = labels.getChildAt(i);
            }
        }
        nightDrive.performClick();

        waitFor(() -> find(main.getSupportFragmentManager(), OnlineSearchFragment.class) != null);
        OnlineSearchFragment search = (OnlineSearchFragment) find(main.getSupportFragmentManager(), OnlineSearchFragment.class);
        // The box already holds the tapped label when the screen opens, before its results arrive.
        assertEquals("Night Drive", search.inputEditText.getText().toString());
        waitFor(() -> titles(search.recyclerView).contains("Night Drive"));
        // The controller is shut down at the end of the test itself, since the class has no
        // teardown method.
        controller.pause().stop().destroy();
    }
}
