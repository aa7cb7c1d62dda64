package app.util;

import app.net.Md5Utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ralriren.api.param.PublicLogObj;
import com.ralriren.api.param.PublicObj;
import com.ralriren.utils.LanguageUtil;

import app.file.StorageUtils;

import app.network.MobileDataType;

import app.network.NetworkUtils;

import app.prefs.PreferenceManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceInfo3 {
    public static boolean lowRamDevice;
    public static String encryptedAdId = "";

    private DeviceInfo3() {
    }

    public static String encrypt(String s, String key) {
        if (null != s && !s.isEmpty() && null != key && !key.isEmpty()) {
            byte[] result = new byte[s.length()];
            byte[] bbSource = s.getBytes();
            byte[] bbKey = key.getBytes();
            for (int i = 0; i < s.length(); i++) {
                int keyIndex = i % key.length();
                result[i] = (byte) ((int) (bbSource[i]) ^ (bbKey[keyIndex]) ^ i & (int) (0xff));
            }
            s = new String(result);
        }
        return s;
    }

    public static void ensureFetchedGaid() {
        if (TextUtils.isEmpty(PreferenceManager.getAdvertisingId())) {
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(StorageHelper.getInstance());
                String googleAdId = info.getId();
                if (LogUtils.logEnabled) {
                    LogUtils.logDebug("get_gaid", "google Advertising id----------" + googleAdId);
                }
                PreferenceManager.setAdvertisingId(googleAdId);
            } catch (Throwable e) {
                if (LogUtils.logEnabled) {
                    LogUtils.logErrorWithThrowable("get_gaid", "failed", e);
                }
            }
        }
    }

    public static String getCountry() {
        String countryCode = Locale.getDefault().getCountry();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) StorageHelper.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephonyManager) {
                if (!TextUtils.isEmpty(telephonyManager.getNetworkCountryIso())) {
                    return telephonyManager.getNetworkCountryIso();
                }
                if (!TextUtils.isEmpty(telephonyManager.getSimCountryIso())) {
                    countryCode = telephonyManager.getSimCountryIso();
                }
            }
        } catch (Throwable ignored) {
        }
        return countryCode;
    }

    public static PublicObj getDevicePublicJson(Context context) {
        PublicObj publicObj = new PublicObj();
        publicObj.setP_p("android");
        publicObj.setP_appid(context.getPackageName());
        publicObj.setP_apiv(1);
        publicObj.setP_v(AppUtils.getMyVersionName());
        publicObj.setP_code(AppUtils.getMyIntVersionCode(context));
        publicObj.setP_ic(PreferenceManager.getAppChannel());
        publicObj.setP_cc(PreferenceManager.getCurrentChannel());
        publicObj.setP_b(Build.BRAND);
        publicObj.setP_mid(Build.MODEL);
        publicObj.setP_mac(NetworkUtils.getMacAddress());
        publicObj.setP_wh(context.getResources().getDisplayMetrics().widthPixels + "*" + context.getResources().getDisplayMetrics().heightPixels);
        publicObj.setP_os(Build.VERSION.RELEASE);
        publicObj.setP_os_v(Build.VERSION.SDK_INT);
        publicObj.setP_network(MobileDataType.getNetWorkType().toLowerCase(Locale.ROOT));
        publicObj.setP_aid(PreferenceManager.getAndroidId());
        publicObj.setP_imei(PreferenceManager.getSystemImei());
        publicObj.setP_l(LanguageUtil.getLocaleLanguage());
        publicObj.setP_n(getNetworkCountry());
        publicObj.setP_s_n(getSimNetworkCountry());
        publicObj.setUpload_t(System.currentTimeMillis());
        String deviceId = PreferenceManager.getDevice_Id();
        needGetXidAgain();
        publicObj.setP_did(deviceId);
        publicObj.setP_ad_id(PreferenceManager.getAdvertisingId());
        return publicObj;
    }

    public static Map<String, String> getDiscoverPublicHeaders() {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("p_appid", StorageHelper.getInstance().getPackageName());
        headerMap.put("", AppUtils.getMyVersionName());
        headerMap.put("", Build.BRAND);
        headerMap.put("p_mid", Build.MODEL);
        String deviceId = PreferenceManager.getDevice_Id();
        needGetXidAgain();
        String md5String = Md5Utils.string2MD5(deviceId);
        if (LogUtils.logEnabled) {
            LogUtils.logDebug("DeviceInfo", "before md5 pdid " + deviceId + " after md5 " + md5String);
        }
        headerMap.put("p_did", md5String);
        headerMap.put("", getEncryptAdId());
        headerMap.put("network", MobileDataType.getNetWorkType().toLowerCase(Locale.ROOT));
        headerMap.put("", getNetworkCountry());
        headerMap.put("", getSimNetworkCountry());
        return headerMap;
    }

    public static String getEncryptAdId() {
        if (TextUtils.isEmpty(PreferenceManager.getAdvertisingId())) {
            return "";
        }
        if (TextUtils.isEmpty(encryptedAdId)) {
            encryptedAdId = Base64Util.encode(encrypt(PreferenceManager.getAdvertisingId(), "").getBytes());
        }
        return encryptedAdId;
    }

    public static PublicLogObj getLogPublicHeader() {
        PublicLogObj publicLogObj = new PublicLogObj();
        publicLogObj.setP_appid("com.pelnotra.mena");
        publicLogObj.setP_v(AppUtils.getMyVersionName());
        publicLogObj.setP_code(AppUtils.getMyIntVersionCode(StorageHelper.getInstance()));
        publicLogObj.setVersion(publicLogObj.getP_v());
        publicLogObj.setP_b(Build.BRAND);
        publicLogObj.setP_mid(Build.MODEL);
        publicLogObj.setP_ad_id(getEncryptAdId());
        publicLogObj.setNetwork(MobileDataType.getNetWorkType().toLowerCase(Locale.ROOT));
        String deviceId = PreferenceManager.getDevice_Id();
        needGetXidAgain();
        publicLogObj.setP_did(deviceId);
        publicLogObj.setP_n(getNetworkCountry());
        publicLogObj.setP_s_n(getSimNetworkCountry());
        return publicLogObj;
    }

    private static String getNetworkCountry() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) StorageHelper.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephonyManager) {
                return telephonyManager.getNetworkCountryIso() + ";"
                        + telephonyManager.getNetworkOperator() + ";"
                        + telephonyManager.getNetworkOperatorName();
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static String getSimNetworkCountry() {
        if (!TextUtils.isEmpty(PreferenceManager.getStringV2("sim_country", ""))) {
            return PreferenceManager.getStringV2("sim_country", "");
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) StorageHelper.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephonyManager) {
                String result = telephonyManager.getSimCountryIso() + ";"
                        + telephonyManager.getSimOperator() + ";"
                        + telephonyManager.getSimOperatorName();
                PreferenceManager.putStringV2("sim_country", result);
                return result;
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static void initIsLowRamDevice() {
        lowRamDevice = isLowRamDeviceByActivityManager();
    }

    public static boolean isLowRamDevice() {
        return lowRamDevice;
    }

    private static boolean isLowRamDeviceByActivityManager() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            return StorageHelper.getInstance().getSystemService(ActivityManager.class).isLowRamDevice();
        }
        return true;
    }

    public static Map<String, String> moreDeviceInfoMap(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("bast", BatteryStatusUtil.getBatteryStatus(context));
        params.put("total", String.valueOf(MemoryUtils.getTotalMemory(context)));
        params.put("avail", String.valueOf(MemoryUtils.getAvailMemory(context)));
        params.put("", Build.HARDWARE);
        params.put("", Build.SUPPORTED_64_BIT_ABIS.length > 0 ? "64" : "32");
        String[] spaceInfo = StorageUtils.getSpaceWithMB();
        params.put("disk_f", spaceInfo[1]);
        params.put("disk_a", spaceInfo[0]);
        return params;
    }

    private static void needGetXidAgain() {
        DeviceIdLoader.loadUserDeviceIdIfNeed();
    }

    public static void publicHeaderAddDeviceInfo(PublicObj publicObj) {
        //设备soc
        publicObj.setP_soc(android.os.Build.HARDWARE);
    }

}
