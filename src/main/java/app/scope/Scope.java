package app.scope;

/**
 * The scope a ScopedProvider's values belong to.
 */
public interface Scope {
}
