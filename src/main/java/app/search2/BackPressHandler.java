/*
 * Single-method callback invoked on a back press that returns a boolean.
 */
package app.search2;

public interface BackPressHandler {

    boolean backPressed();
}
