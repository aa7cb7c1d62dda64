/*
 * Supplies the JSON encoding, request bodies, interceptors and extra device fields that a network
 * client needs.
 */
package app.net;

import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.RequestBody;

public interface NetworkConfig {
    <Params> String toJson(Params obj);
    <Params> RequestBody createBody(Params obj);
    Interceptor[] createInterceptors();
    Map<String, String> moreDeviceInfoMap();
}
