/*
 * Converts between byte arrays and lowercase hexadecimal text at two characters per byte;
 * encodeHexString and decodeHex only delegate to the two core conversions.
 */
package app.util;

/**
 * 十六进制字符串与字节数组互转工具
 */
public class HexUtil {
    public static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 字节数组转十六进制字符串
     */
    public static String byte2String(byte[] b) {
        StringBuffer sb = new StringBuffer();

        // Masking with 0xf0 before the unsigned shift keeps negative bytes in range, so byte -1
        // (0xff) becomes "ff" instead of a negative index.
        for (int x = 0; x < b.length; x++) {
            // 取得字节的高4位的值
            sb.append(hexDigits[(b[x] & 0xf0) >>> 4]);
            // 取得字节的低4位的值
            sb.append(hexDigits[b[x] & 0xf]);
        }

        return sb.toString();
    }

    public static int getStrIndex(char c) {
        // Characters above '9' are read as lowercase letters, so 'c' gives 12 and '7' gives 7.
        if (c > '9') {
            return c - 'a' + 10;
        } else {
            return c - '0';
        }
    }

    /**
     * 十六进制字符串转字节数组
     */
    public static byte[] string2Byte(String hexStr) {

        // Each output byte consumes two characters, so an odd-length string drops its final
        // character.
        byte[] data = new byte[hexStr.length() / 2];
        for (int i = 0; i < data.length; i++) {
            // For "7f", 7 shifted left four bits is 0x70, and OR with 15 gives 0x7f, which is 127.
            data[i] = (byte) ((((getStrIndex(hexStr.charAt(i * 2)) & 0x0000000F) << 4) | (getStrIndex(hexStr.charAt(i * 2 + 1)) & 0x0000000F)));
        }
        return data;
    }

    public static String encodeHexString(byte[] b) {
        return byte2String(b);
    }

    public static byte[] decodeHex(char[] hex) {
        return string2Byte(new String(hex));
    }
}
