/*
 * Provides one shared AccountManager callback that ignores the completed result, for calls whose
 * outcome nothing needs to act on.
 */
package app.shippers.listeners;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

public final class NoOpAccountCallback implements AccountManagerCallback {
    /**
     * Holds no state, so this one instance can be reused for every call.
     */
    public static final NoOpAccountCallback INSTANCE = new NoOpAccountCallback();

    @Override
    public final void run(AccountManagerFuture accountManagerFuture) {
    }
}
