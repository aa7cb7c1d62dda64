/*
 * Encrypts and decrypts bytes and strings with AES ciphers chosen by a version label, and adds a
 * separate gzip-then-encrypt routine and a key/IV CBC decryption. The static initializer fills
 * confTable with one row per version, then builds one encrypt and one decrypt Cipher per row into
 * the two maps. The string helpers wrap ciphertext as Base64 behind a "${version}_" header and
 * parse that header back when decrypting. Most entry points swallow failures and return their
 * input unchanged or null instead of throwing.
 */
package app.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
    /**
     * Cached ciphers keyed by version label and shared by every caller; Cipher objects are not
     * thread-safe, so the methods that call doFinal on them are synchronized.
     */
    public static Map<String, Cipher> encryptCiphers = new HashMap<>(8);
    public static Map<String, Cipher> decryptCiphers = new HashMap<>(8);
    /**
     * Fallback label for a version with no cipher. No row built by initConfTable has this label,
     * so with only those rows the fallback lookup finds nothing: decrypt returns its input and
     * encrypt returns plaintext.
     */
    public static String defaultKey = "0";
    public static String[][] confTable = null;

    static {
        // Order matters: initCipher iterates confTable, so the table must be built first.
        initConfTable();
        initCipher();
    }

    public static String[][] getConf_table() {
        return confTable;
    }

    /**
     * Looks up the decrypt cipher for version and falls back to defaultKey; with no cipher the
     * input array itself is returned. On BadPaddingException it retries with a fresh
     * AES/CBC/NoPadding cipher keyed from the matching table row. Any other failure, including a
     * failed retry, also returns toDec unchanged, so the result cannot show whether decryption
     * happened.
     */
    @SuppressLint("GetInstance")
    public static synchronized byte[] decrypt(final byte[] toDec, String version) {
        byte[] result = toDec;
        Cipher cipher = decryptCiphers.get(version);

        if (cipher == null) {
            cipher = decryptCiphers.get(defaultKey);
        }

        try {
            try {
                if (cipher != null) {
                    result = cipher.doFinal(toDec);
                }
            } catch (final BadPaddingException e) {
                final Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
                c.init(Cipher.DECRYPT_MODE, getSecretKey(version));
                result = c.doFinal(toDec);
            }
        } catch (final Exception e) {
            // fall back to the input unchanged
        }
        return result;
    }

    // Decrypts a value of the form ${version}_base64; returns the input unchanged on failure
    public static synchronized String decryptContainsVersionInfoValue(final String value) {
        try {
            if (LogUtils.logEnabled) {
                LogUtils.logDebug("AES", "decryptContainsVersionInfoValue encrypted=" + value);
            }
            if (TextUtils.isEmpty(value)) {
                return value;
            } else {
                // For "${1.0.1}_QUJD" this yields "1.0.1"; a value without the "${" prefix yields
                // "" and is returned as is.
                final String version = getMyEncryptVersion(value);
                if (LogUtils.logEnabled) {
                    LogUtils.logDebug("AES", "decryptContainsVersionInfoValue version=" + version);
                }
                if (TextUtils.isEmpty(version)) {
                    return value;
                } else {
                    // Drops everything up to and including the first underscore, leaving the
                    // Base64 body.
                    final byte[] encrypt = Base64Util.decode(removeMyEncryptHeader(value));
                    byte[] decrypt = decrypt(encrypt, version);
                    // Uses the platform default charset. Because decrypt returns its input on
                    // failure, a failed decryption becomes the raw ciphertext bytes read as text
                    // here, not the original value.
                    final String str = new String(decrypt);
                    if (LogUtils.logEnabled) {
                        LogUtils.logDebug("AES", "decryptContainsVersionInfoValue decrypted=" + str);
                    }
                    // An empty result, such as zero decrypted bytes, falls back to the original
                    // encrypted value.
                    if (TextUtils.isEmpty(str)) {
                        return value;
                    } else {
                        return str;
                    }
                }
            }
        } catch (final Exception e) {
            return value;
        }
    }

    /**
     * Base64-decodes the text passed as key and decrypts it with AES/CBC/PKCS5Padding. On a
     * padding error it repeats with NoPadding and the same key and IV, so the bytes come back with
     * no padding removed. Returns null on any other failure.
     */
    private static synchronized byte[] decryptResult(final SecretKeySpec skey,final IvParameterSpec iv,final String key) {
        byte[] result = null;
        try {
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//"算法/模式/补码方式"

                cipher.init(Cipher.DECRYPT_MODE, skey, iv);//使用密钥初始化，设置为解密模式
                result = cipher.doFinal(Base64Util.decode(key));//执行操作
            } catch (final BadPaddingException e) {
                final Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
                c.init(Cipher.DECRYPT_MODE, skey,iv);
                result = c.doFinal(Base64Util.decode(key));
            }
        } catch (final Exception e) {
            // result stays null
        }
        return result;
    }

    /**
     * Uses the same version-then-defaultKey lookup as decrypt, but doFinal errors propagate to the
     * caller; with no cipher the plaintext is returned unencrypted.
     */
    public static synchronized byte[] encrypt(final byte[] toEnc, String version)
            throws BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = encryptCiphers.get(version);
        if (cipher == null) {
            cipher = encryptCiphers.get(defaultKey);
        }
        if (cipher != null) {
            return cipher.doFinal(toEnc);
        } else {
            return toEnc;
        }
    }

    /**
     * Encrypts the bytes of value (default charset), Base64-encodes them and prefixes the header,
     * so version "1.0.1" gives "${1.0.1}_" followed by the Base64 text;
     * decryptContainsVersionInfoValue reverses this. Empty input or any exception returns value
     * unchanged.
     */
    private static synchronized String encryptUseVersion(final String version, final String value) {
        try {
            if (LogUtils.logEnabled) {
                LogUtils.logDebug("AES", "encryptUseVersion version=" + version + ",value=" + value);
            }
            if (TextUtils.isEmpty(value)) {
              return value;
            } else {
                final byte[] encrypt = encrypt(value.getBytes(), version);
                final String encrypted = Base64Util.encode(encrypt);
                if (LogUtils.logEnabled) {
                    LogUtils.logDebug("AES", "encryptUseVersion encrypted=" + encrypted);
                }
                if (TextUtils.isEmpty(encrypted)) {
                    return value;
                } else {
                    return "${" + version + "}_" + encrypted;
                }
            }
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * The label matches the first column of a confTable row, which selects that row's encrypt
     * cipher.
     */
    public static String encryptUseVersion100(final String value) {
        return AesDecryptor.encryptUseVersion("Music.1", value);
    }

    public static String encryptUseVersion101(final String value) {
        return AesDecryptor.encryptUseVersion("1.0.1", value);
    }

    // extracts the version between "${" and "}" of an encrypted value
    private static String getMyEncryptVersion(final String value) {
        if (!value.startsWith("${") || (value.indexOf("}_") == 0)) {
            return "";
        } else {
            // Base64 text contains no '}', so the last '}' is the header's closing brace;
            // "${Music.1}_QUJD" yields "Music.1".
            return value.substring(value.indexOf('{') + 1, value.lastIndexOf('}'));
        }
    }

    /**
     * Builds a key from the first row whose label matches, hex-decoding column 1 under the
     * algorithm in column 2. It returns null when no row matches, and the caller's Cipher.init
     * then throws.
     */
    private static SecretKey getSecretKey(String version) {
        for (final String[] el : confTable) {
            if (TextUtils.equals(el[0], version)) {
                return new SecretKeySpec(HexUtil.string2Byte(el[1]), el[2]);
            }
        }
        return null;
    }

    /**
     * Creates a new AES/ECB/PKCS5Padding decrypt cipher from a fixed hex key on each call,
     * matching the encryption in toZE1Bytes, so its output is gzip data the caller must inflate.
     * Returns null if key decoding or init fails.
     */
    public static Cipher getZE1Decipher() {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(
                    HexUtil.decodeHex("YOUR_ZE1_DECRYPT_KEY_HEX".toCharArray()), "AES");
            final Cipher decipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            decipher.init(Cipher.DECRYPT_MODE, keySpec);
            return decipher;
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * For each row, creates one encrypt cipher from column 3 and one decrypt cipher from column 4
     * over the same key. The maps are filled only after both inits succeed, so a failing row
     * leaves no entry in either map. ECB transformations need no IV.
     */
    private static void initCipher() {
        SecretKey secretKey;
        for (final String[] el : confTable) {
            String v = el[0];
            try {
                secretKey = new SecretKeySpec(HexUtil.string2Byte(el[1]), el[2]);
                Cipher cipher = Cipher.getInstance(el[3]);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);

                Cipher cipher2 = Cipher.getInstance(el[4]);
                cipher2.init(Cipher.DECRYPT_MODE, secretKey);

                encryptCiphers.put(v, cipher);
                decryptCiphers.put(v, cipher2);
            } catch (final Throwable e) {
                // skip versions whose cipher cannot be created
            }
        }
    }

    // columns: version, hex key, key algorithm, encrypt transformation, decrypt transformation, condition
    private static void initConfTable() {
        // Condition value for the first row, which has no condition.
        String s = "";
        confTable = new String[][] {
            new String[] {
                    "Music.1", "YOUR_AES_KEY_HEX_100",
                    "AES", "AES/ECB/PKCS5Padding", "AES/ECB/NoPadding", s },
                    new String[] {
                            "1.0.1", "YOUR_AES_KEY_HEX_101",
                            "AES", "AES/ECB/PKCS5Padding", "AES/ECB/PKCS5Padding",
                            " ( 'platform' == 'android' ) ) && ('apiv' >= 23)" }
        };
    }

    /**
     * Returns the text after the first '_'; with no '_' indexOf gives -1 and the whole string
     * comes back.
     */
    private static String removeMyEncryptHeader(final String str) {
        return str.substring(str.indexOf('_') + 1);
    }

    /**
     * Gzips the UTF-8 bytes of str, then encrypts them with AES/ECB/PKCS5Padding under a fixed hex
     * key, creating the cipher on each call. Any failure is logged and rethrown as an unchecked
     * exception, unlike most methods here.
     */
    public static byte[] toZE1Bytes(String str) {
        byte[] compressed;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKey secretKey = new SecretKeySpec(HexUtil.decodeHex("YOUR_ZE1_ENCRYPT_KEY_HEX".toCharArray()), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            byte[] srcBuf = str.getBytes("utf8");
            if (LogUtils.logEnabled) {
                LogUtils.logDebug("AES", "original bytes length " + srcBuf.length);
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            OutputStream gzipOut = new GZIPOutputStream(bos);
            gzipOut.write(srcBuf);
            gzipOut.flush();
            // close writes the gzip trailer; reading bos before this would give an incomplete
            // stream.
            gzipOut.close();
            compressed = bos.toByteArray();
            return cipher.doFinal(compressed);
        } catch (Exception e) {
            if (LogUtils.logEnabled) {
                LogUtils.logErrorWithThrowable("AES", e.getMessage(), e);
            }
            throw new RuntimeException("failed in toBytes");
        }
    }

    /**
     * Decrypts Base64 AES/CBC data with the given key and initialization vector.
     *
     * @return the decrypted text, or null on failure
     */
    public static synchronized String decrypt(String scy, String initVector, String encrypted) {
        String ret = null;
        try {
            byte[] res;
            // AES needs scy to encode to 16, 24 or 32 bytes and initVector to 16. Otherwise
            // decryptResult returns null, new String(null) throws, and the catch leaves ret null.
            byte[] vector = initVector.getBytes("UTF-8");
            IvParameterSpec iv = new IvParameterSpec(vector);//初始化向量
            SecretKeySpec skey = new SecretKeySpec(scy.getBytes("UTF-8"), "AES");//设置密钥
            res = decryptResult(skey,iv,encrypted);
            ret = new String(res);

            return ret;
        } catch (Exception e) {
            // ret stays null
        }

        return ret;
    }
}
