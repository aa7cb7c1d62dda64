package state;

import com.google.android.play.core.install.InstallStateUpdatedListener;

/**
 * Listener for the install state of a Play in-app update.
 */
public interface StateUpdateListener extends InstallStateUpdatedListener {
}
