/*
 * Maps a source path to the path to share, using cacheDir for outputs.
 */
package share;

public interface PathConverter {
    String convert(String oldPath, String cacheDir);
}
