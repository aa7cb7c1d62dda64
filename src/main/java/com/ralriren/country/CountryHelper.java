package com.ralriren.country;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.file.CountryCodeUtils;
import app.prefs.PreferenceManager;
import app.util.GsonProvider;

/**
 * The countries of the country dialog: the list CountryFetcher stored, and the user's choice
 * (the country the server located him in until he picks one). "Other" ends the list.
 */
public class CountryHelper {
    static final String KEY_COUNTRY_LIST = "mx_country_list";

    public static String getSelectedCountryCode() {
        return PreferenceManager.getStringV2("mx_selected_ct_code", CountryCodeUtils.getServerRequestedCountryCode());
    }

    private static List<CountryListItem> storedList() {
        String json = PreferenceManager.getStringV2(KEY_COUNTRY_LIST, "");
        List<CountryListItem> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = GsonProvider.getGson().fromJson(json, new TypeToken<List<CountryListItem>>() {}.getType());
            } catch (Exception ignore) {
            }
        }
        return list != null ? list : new ArrayList<>();
    }

    /**
     * The stored entry of that code, selected; "Other" when the list does not hold it.
     */
    public static CountryListItem generateOneItemByCtCode(String ctCode) {
        for (CountryListItem item : storedList()) {
            if (TextUtils.equals(item.getCtCode(), ctCode)) {
                item.setSelected(true);
                return item;
            }
        }
        return CountryListItem.generateOtherItem(true);
    }

    /**
     * Every stored country with the user's one selected, then "Other", selected when none is.
     */
    public static List<CountryListItem> generateConfig() {
        String selected = getSelectedCountryCode();
        boolean found = false;
        List<CountryListItem> list = storedList();
        for (CountryListItem item : list) {
            item.setSelected(TextUtils.equals(item.getCtCode(), selected));
            found |= item.isSelected();
        }
        list.add(CountryListItem.generateOtherItem(!found));
        return list;
    }
}
