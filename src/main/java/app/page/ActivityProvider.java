/*
 * Exposes the current activity; PageTracker falls back to running services when this returns null.
 */
package app.page;

import android.app.Activity;

public interface ActivityProvider {
    Activity getCurrentActivity();
}
