package volume;

// Turns the raw STREAM_MUSIC volume and its maximum into the value VolumeObserver reports.
public interface VolumeNormalizer {
    float normalize(int raw, int max);
}
