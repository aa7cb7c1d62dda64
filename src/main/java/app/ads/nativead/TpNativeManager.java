package app.ads.nativead;

/**
 * The native loader's name for a native ad unit ({@link TpNativeSourceBase}).
 */
public abstract class TpNativeManager extends TpNativeSourceBase {
}
