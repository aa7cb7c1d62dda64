/*
 * Starts the app class under two Robolectric configurations and checks both the global
 * AppCompatDelegate night mode and the theme a real activity resolves. In one configuration the
 * app is fresh; in the other, onCreate first writes MODE_NIGHT_YES under x_theme_mode. startScreen
 * builds ReCaptchaActivity through its lifecycle, and isNight checks that the configuration's
 * night bit agrees with the background colour's luminance before it reports darkness. The default
 * night mode is static, process-wide state, so it is reset after each test.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatDelegate;

import com.ralriren.MusiXApp;
import com.ralriren.ui.ReCaptchaActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The theme mode (x_theme_mode): the drawer's dark-mode switch stores it, and MusiXApp applies it at
 * each start (default MODE_NIGHT_NO), so the app's screens, under its DayNight theme, come up light
 * or dark.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeModeAppliedTest {

    /** MusiXApp started after an earlier run stored dark mode. */
    public static class AfterDarkModeChosen extends MusiXApp {
        @Override
        public void onCreate() {
            // commit writes synchronously rather than in the background, so the stored mode is in
            // place before super.onCreate runs and applies it.
            getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                    .putInt("x_theme_mode", AppCompatDelegate.MODE_NIGHT_YES).commit();
            super.onCreate();
        }
    }

    @After
    public void resetNightMode() {
        // The default night mode is static in AppCompatDelegate and would carry over into later
        // tests in the same JVM; FOLLOW_SYSTEM is the library's own default.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private static Activity startScreen() {
        // setup() takes the activity through create, start and resume, so its configuration and
        // theme are settled when they are read.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReCaptchaActivity.class)
                .putExtra("recaptcha_url_extra", "https://www.youtube.com/results?search_query=x");
        return Robolectric.buildActivity(ReCaptchaActivity.class, intent).setup().get();
    }

    private static boolean isNight(Activity activity) {
        // Masking uiMode keeps only the night bits, so the result is compared against
        // UI_MODE_NIGHT_YES.
        int night = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        TypedValue background = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        // Luminance runs from 0 for black to 1 for white; anything below 0.5 counts as a dark
        // background.
        boolean dark = Color.luminance(background.data) < 0.5f;
        // Fails if the night bit and the background colour disagree, so a theme that ignores the
        // mode is caught.
        assertEquals("the theme's background follows the mode", night == Configuration.UI_MODE_NIGHT_YES, dark);
        return dark;
    }

    @Test
    @Config(application = MusiXApp.class)
    public void firstStartIsLight() {
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertFalse(isNight(startScreen()));
    }

    @Test
    @Config(application = AfterDarkModeChosen.class)
    public void storedDarkModeIsAppliedAtStart() {
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(isNight(startScreen()));
    }
}
