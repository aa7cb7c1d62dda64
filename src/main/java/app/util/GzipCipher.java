/*
 * Pairs gzip with the version-keyed AES ciphers of AesDecryptor. zip_encrypt gzips UTF-8 text,
 * encrypts it and Base64-encodes it, and unzip_decrypt decrypts raw bytes and ungzips them.
 */
package app.util;

import android.util.Base64;

import java.io.IOException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class GzipCipher {

    /**
     * Returns null on any failure. AesDecryptor.decrypt returns its input when it fails, so the
     * unzip step then receives bytes that were never decrypted.
     */
    public static String unzip_decrypt(byte[] src, String version) {
        try {
            byte[] buf = ArchiveUtils.unGzip(AesDecryptor.decrypt(src, version));
            String str = new String(buf, "utf-8");
            return str;
        } catch (Exception e) {
            return null;
        }
    }

    public static String zip_encrypt(String str, String version)
            throws IOException, BadPaddingException, IllegalBlockSizeException {
        byte[] buf_gzip = ArchiveUtils.gzip(str.getBytes("UTF-8"));
        byte[] buf = AesDecryptor.encrypt(buf_gzip, version);
        // Flag 2 is Base64.NO_WRAP, giving one line with no line breaks.
        return Base64.encodeToString(buf, 2);
    }
}
