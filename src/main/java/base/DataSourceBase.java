package base;

/**
 * Common base of the small value classes (fields with equals, hashCode and toString of their own).
 */
public abstract class DataSourceBase {
}
