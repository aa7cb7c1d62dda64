package cn.xx.videoplayer.common;

import android.app.Activity;

import player.ui.PlayerGestureDetector;

/**
 * The older player screen's gestures: the player's gesture detector, for a screen that takes
 * single taps, horizontal seeks and the left/right vertical slides and has no double-tap or
 * long-press actions.
 */
public class GestureDelegate extends PlayerGestureDetector {

    public GestureDelegate(Activity activity, Listener listener) {
        super(activity, listener);
    }

    public interface Listener extends GestureListener {
        @Override
        default void onLeftScreenEventUpDownStart() {
        }

        @Override
        default void onRightScreenEventUpDownStart() {
        }

        @Override
        default void onMovingLeftRightStart() {
        }

        @Override
        default void onLongPressStart() {
        }

        @Override
        default void onLongPressEnd() {
        }

        @Override
        default void onScreenLeftOneThirdsDoubleTap() {
        }

        @Override
        default void onScreenCenterOneThirdsDoubleTap() {
        }

        @Override
        default void onScreenRightOneThirdsDoubleTap() {
        }
    }
}
