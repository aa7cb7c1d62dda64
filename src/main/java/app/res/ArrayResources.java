package app.res;

/**
 * Holds one identifier, static and not final like the other tables.
 */
public final class ArrayResources {
    private ArrayResources() {
    }

    public static int mimetypes = 2132213766;
}
