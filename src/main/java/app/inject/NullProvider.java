/*
 * A shared provider whose get returns null on every call.
 */
package app.inject;

import app.provider.Provider;

public final class NullProvider implements Provider {
    public static final NullProvider INSTANCE = new NullProvider();

    @Override
    public final Object get() {
        return null;
    }
}
