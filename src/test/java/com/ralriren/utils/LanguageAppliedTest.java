package com.ralriren.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import app.util.StorageHelper;

@RunWith(RobolectricTestRunner.class)
public class LanguageAppliedTest {

    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    private static String language(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).toLanguageTag();
    }

    @Test
    public void chosenLanguageIsAppliedAtStartAndOnChange() {
        Application app = RuntimeEnvironment.getApplication();
        StorageHelper.initContext(app, true);

        // The language screen saves the choice, then StorageHelper.setLanguage applies it.
        assertTrue(LanguageUtil.setMyLocaleLanguage("pt_BR"));
        assertFalse(LanguageUtil.setMyLocaleLanguage("PT_br"));
        StorageHelper.setLanguage();
        assertEquals("pt-BR", language(StorageHelper.getInstance()));
        assertFalse(LanguageUtil.rtl);

        // At the next start, attachBaseContext wraps the base context in the saved language.
        LanguageUtil.setMyLocaleLanguage("ar");
        assertEquals("ar", language(LanguageUtil.updateToMyLanguage(app)));
        assertTrue(LanguageUtil.rtl);
    }

    @Test
    public void savedLanguageTagsMapToLocales() {
        assertEquals(new Locale("zh", "CN"), LanguageUtil.getLocaleByLocaleStr("zh_CN"));
        assertEquals(new Locale("ku"), LanguageUtil.getLocaleByLocaleStr("kmr"));
        assertEquals(new Locale("zh"), LanguageUtil.getLocaleByLocaleStr("zh-nan"));
        assertEquals(new Locale("pt", "BR"), LanguageUtil.getLocaleByLocaleStr("pt-BR"));
        assertEquals(Locale.getDefault(), LanguageUtil.getLocaleByLocaleStr(""));
    }
}
