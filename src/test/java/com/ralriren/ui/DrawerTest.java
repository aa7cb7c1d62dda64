/*
 * Opens MainActivity's drawer and walks its items in a fixed order: About, Settings, Language and
 * then the dark-mode switch. The About step checks the version text and the privacy link's VIEW
 * intent, and the Settings step checks that SettingsActivity starts. In the Language step, German
 * is picked from the list, saved, and the screen comes back with German tab titles. The steps
 * share one controller and must keep this order, because the language pick remakes the screen that
 * the mode-switch step reads. restore() puts back the default locales and night mode the test
 * changes, since both are process-wide.
 */
package com.ralriren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.LocaleList;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.ui.settings.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.locale.LanguageItem;
import app.prefs.PreferenceManager;
import app.res2.ResourceIds;

/**
 * Job: the drawer, opened by tapping the title: About (version, privacy page), Language (the list
 * with the current one ticked; a tap saves the choice and shows the app in it), Settings, and the dark-mode switch.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Captured when JUnit builds the instance, which happens fresh for each test and before the
     * test body changes the language.
     */
    private final Locale before = Locale.getDefault();
    private final LocaleList beforeList = LocaleList.getDefault();

    @After
    public void restore() {
        Locale.setDefault(before);
        LocaleList.setDefault(beforeList);
        // The mode switch sets MODE_NIGHT_YES, which is static and would otherwise carry into
        // later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void drawerItemsOpenTheirScreensAndSwitchTheMode() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        MainActivity main = controller.get();
        settle();
        DrawerLayout drawer = main.findViewById(ResourceIds.drawer_layout);
        View drawerView = main.findViewById(ResourceIds.drawerNavView);
        main.findViewById(ResourceIds.tvTitle).performClick();
        // The drawer slides in over the frames a device draws.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        settle();
        assertTrue(drawer.isDrawerOpen(drawerView));

        main.findViewById(ResourceIds.about_layout).performClick();
        settle();
        AboutFragment about = (AboutFragment) main.getSupportFragmentManager().findFragmentByTag("about");
        assertEquals("Version: 4.0.5", ((TextView) about.requireView().findViewById(ResourceIds.app_version)).getText().toString());
        about.requireView().findViewById(ResourceIds.app_privacy).performClick();
        // The privacy link starts its activity through the application, so the intent is read from
        // the application's shadow rather than the activity's.
        Intent page = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://app-site.example/privacy.html", page.getDataString());
        // dismissNow removes the fragment at once, so the next click reaches the drawer's settings
        // row.
        about.dismissNow();

        main.findViewById(ResourceIds.settings_layout).performClick();
        // The settings intent is recorded on the activity's own shadow, a queue separate from the
        // application's.
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(ResourceIds.language_settings_layout).performClick();
        settle();
        LanguageFragment language = (LanguageFragment) main.getSupportFragmentManager().findFragmentByTag("language");
        // The adapter is set once the language list loads off the main thread; up to 200 settle
        // rounds allow about 50 s of real time before the loop gives up.
        for (int i = 0; i < 200 && language.adapter == null; i++) {
            settle();
        }
        RecyclerView list = language.recyclerView;
        // Laying the list out 20000 px tall makes it bind a holder for every row; with a short
        // height, rows past the visible area would have none, and findViewHolderForAdapterPosition
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        LanguageItem german = null;
        int row = -1;
        for (int i = 0; i < language.adapter.getItemCount(); i++) {
            LanguageItem item = language.adapter.getCurrentList().get(i);
            // Only German with an empty country matches, so regional variants are skipped; if
            // there were several matches, the last one would win.
            if ("de".equals(item.getLanguage()) && item.getCountry().isEmpty()) {
                german = item;
                row = i;
            }
        }
        assertNotNull("German is offered", german);
        assertFalse(german.isCurrentLanguage());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        assertEquals("Deutsch", ((TextView) holder.itemView.findViewById(ResourceIds.language_name)).getText().toString());
        holder.itemView.performClick();
        settle();
        // The choice is read from the "my_language" key, with "" as the default when nothing was
        // stored.
        assertEquals("de", PreferenceManager.getString("my_language", ""));
        // Either state passes, because the dialog's removal may still be pending when this check
        // runs.
        assertTrue("the language dialog closes", language.isRemoving() || !language.isAdded());

        // The screen is made again in German: the tabs read the app's German texts.
        main = controller.get();
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < main.bottomNavigationView.getMenu().size(); i++) {
            tabs.add(main.bottomNavigationView.getMenu().getItem(i).getTitle().toString());
        }
        // The titles are compared in menu order, so a reordered menu fails this check as well as
        // an untranslated one.
        assertEquals(List.of("Lokal", "Suche", "Entdecken", "Mehr", "Playlists"), tabs);
        View modeSwitch = main.findViewById(ResourceIds.mode_change);
        modeSwitch.performClick();
        // Starting from MODE_NIGHT_FOLLOW_SYSTEM, one click must give MODE_NIGHT_YES both in
        // AppCompatDelegate and in the stored "x_theme_mode" value, which is read with 0 as its
        // default.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, PreferenceManager.getInt("x_theme_mode", 0));
        controller.pause().stop().destroy();
    }

    /**
     * Each of five rounds sleeps 50 ms of real time, so background threads can post their results,
     * then runs 500 ms of looper time; one call totals 250 ms real and 2.5 s simulated.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
