package app.util;

public class AppConstants {

    /**
     * The app's package name, the prefix of its own broadcast actions.
     */
    public static final String APP_ALL = "com.pelnotra.mena";
}
