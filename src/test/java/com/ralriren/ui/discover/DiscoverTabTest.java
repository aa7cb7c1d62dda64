package com.ralriren.ui.discover;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralriren.browse.BrowseParentDialogFragment;
import com.ralriren.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import app.net.OnlineTestSupport;
import app.res2.ResourceIds;

/**
 * Job 4, the Discover tab: its Home page shows the sections the server stand-in serves, and an
 * album of a section opens the online playlist screen with the album's songs.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {

    @Test
    public void theHomePageShowsTheFeedAndAnAlbumListsItsSongs() throws Exception {
        Application context = OnlineTestSupport.start();
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        main.bottomNavigationView.setSelectedItemId(ResourceIds.navDiscover);
        View screen = main.getWindow().getDecorView();
        until("the Home page's sections", () -> texts(screen), List.of("Hot right now", "Playlists", "Morning playlist", "Rainy evening"));

        View album = find(screen, "Morning playlist");
        ((View) album.getParent()).performClick();
        Supplier<List<String>> playlist = () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof BrowseParentDialogFragment && f.getView() != null) {
                    return texts(f.getView());
                }
            }
            return List.of();
        };
        until("the album's songs", playlist, List.of("Morning playlist", "Morning Light", "Blue Horizon", "Morning Light (Official Video)"));
    }

    private static void until(String what, Supplier<List<String>> shown, List<String> expected) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!shown.get().containsAll(expected)) {
            assertTrue("timed out waiting for " + what + ", shown: " + shown.get(), System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
