package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatDelegate;

import com.ralriren.ui.ReCaptchaActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.StorageHelper;

/**
 * The theme mode (x_theme_mode): the drawer's dark-mode switch stores it, and each start applies it
 * with AppCompatDelegate.setDefaultNightMode (MusiXApp.initInMainProcess, default MODE_NIGHT_NO),
 * so the app's screens, under its DayNight theme, come up light or dark.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeModeAppliedTest {

    @After
    public void resetNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** What MusiXApp does at each start. */
    private static void applyAtStart() {
        AppCompatDelegate.setDefaultNightMode(PreferenceManager.getInt("x_theme_mode", 1));
    }

    private static Activity startScreen(Application app) {
        Intent intent = new Intent(app, ReCaptchaActivity.class)
                .putExtra("recaptcha_url_extra", "https://www.youtube.com/results?search_query=x");
        return Robolectric.buildActivity(ReCaptchaActivity.class, intent).setup().get();
    }

    private static boolean isNight(Activity activity) {
        int night = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        TypedValue background = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        boolean dark = Color.luminance(background.data) < 0.5f;
        assertEquals("the theme's background follows the mode", night == Configuration.UI_MODE_NIGHT_YES, dark);
        return dark;
    }

    @Test
    public void storedThemeModeIsAppliedAtStart() {
        Application app = RuntimeEnvironment.getApplication();
        StorageHelper.initContext(app, true);

        // First start: nothing stored, the app is light.
        applyAtStart();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertFalse(isNight(startScreen(app)));

        // The user turns dark mode on; it is kept in the preference file for the next start.
        PreferenceManager.putInt("x_theme_mode", AppCompatDelegate.MODE_NIGHT_YES);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, app.getSharedPreferences(app.getPackageName() + "_preferences",
                Context.MODE_PRIVATE).getInt("x_theme_mode", 0));

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        applyAtStart();
        assertTrue(isNight(startScreen(app)));
    }
}
