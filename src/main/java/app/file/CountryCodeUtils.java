/*
 * Stores the geolocation fields from a server response in preferences and reads back the stored
 * country code. saveGeoInfoFromServer writes every geo key it knows on each call, and writes the
 * country code only when it differs from what getServerRequestedCountryCode currently returns.
 * Readers of the country code fall back to the device locale's country until a server value is
 * saved.
 */
package app.file;

import android.text.TextUtils;

import com.ralriren.utils.LanguageUtil;

import java.util.Map;

import app.prefs.PreferenceManager;
import app.util.LogUtils;

public class CountryCodeUtils {

    /**
     * 获取地理位置接口返回的国家代码或者手机默认设置的国家代码
     */
    public static String getServerRequestedCountryCode() {
        // The locale country is passed as the default, so a caller gets a code even before any geo
        // response has been saved.
        String countryCode = PreferenceManager.getStringV2("x_server_requested_ct_code", LanguageUtil.getLocaleCountryCode());
        return countryCode;
    }

    /**
     * 保存服务器返回的国家代码和地理位置信息
     */
    public static void saveGeoInfoFromServer(Map<String, String> geoInfo) {

        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("XCountryCode", "geo info:" + geoInfo);
        }
        // A null map changes no preference; only the debug log runs.
        if (geoInfo != null) {
            // This is read before any write, so the comparison below uses the previous value,
            // which may be the locale fallback.
            String savedCountryCode = getServerRequestedCountryCode();
            String ct_code = geoInfo.get("ct_code");
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("XCountryCode", "geo savedCountryCode:" + savedCountryCode + ",ct_code=" + ct_code);
            }
            PreferenceManager.putStringV2("x_server_requested_ip", geoInfo.get("ip"));
            PreferenceManager.putStringV2("x_server_requested_ct_name", geoInfo.get("ct_name"));
            PreferenceManager.putStringV2("x_server_requested_pr_code", geoInfo.get("pr_code"));
            PreferenceManager.putStringV2("x_server_requested_pr_name", geoInfo.get("pr_name"));
            PreferenceManager.putStringV2("x_server_requested_city_code", geoInfo.get("city_code"));
            PreferenceManager.putStringV2("x_server_requested_city_name", geoInfo.get("city_name"));
            PreferenceManager.putStringV2("x_server_requested_ctt_code", geoInfo.get("ctt_code"));
            PreferenceManager.putStringV2("x_server_requested_ctt_name", geoInfo.get("ctt_name"));

            // TextUtils.equals treats two nulls as equal. For example, saved "US" and ct_code "US"
            // skip the write, while saved "US" and a missing ct_code store null.
            if (!TextUtils.equals(savedCountryCode, ct_code)) {
                PreferenceManager.putStringV2("x_server_requested_ct_code", ct_code);
            }
        }
    }

}
