/*
 * Shares the file as is, returning the given path and ignoring cacheDir.
 */
package share;

public class IdentityConverter implements PathConverter {
    @Override
    public String convert(String oldPath, String cacheDir) {
        return oldPath;
    }
}
