/*
 * Checks how a language choice reaches the locales. One test saves a tag through LanguageUtil and
 * applies it through StorageHelper. One starts the app as a subclass that has already stored
 * Arabic. One maps saved tags to Locale values. Default Locale and LocaleList are JVM-wide, so
 * each test instance captures them and restores them after the test.
 */
package com.ralriren.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.LocaleList;

import com.ralriren.MusiXApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import app.util.StorageHelper;

@RunWith(RobolectricTestRunner.class)
public class LanguageAppliedTest {

    /** MusiXApp started after an earlier run saved Arabic as the language. */
    public static class AfterArabicChosen extends MusiXApp {
        /**
         * attachBaseContext is the app's first hook with a context, so the preference is written
         * before MusiXApp's own start code can read it.
         */
        @Override
        public void attachBaseContext(Context base) {
            // Uses the default preferences file name, package plus "_preferences"; commit writes
            // synchronously, so the value is there when super runs.
            base.getSharedPreferences(base.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                    .putString("my_language", "ar").commit();
            super.attachBaseContext(base);
        }
    }

    /**
     * Field initialisers run as JUnit creates the instance for each test, before the body, so
     * these hold the locales from before any change.
     */
    private final Locale before = Locale.getDefault();
    private final LocaleList beforeList = LocaleList.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
        LocaleList.setDefault(beforeList);
    }

    private static String language(Context context) {
        // First locale of the resources' configuration as a language tag; for example, applying
        // "pt_BR" yields "pt-BR".
        return context.getResources().getConfiguration().getLocales().get(0).toLanguageTag();
    }

    @Test
    public void chosenLanguageIsAppliedOnChange() {
        Application app = RuntimeEnvironment.getApplication();
        StorageHelper.initContext(app, true);

        // The language screen saves the choice, then StorageHelper.setLanguage applies it.
        assertTrue(LanguageUtil.setMyLocaleLanguage("pt_BR"));
        // The same tag in a different case reports no change, so the comparison ignores case.
        assertFalse(LanguageUtil.setMyLocaleLanguage("PT_br"));
        StorageHelper.setLanguage();
        assertEquals("pt-BR", language(StorageHelper.getInstance()));
        // Portuguese is left-to-right, so the flag stays off.
        assertFalse(LanguageUtil.rtl);
    }

    @Test
    @Config(application = AfterArabicChosen.class)
    public void savedLanguageIsAppliedAtStart() {
        // MusiXApp applies the saved language at start: the default locales and the layout direction.
        assertEquals("ar", Locale.getDefault().getLanguage());
        assertEquals("ar", LocaleList.getDefault().get(0).toLanguageTag());
        // Arabic sets the right-to-left flag along with the locales.
        assertTrue(LanguageUtil.rtl);
    }

    @Test
    public void savedLanguageTagsMapToLocales() {
        assertEquals(new Locale("zh", "CN"), LanguageUtil.getLocaleByLocaleStr("zh_CN"));
        // "kmr" becomes the language "ku", not a locale named kmr.
        assertEquals(new Locale("ku"), LanguageUtil.getLocaleByLocaleStr("kmr"));
        // A tag with an unknown subtag keeps only its language, "zh".
        assertEquals(new Locale("zh"), LanguageUtil.getLocaleByLocaleStr("zh-nan"));
        assertEquals(new Locale("pt", "BR"), LanguageUtil.getLocaleByLocaleStr("pt-BR"));
        // Empty input falls back to the current default locale.
        assertEquals(Locale.getDefault(), LanguageUtil.getLocaleByLocaleStr(""));
    }
}
