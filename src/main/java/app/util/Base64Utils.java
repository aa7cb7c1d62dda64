/*
 * Encodes and decodes strings as URL-safe Base64 through Android's codec; decoding reads the bytes
 * as UTF-8, while encoding uses the default charset.
 */
package app.util;

import android.text.TextUtils;
import android.util.Base64;

public class Base64Utils {
    private Base64Utils() {

    }

    /**
     * Base64 解码
     */
    public static String decode(String str){
        try{
            return new String(Base64.decode(str, Base64.URL_SAFE), "utf-8");
        }catch(Exception e){

        }
        // Malformed input or any other decode failure ends here with an empty string.
        return "";
    }
    /**
     * Base64 编码
     */
    public static String encode(String str){
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        return Base64.encodeToString(str.getBytes(), Base64.URL_SAFE);
    }
}
