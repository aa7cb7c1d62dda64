/*
 * Combines a boolean, a long and an object into one hash using the multiply-by-31 scheme; a null
 * object contributes 0.
 */
package app.player2;

import java.util.Objects;

/**
 * 组合一个布尔值、一个长整数和一个对象的哈希码
 */
public final class HashUtil {
    public static int  hashOf(boolean flag, long value, Object obj) {
        int result = Boolean.hashCode(flag);
        result = 31 * result + Long.hashCode(value);
        result = 31 * result + Objects.hashCode(obj);
        return result;
    }
}
