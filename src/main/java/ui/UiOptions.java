package ui;

/**
 * The UI states of the older video player screen, which share its handler's message ids with
 * other messages: 10 to 13 (controls while playing, all hidden, controls while paused, play button
 * only), 14 to 16 (brightness, volume and seek overlays), 17 (locked) and 20 (buffering).
 */
public class UiOptions {

    public static boolean isUiOption(int what) {
        return (what >= 10 && what <= 17) || what == 20;
    }
}
