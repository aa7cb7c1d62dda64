package com.ralriren.ui.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.bottomNavigationView.setSelectedItemId(ResourceIds.navSearchTab);
        waitFor(() -> find(main.getSupportFragmentManager(), BaseSearchFragment.class) != null);
        BaseSearchFragment tab = (BaseSearchFragment) find(main.getSupportFragmentManager(), BaseSearchFragment.class);
        ViewGroup labels = tab.requireView().findViewById(ResourceIds.hot_labels);
        waitFor(() -> labels.getChildCount() > 0);
        View nightDrive = null;
        for (int i = 0; i < labels.getChildCount(); i++) {
            if ("Night Drive".contentEquals(((TextView) labels.getChildAt(i)).getText())) {
                nightDrive = labels.getChildAt(i);
            }
        }
        nightDrive.performClick();

        waitFor(() -> find(main.getSupportFragmentManager(), OnlineSearchFragment.class) != null);
        OnlineSearchFragment search = (OnlineSearchFragment) find(main.getSupportFragmentManager(), OnlineSearchFragment.class);
        assertEquals("Night Drive", search.inputEditText.getText().toString());
        waitFor(() -> titles(search.recyclerView).contains("Night Drive"));
        controller.pause().stop().destroy();
    }

    private static Fragment find(FragmentManager fragments, Class<?> type) {
        for (Fragment fragment : fragments.getFragments()) {
            Fragment found = type.isInstance(fragment) ? fragment : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> titles(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(ResourceIds.title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }
}
