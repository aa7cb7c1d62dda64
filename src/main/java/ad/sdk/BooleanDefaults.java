/*
 * Holds a single shared boxed false constant and nothing else.
 */
package ad.sdk;

public final class BooleanDefaults {
    public final static Boolean FALSE_VALUE = Boolean.FALSE;
}
