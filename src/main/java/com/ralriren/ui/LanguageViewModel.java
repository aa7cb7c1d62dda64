/*
 * Builds the list of supported languages off the main thread. Each supported locale string becomes
 * an item with language, country and English and native display names. The item matching the saved
 * locale is flagged, the list is sorted by English name, and a copy is posted on the main thread.
 * Loading starts once, in the constructor. changeLanguage turns an item back into "language" or
 * "language-COUNTRY" and saves it.
 */
package com.ralriren.ui;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralriren.utils.LanguageUtil;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.locale.LanguageItem;
import app.locale.LanguageCodes;

import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.StorageHelper;

public class LanguageViewModel extends AndroidViewModel {
    /**
     * Has no value until the background load posts, so observers are not called before then.
     */
    public LiveData<List<LanguageItem>> supportLanguages;

    public LanguageViewModel(@NonNull Application application) {
        super(application);
        supportLanguages = loadSupportLanguages();
    }

    private LiveData<List<LanguageItem>> loadSupportLanguages() {
        MutableLiveData<List<LanguageItem>> result = new MutableLiveData<>();
        AppExecutors.getInstance().localScanIo().execute(() -> {
            List<LanguageItem> allLanguages = getAllLanguages();
            findCurrentLanguageAndSetFlag(allLanguages);
            sortByName(allLanguages);
            // A copy is posted so the posted list is separate from the one built on the worker
            // thread.
            AppExecutors.getInstance().mainThread().execute(() -> result.setValue(new ArrayList<>(allLanguages)));
        });
        return result;
    }

    private void sortByName(List<LanguageItem> allLanguages) {
        // Sorting by English name keeps the order independent of the current UI language.
        Collections.sort(allLanguages, Comparator.comparing(LanguageItem::getEnLanguageDisplayName));
    }

    /**
     * An item matches when its language equals the saved language and either both countries are
     * empty or the countries are equal; the first match is flagged and the search stops. Other
     * same-language items are kept as a fallback keyed by language, and a kept item is replaced
     * only while it has a country, so a country-less item wins. For saved pt-PT with pt-BR then
     * pt, pt-BR is kept first, then replaced by pt, and pt is flagged. Every key equals the saved
     * language, so the map holds at most one entry.
     */
    private void findCurrentLanguageAndSetFlag(List<LanguageItem> allLanguages) {
        try {
            Locale locale = LanguageUtil.getLocaleBySaved(StorageHelper.getInstance());
            String language = locale.getLanguage();
            String country = locale.getCountry();
            if (LogUtils.debugEnabled) {
                Log.d("LanguageViewModel", "saved language:" + language + ",saved country:" + country);
            }
            boolean found = false;
            Map<String, LanguageItem> languageAndCountryMap = new HashMap<>();
            for (LanguageItem item : allLanguages) {
                String targetLanguage = item.getLanguage();
                String targetCountry = item.getCountry();
                if (TextUtils.equals(language, targetLanguage)) {
                    if (TextUtils.isEmpty(country) && TextUtils.isEmpty(targetCountry)) {
                        found = true;
                        item.setCurrentLanguage(true);
                        break;
                    } else if (TextUtils.equals(country, targetCountry)) {
                        found = true;
                        item.setCurrentLanguage(true);
                        break;
                    } else {
                        if (languageAndCountryMap.containsKey(targetLanguage)) {
                            LanguageItem languageItem = languageAndCountryMap.get(targetLanguage);
                            if (languageItem != null && !TextUtils.isEmpty(languageItem.getCountry())) {
                                languageAndCountryMap.put(targetLanguage, item);
                            }
                        } else {
                            languageAndCountryMap.put(targetLanguage, item);
                        }
                    }
                }
            }
            if (LogUtils.debugEnabled) {
                Log.d("LanguageViewModel", "found:" + found + ",languageAndCountryMap:" + languageAndCountryMap);
            }
            // The fallback is flagged only when no match was found. If there is none, or an
            // exception is swallowed below, no item is flagged.
            if (!found && !languageAndCountryMap.isEmpty()) {
                List<LanguageItem> languageItems = new ArrayList<>(languageAndCountryMap.values());
                languageItems.get(0).setCurrentLanguage(true);
            }
        } catch (Exception e) {
        }
    }

    private List<LanguageItem> getAllLanguages() {
        List<LanguageItem> languages = new ArrayList<>();
        // Items follow the order of LanguageCodes.getSupportedLanguages until sortByName reorders
        // them.
        String[] locales = LanguageCodes.getSupportedLanguages();
        for (String localeStr : locales) {
            Locale locale = LanguageUtil.getLocaleByLocaleStr(localeStr);
            LanguageItem item = new LanguageItem();
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("LanguageViewModel", "local language:" + locale.getLanguage() + ",local country:" + locale.getCountry());
            }
            String language = locale.getLanguage();
            String country = locale.getCountry();
            item.setLanguage(language);
            item.setCountry(country);
            item.setEnLanguageDisplayName(locale.getDisplayName(Locale.ENGLISH));//Returns a name for the locale that is appropriate for display to the user.
            item.setSystemLanguageDisplayName(locale.getDisplayName(locale));//Returns a name for the locale that is appropriate for display to the user.
            languages.add(item);
        }
        return languages;
    }

    public boolean changeLanguage(@NonNull LanguageItem languageItem) {
        // Language "zh" with country "TW" gives "zh-TW"; an empty country gives just "zh".
        String locale = TextUtils.isEmpty(languageItem.getCountry()) ? languageItem.getLanguage()
                : String.format("%s-%s", languageItem.getLanguage(), languageItem.getCountry());
        boolean succeed = LanguageUtil.setMyLocaleLanguage(locale);
        if (succeed) {
            // Storage is updated only after the locale was set successfully.
            StorageHelper.setLanguage();
        }
        return succeed;
    }

    public LiveData<List<LanguageItem>> getSupportLanguages() {
        return supportLanguages;
    }
}
