/*
 * Shared helpers for Robolectric screen checks on MainActivity. One helper starts the activity
 * with the online setup, granted permissions and free storage. Others walk a view tree or nested
 * fragment managers to collect visible texts or to find a view or fragment, and one lays out a
 * RecyclerView to read its row titles. The polling helpers pair a real sleep, which lets
 * background threads move on, with idling the shadow main looper, which runs posted main-thread
 * work; the app's results depend on both.
 */
package com.ralriren.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.media3.session.MediaBrowser;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.browse.BrowseParentDialogFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import app.log.PlaybackController;
import app.net.OnlineTestSupport;
import app.res2.ResourceIds;

/**
 * Test helper for the screens of MainActivity: the main screen on a working network (with the
 * server stand-in), the texts a screen shows, and waiting until it shows some.
 */
public final class ScreenTestSupport {
    private ScreenTestSupport() {
    }

    /**
     * MainActivity as the splash opens it, with the media permissions granted and free space on
     * the device; destroy it after the test.
     */
    public static ActivityController<MainActivity> startMain() {
        // The online setup is done first and returns the application, so it is in place before the
        // activity below is built.
        Application context = OnlineTestSupport.start();
        // The permissions are granted before the build, so the activity already holds them when it
        // starts.
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.POST_NOTIFICATIONS);
        // Registers one million total, free and available blocks for the cache directory, so
        // free-space checks on it see a disk with room.
        ShadowStatFs.registerStats(context.getCacheDir(), 1_000_000, 1_000_000, 1_000_000);
        // Free space on the phone's storage too, where downloads are saved.
        ShadowStatFs.registerStats(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile(),
                1_000_000, 1_000_000, 1_000_000);
        // setup runs create, start, postCreate, resume and visible, but it does not report window
        // focus, so focus is given separately.
        return Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
    }

    /** The app's player once it has a queue. */
    public static MediaBrowser player() throws InterruptedException {
        // Waits up to 20 seconds of wall-clock time, first for a browser in the holder and then
        // for a current media item on it. Each round sleeps 20 ms for background threads and
        // advances the main looper by 100 ms so queued callbacks run.
        long deadline = System.currentTimeMillis() + 20_000;
        MediaBrowser browser;
        while ((browser = PlaybackController.MediaBrowserHolder.getBrowser()) == null || browser.getCurrentMediaItem() == null) {
            // The deadline is checked before each wait, so a player that never appears fails with
            // this message instead of hanging the run.
            assertTrue("timed out waiting for the player", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return browser;
    }

    /** The screen BrowseParentDialogFragment shows (an online or local list), or null while it is not open. */
    public static View browseScreen(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A fragment of this type whose view is not created yet, or is already gone, is
            // skipped.
            if (f instanceof BrowseParentDialogFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    public static List<String> browseScreenTexts(MainActivity main) {
        View screen = browseScreen(main);
        // An absent screen reads as an empty list, so a poller such as until simply keeps waiting.
        return screen == null ? List.of() : texts(screen);
    }

    /**
     * Waits until every expected text is among the shown ones, in any order and with extra texts
     * allowed. containsAll ignores counts, so one shown entry satisfies duplicates in expected.
     * After 20 seconds the failure message lists what was shown.
     */
    public static void until(String what, Supplier<List<String>> shown, List<String> expected) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!shown.get().containsAll(expected)) {
            assertTrue("timed out waiting for " + what + ", shown: " + shown.get(), System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The texts of the shown views, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An INVISIBLE or GONE view is cut off together with all of its children, even children
        // that are marked visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their texts are collected. A node's own text
        // comes before its children's, which gives depth-first pre-order.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The shown text view with this text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters with whatever CharSequence is shown, so spanned text
        // matches on its plain characters. The first match in depth-first order wins.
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

    /** The fragment of that type, nested in pages and graphs, or null. */
    public static Fragment find(FragmentManager fragments, Class<?> type) {
        for (Fragment fragment : fragments.getFragments()) {
            // A matching fragment is returned without searching its children; otherwise the search
            // goes into its child manager. The first hit in depth-first order is returned.
            Fragment found = type.isInstance(fragment) ? fragment : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static List<String> titles(RecyclerView list) {
        // Measures and lays out the list at 1080 by 4000 pixels so the adapter binds rows. Only
        // the rows that fit in that height become children, so a longer list is read only in part.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a view of this id are skipped instead of failing.
            TextView title = list.getChildAt(i).findViewById(ResourceIds.title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries at most 300 rounds of a 10 ms sleep plus 100 ms of looper time, then checks the
        // condition once more. A condition that never holds fails with a plain assertion error
        // that has no message.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }
}
