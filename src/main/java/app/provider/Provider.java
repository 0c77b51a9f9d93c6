package app.provider;

/**
 * Provides instances of T.
 */
public interface Provider<T> {

    T get();
}
