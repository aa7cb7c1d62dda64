/*
 * Resolves the locale the app should use and builds contexts that carry it. A string such as
 * "zh-CN", "zh_CN" or a three-letter code passes through getLocaleByLocaleStr, which consults the
 * alias table before it splits the string. updateToMyLanguage reads the "my_language" preference,
 * resolves it, sets the JVM default, copies the resource configuration with the locale applied,
 * records the layout direction in rtl and returns a new context. setMyLocaleLanguage writes that
 * preference, and the change takes effect only when a context is built again through
 * updateToMyLanguage.
 */
package com.ralriren.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.prefs.PreferenceManager;

import app.util.LocaleListHelper;
import app.util.LogUtils;
import app.util.StorageHelper;

public class LanguageUtil {

    /**
     * Keys are lowercase three-letter codes and values are the language passed to new Locale. For
     * example, "nan" gives Locale("zh"). Some entries map a code to itself, such as "cnr", and the
     * region branch of getLocaleByLocaleStr skips those.
     */
    public static final Map<String, String> languageAliases = new HashMap<String, String>() {
        {
            put("kmr", "ku");
            put("ckb", "ku");
            put("sdh", "ku");
            put("lki", "ku");
            put("cjy", "zh");
            put("cdo", "zh");
            put("nan", "zh");
            put("wuu", "zh");
            put("hsn", "zh");
            put("hak", "zh");
            put("gan", "zh");
            put("apc", "ar");
            put("ary", "ar");
            put("arz", "ar");
            put("acm", "ar");
            put("ayp", "ar");
            put("enm", "en");
            put("ang", "en");
            put("frm", "fr");
            put("fro", "fr");
            put("gcf", "fr");
            put("lad", "es");
            put("pml", "es");
            put("swc", "sw");
            put("taq", "tmh");
            put("tly", "az");
            put("tvu", "tvl");
            put("tzm", "zgh");
            put("hbs", "hr");
            put("hrv", "hr");
            put("srp", "sr");
            put("bos", "bs");
            put("cnr", "cnr");
            put("dcc", "ur");
            put("kfy", "khn");
            put("sck", "sa");
            put("kwn", "bnt");
            put("mfy", "mg");
            put("tdt", "tet");
            put("bar", "de");
            put("cim", "de");
            put("dlm", "it");
            put("frp", "fr");
            put("gsw", "de");
            put("lij", "it");
            put("lmo", "it");
            put("nap", "it");
            put("pms", "it");
            put("scn", "it");
            put("vec", "it");
            put("ase", "sgn");
            put("bzs", "sgn");
            put("csg", "sgn");
            put("csl", "sgn");
            put("dsl", "sgn");
            put("esl", "sgn");
            put("fsl", "sgn");
            put("gsg", "sgn");
            put("icl", "sgn");
            put("ins", "sgn");
            put("jsl", "sgn");
            put("ksl", "sgn");
            put("msr", "sgn");
            put("mzc", "sgn");
            put("nbs", "sgn");
            put("nsl", "sgn");
            put("psc", "sgn");
            put("psd", "sgn");
            put("rsi", "sgn");
            put("rsl", "sgn");
            put("sdl", "sgn");
            put("sfb", "sgn");
            put("sgg", "sgn");
            put("swh", "sgn");
            put("tsm", "sgn");
            put("ugy", "sgn");
            put("ukl", "sgn");
            put("vsl", "sgn");
            put("wbs", "sgn");
            put("ysl", "sgn");
            put("zsl", "sgn");
            put("gax", "om");
            put("hae", "om");
            put("gaz", "om");
            put("ayc", "ay");
            put("qud", "qu");
            put("quz", "qu");
            put("qve", "qu");
            put("quy", "qu");
            put("quh", "qu");
        }
    };
    /**
     * Written only by layoutIsRtl, so it reflects the configuration most recently built by
     * updateToMyLanguage and stays false before the first call.
     */
    public static boolean rtl = false;

