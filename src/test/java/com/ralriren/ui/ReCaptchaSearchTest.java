/*
 * Drives the captcha activity once under Robolectric: it starts the activity with a search URL
 * that carries pbj=1, checks that the WebView loaded that URL without the parameter and that Done
 * starts disabled, then plants a cookie and replays the page-finished callback so Done becomes
 * enabled, and finally clicks Done to check that the activity finishes with RESULT_OK and the
 * cookie text is saved in preferences.
 */
package com.ralriren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.PreferenceManager;
import app.util.StorageHelper;

/**
 * The captcha screen of the search tab: it opens YouTube's page without the pbj flag, keeps the
 * cookies the page sets, allows Done once the captcha cookie is there and saves them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReCaptchaSearchTest {

    @Test
    public void captchaCookiesAreKeptAndSaved() {
        // Gives StorageHelper the application context before the activity is built, so code run
        // while the activity is created has a context to use.
        StorageHelper.initContextIfIsNull(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReCaptchaActivity.class)
                .putExtra("recaptcha_url_extra", "https://www.youtube.com/results?search_query=x&pbj=1");
        ReCaptchaActivity activity = Robolectric.buildActivity(ReCaptchaActivity.class, intent).setup().get();
        assertEquals("https://www.youtube.com/results?search_query=x", shadowOf(activity.webView).getLastLoadedUrl());
        assertFalse(activity.doneButton.isEnabled());

        // The cookie goes into the shared CookieManager before the finished-page callback runs.
        // The shadow WebView never loads a real page, so the callback is called by hand, and the
        // check below expects Done to turn on only after it.
        CookieManager.getInstance().setCookie("https://www.youtube.com", "goojf=abc");
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, "https://www.youtube.com/results");
        assertTrue(activity.doneButton.isEnabled());

        activity.doneButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The saved value may hold more than one cookie, so the check only asks that it contains
        // the planted pair.
        assertTrue(PreferenceManager.getString("recaptcha_cookies_key", "").contains("goojf=abc"));
    }
}
