package omid.settings;

/**
 * Switches of the measurement (OMID) code.
 */
public final class OmidSettings {
    /** When on, OmidLog writes info, warnings and errors without an exception. */
    public static boolean debugEnabled = false;

    private OmidSettings() {
    }
}
