package app.data;

/**
 * The common base of the app's small value classes (view targets, wrapped media items, cache
 * tasks): each writes its own equals, hashCode and toString from its fields.
 */
public abstract class DataSourceBase {
}
