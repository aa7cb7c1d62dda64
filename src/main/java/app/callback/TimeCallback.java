/*
 * Callback contract that hands a single long time value to its implementer.
 */
package app.callback;

public interface TimeCallback {
    void report(long time);
}
