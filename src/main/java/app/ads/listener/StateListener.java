/*
 * Narrows StateUpdateListener's callback by marking the InstallState argument @NonNull.
 */
package app.ads.listener;

import androidx.annotation.NonNull;

import com.google.android.play.core.install.InstallState;

import state.StateUpdateListener;

public interface StateListener extends StateUpdateListener {
    @Override
    void onStateUpdate(@NonNull InstallState adLoadState);
}
