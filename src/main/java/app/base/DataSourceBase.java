package app.base;

/**
 * Base of the value classes whose equals, hashCode and toString are built from their fields.
 */
public abstract class DataSourceBase {
}
