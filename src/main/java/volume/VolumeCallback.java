package volume;

// Receives the music volume from VolumeObserver, on the observer's handler thread.
public interface VolumeCallback {
    void onVolumeChanged(float volume);
}
