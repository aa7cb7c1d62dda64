package app.crypto;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

import app.util.HexUtil;

/**
 * Decodes a file the server delivered encoded (the JS scripts): AES/ECB/PKCS5Padding with the
 * hex key k that the server sends along; a file without a key is copied as it is.
 */
public class FileDecoder {

    public static void decodeFile(File source, OutputStream out, String k) throws Exception {
        try (InputStream raw = new FileInputStream(source)) {
            InputStream in = raw;
            if (!TextUtils.isEmpty(k)) {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(HexUtil.string2Byte(k), "AES"));
                in = new CipherInputStream(raw, cipher);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
