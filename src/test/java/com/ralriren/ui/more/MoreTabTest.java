/*
 * Walks the rows of the More tab. It starts the app through OnlineTestSupport, builds MainActivity
 * and selects the navShare item. The tab fragment is then found as the primary navigation fragment
 * of the container's child manager. Each row is tapped in turn, and any dialog it opens is found
 * by tag and dismissed before the next tap. The import screen's YouTube Music link and its paste
 * button are checked last, with a link that is neither a song nor a playlist.
 */
package com.ralriren.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralriren.ui.AboutFragment;
import com.ralriren.ui.LanguageFragment;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.importexternal.ImportExternalFragment;
import com.ralriren.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.net.OnlineTestSupport;
import app.res2.ResourceIds;

/**
 * Job: the More tab's rows open settings, language, about and the import-from-link screen; that
 * screen reads the pasted link and opens the music services' pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    @Test
    public void rowsOpenTheirScreensAndTheImportScreenReadsThePastedLink() throws Exception {
        Application application = OnlineTestSupport.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        MainActivity main = controller.get();
        // The tab switch and other asynchronous work have to run before any fragment can be looked
        // up.
        settle();
        main.bottomNavigationView.setSelectedItemId(ResourceIds.navShare);
        settle();
        // The tab lives in the container's child fragment manager as its primary navigation
        // fragment, not in the activity's own manager.
        Fragment tab = main.getSupportFragmentManager().findFragmentById(ResourceIds.fragment_container)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(tab instanceof MoreTabFragment);
        View more = tab.requireView();
        FragmentManager dialogs = main.getSupportFragmentManager();

        more.findViewById(ResourceIds.settings_layout).performClick();
        // Settings is an activity rather than a dialog, so the check reads the next started
        // activity recorded on the activity's shadow.
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        more.findViewById(ResourceIds.language_more_settings_layout).performClick();
        settle();
        LanguageFragment language = (LanguageFragment) dialogs.findFragmentByTag("language");
        assertNotNull(language);
        // dismissNow removes the dialog at once, so it is gone before the next row is tapped.
        language.dismissNow();

        more.findViewById(ResourceIds.about_layout).performClick();
        settle();
        AboutFragment about = (AboutFragment) dialogs.findFragmentByTag("about");
        assertNotNull(about);
        about.dismissNow();

        more.findViewById(ResourceIds.import_songs_layout).performClick();
        settle();
        ImportExternalFragment importScreen = (ImportExternalFragment) dialogs.findFragmentByTag("external");
        View screen = importScreen.requireView();
        screen.findViewById(ResourceIds.yt_m_tv).performClick();
        // This intent is read from the application's shadow, whereas the settings intent was read
        // from the activity's shadow.
        assertEquals("https://music.youtube.com/", shadowOf(application).getNextStartedActivity().getDataString());

        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The URL is on example.org inside other words: paste extracts and shows it, but the
        // screen then rejects it with the toast checked below.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "Listen: https://example.org/playlist?list=PL1"));
        screen.findViewById(ResourceIds.paste_btn).performClick();
        settle();
        assertEquals("https://example.org/playlist?list=PL1", ((TextView) screen.findViewById(ResourceIds.pasted_link_tv)).getText().toString());
        assertEquals("This link is not a song or playlist link", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    /**
     * Lets background threads and main-looper work finish. Each of five rounds sleeps 50 ms of
     * real time so other threads can post, then advances the main looper by 500 ms to run posted
     * and delayed tasks. In total that is about 250 ms of real time and 2.5 s of looper time.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
