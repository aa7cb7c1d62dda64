package core;

/**
 * Which protocol a local web server speaks.
 */
public enum ServerMode {
    HTTP,
    HTTPS
}
