package callback;

/**
 * Stand-in for the YouTube-downloader library's request callback (the library the app ships renamed;
 * no registry serves it). The app only holds one on its request builders.
 */
public interface Callback<T> {
}
