/*
 * Player preferences; through this interface the guide flag can be set but not cleared.
 */
package app.player2;

public interface PlayerSettings {
    boolean canPlayOnBackground();

    boolean isAutoSwitchScreenOrientation();

    boolean isGuideShowed();

    void setAutoSwitchScreenOrientation(boolean enabled);

    void setGuideShowed();
}
