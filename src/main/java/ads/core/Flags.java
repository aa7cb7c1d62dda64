/*
 * Holds one shared constant, DISABLED, fixed to Boolean.FALSE.
 */
package ads.core;

public final class Flags {
    public static final Boolean DISABLED = Boolean.FALSE;
}
