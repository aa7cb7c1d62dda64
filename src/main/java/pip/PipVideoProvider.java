package pip;

/**
 * What the picture-in-picture window asks of the player screen: the video size for the window's
 * aspect ratio, the playing state, and play/pause from the window's button.
 */
public interface PipVideoProvider {
    int getVideoHeight();

    int getVideoWidth();

    boolean isVideoPlaying();

    void pauseVideoPlayer();

    void startVideoPlayer();
}