    public static String getCountryCode() {
        // Fallback result, which is empty when the default locale has no country.
        String countryCode = Locale.getDefault().getCountry();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) StorageHelper.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            if (LogUtils.logEnabled) {
                LogUtils.d("TAG", "getCountryCode telephonyManager=" + telephonyManager + ",country=" + countryCode);
            }
            if (telephonyManager != null) {
                if (LogUtils.logEnabled) {
                    LogUtils.d("TAG", "getCountryCode getNetworkCountryIso=" + telephonyManager.getNetworkCountryIso() + ",getSimCountryIso=" + telephonyManager.getSimCountryIso());
                }
                // The SIM country wins over the network country, and any failure to reach the
                // telephony service falls back to the locale country.
                if (!TextUtils.isEmpty(telephonyManager.getSimCountryIso())) {
                    return telephonyManager.getSimCountryIso();
                } else if (!TextUtils.isEmpty(telephonyManager.getNetworkCountryIso())) {
                    return telephonyManager.getNetworkCountryIso();
                }
            }
        } catch (Throwable ignored) {
        }
        return countryCode;
    }


    /**
     * Get Locale With the localeStr
     *
     * @param localeStr : zh-CN zh_CN
     */
    public static Locale getLocaleByLocaleStr(String localeStr) {
        try {
            // A null or empty string yields the current default locale.
            if (TextUtils.isEmpty(localeStr)) return Locale.getDefault();
            // The whole string is lower-cased before lookup, so "NAN" resolves to Locale("zh").
            String mappedCode = languageAliases.get(localeStr.toLowerCase());
            if (mappedCode != null) {
                if (LogUtils.debugEnabled) {
                    android.util.Log.d("Tracks", "mappedCode=" + mappedCode + ",localeStr=" + localeStr);
                }
                return new Locale(mappedCode);
            }

            if (localeStr.contains("-")) {
                String[] parts = localeStr.split("-");
                // Only strings with exactly one hyphen reach this branch. A lowercase three-letter
                // region that maps to a different code becomes the language on its own, so
                // "xx-nan" gives Locale("zh"). A two-letter uppercase region with an aliased
                // language keeps the region, so "nan-TW" gives Locale("zh", "TW"). Any other case
                // falls through to the plain split below.
                if (parts.length == 2) {
                    String languageCode = languageAliases.get(parts[0]);
                    String regionCode = parts[1];
                    if (regionCode.length() == 3 && regionCode.toLowerCase().equals(regionCode)) {
                        String mappedRegionCode = languageAliases.get(regionCode);
                        if (mappedRegionCode != null && !mappedRegionCode.equals(regionCode)) {
                            return new Locale(mappedRegionCode);
                        }
                    } else if (regionCode.length() == 2 && regionCode.toUpperCase().equals(regionCode) && languageCode != null) {
                        return new Locale(languageCode, regionCode);
                    }
                }
            }
            // Underscore is checked before hyphen. "zh_CN" and "zh-CN" both give Locale("zh",
            // "CN"), parts beyond the second are dropped, and "fr" gives Locale("fr").
            if (localeStr.contains("_")) {
                String[] parts = localeStr.split("_");
                return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
            } else if (localeStr.contains("-")) {
                String[] parts = localeStr.split("-");
                return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
            } else {
                return new Locale(localeStr);
            }
        } catch (Throwable ignored) {

        }
        // Reached only when building the locale threw.
        return Locale.getDefault();
    }


    public static Locale getLocaleBySaved(Context context) {
        String lang = getSavedLanguage(context);
        return getLocaleByLocaleStr(lang);
    }

    public static String getLocaleCountryCode() {
        Locale locale = Locale.getDefault();
        return locale.getCountry();
    }

    public static String getLocaleLanguage() {
        Locale locale = Locale.getDefault();
        // Returns "en" for a default locale with no country, or "en-US" when a country is set.
        if (TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        } else {
            return String.format("%s-%s", locale.getLanguage(), locale.getCountry());
        }
    }

    public static String getSavedLanguage(Context context) {
        return PreferenceManager.getString(context, "my_language", "");
    }

    public static boolean isIn() {
        String lang = getLocaleLanguage();
        // True only when the default locale has language "in" and a country, as in "in-ID". A bare
        // "in" fails because it has no hyphen.
        return lang != null && lang.toLowerCase(Locale.ROOT).startsWith("in-");
    }

    // 根据Configuration 判断是否是从右到左的布局
    private static void layoutIsRtl(Configuration config) {
        // Masks out the layout-direction bits of screenLayout and compares them with the RTL
        // value.
        rtl = (config.screenLayout & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK) == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL;
    }

    // Puts the target locale first, followed by the system's default locales
    @RequiresApi(api = Build.VERSION_CODES.N)
    private static void setLocaleForApi24(Configuration config, Locale target) {
        // The LinkedHashSet keeps insertion order and drops duplicates. For example, target fr-FR
        // with system locales [en-US, fr-FR] gives [fr-FR, en-US]. The list also replaces the
        // process-wide default LocaleList, not just this configuration.
        Set<Locale> set = new LinkedHashSet<>();
        set.add(target);
        LocaleList all = LocaleList.getDefault();
        for (int i = 0; i < all.size(); i++) {
            Locale it = all.get(i);
            set.add(it);
        }
        LocaleList localeList = LocaleListHelper.createLocaleList(set.toArray(new Locale[]{}));
        LocaleList.setDefault(localeList);
        config.setLocales(localeList);
    }

    public static boolean setMyLocaleLanguage(String language) {
        String old = PreferenceManager.getString("my_language", "");
        // The comparison ignores case, so saving "zh-cn" over "zh-CN" writes nothing and returns
        // false. A true result tells the caller the stored value changed.
        if (!old.equalsIgnoreCase(language)) {
            PreferenceManager.putString("my_language", language);
            return true;
        } else {
            return false;
        }
    }

    public static Context updateToMyLanguage(Context context) {
        return updateToMyLanguage(context, getLocaleBySaved(context));
    }

    public static Context updateToMyLanguage(Context context, Locale target) {
        // Set first so Locale.getDefault elsewhere in the process already reports the target.
        Locale.setDefault(target);
        Resources resources = context.getResources();
        // A copy is made so the context's current Configuration object is not altered in place.
        Configuration config = new Configuration(resources.getConfiguration());

        if (StorageHelper.isOverAndroidN()) {
            setLocaleForApi24(config, target);
        } else {
            config.setLocale(target);
        }

        layoutIsRtl(config);

        // The locale applies only to the returned context, so callers must use it in place of the
        // one they passed in.
        return context.createConfigurationContext(config);
    }
}
