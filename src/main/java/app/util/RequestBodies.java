/*
 * Builds form-encoded OkHttp request bodies whose payload is JSON of the public and call
 * parameters. The JSON is gzipped, AES-encrypted under version "Music.1", Base64-encoded and
 * URL-encoded into the edata field. The gzipType, p_encid and encryType fields are added beside
 * edata, and getRequestBodyData joins them all after a fixed p_p=android prefix.
 */
package app.util;

import com.ralriren.api.param.PublicObj;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBodies {
    /**
     * Serializes {"public": publicParams, "params": params}. If encryption fails, edata is left
     * out and the body carries only the flag fields.
     */
    private static <Params> Map<String, String> createEData(Params params, Object publicParams, String p_encid) {
        Map<String, Object> map2 = new HashMap<>();
        map2.put("public", publicParams);
        map2.put("params", params);
        Map<String, String> eDataMap = new HashMap<>();
        String json = GsonProvider.getGsonHasTypeAdapter().toJson(map2);
        if (LogUtils.logEnabled) {
            LogUtils.logDebug("CommonBody", json);
        }
        String edata = edata(json, p_encid);
        if (edata != null) {
            eDataMap.put("edata", UriUtils.encodeUrlUtf8(edata));
        }
        return eDataMap;
    }

    /**
     * Same as createRequestBody, except that the public object is the log-specific header.
     */
    public static <Params> RequestBody createLogRequestBody(Params params) {
        Map<String, String> eDataMap = createEData(params, DeviceInfo3.getLogPublicHeader(), "Music.1");
        eDataMap.put("gzipType", "1");
        eDataMap.put("p_encid", "Music.1");
        eDataMap.put("encryType", "1");
        String requestBodyData = getRequestBodyData(eDataMap);
        return RequestBody.create(requestBodyData, MediaType.parse("application/x-www-form-urlencoded"));
    }

    private static PublicObj createPublicParams(boolean addDeviceInfo) {
        PublicObj devicePublicJson = DeviceInfo3.getDevicePublicJson(StorageHelper.getInstance());
        if (addDeviceInfo) {
            DeviceInfo3.publicHeaderAddDeviceInfo(devicePublicJson);
        }
        return devicePublicJson;
    }

    private static String edata(String json, String p_encid) {
        try {
            return GzipCipher.zip_encrypt(json, p_encid);
        } catch (Exception e2) {
            return null;
        }
    }

    /**
     * Appends values with no further encoding: edata was URL-encoded earlier and the other values
     * are plain literals. HashMap order means the order of fields after p_p is not fixed.
     */
    private static String getRequestBodyData(Map<String, String> eDataMap) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("p_p=android");
        if (eDataMap != null && !eDataMap.isEmpty()) {
            for (String key : eDataMap.keySet()) {
                stringBuilder.append("&");
                stringBuilder.append(key);
                stringBuilder.append("=");
                stringBuilder.append(eDataMap.get(key));
            }
        }
        return stringBuilder.toString();
    }

    /**
     * addDeviceInfo adds extra device fields to the public object before it is serialized.
     */
    public static <Params> RequestBody createRequestBody(Params params, boolean addDeviceInfo) {
        Map<String, String> eDataMap = createEData(params, createPublicParams(addDeviceInfo), "Music.1");
        eDataMap.put("gzipType", "1");
        eDataMap.put("p_encid", "Music.1");
        eDataMap.put("encryType", "1");
        String requestBodyData = getRequestBodyData(eDataMap);
        if (LogUtils.debugEnabled) {
            LogUtils.myLongLog("CommonBody", "requestBodyData:" + requestBodyData);
        }
        return RequestBody.create(requestBodyData, MediaType.parse("application/x-www-form-urlencoded"));
    }

    public static <Params> RequestBody createRequestBody(Params params) {
        return createRequestBody(params, false);
    }
}
