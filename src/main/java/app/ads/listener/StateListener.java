package app.ads.listener;

import androidx.annotation.NonNull;

import state.StateUpdateListener;

/**
 * Narrows StateUpdateListener so the ad load state is passed as non-null.
 */
public interface StateListener extends StateUpdateListener {
    @Override
    void onStateUpdate(@NonNull Object adLoadState);
}
