/*
 * Wraps up account setup once the older AccountManager removeAccount overload finishes. That
 * overload takes no Activity, and AuthTokenCallback uses this callback with it on API 22 and
 * below. On completion it builds a new Account, stores it in G.account and registers it with
 * G.authToken. The MainActivity held as context then sends its version and fetches remote
 * configuration.
 */
package app.shippers.listeners;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;

import ir.selvotix.shippers.G;
import ir.selvotix.shippers.activities.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LegacyAccountSetupCallback implements AccountManagerCallback {
    public final Context context;

    public LegacyAccountSetupCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void run(AccountManagerFuture accountManagerFuture) {
        Context context = this.context;
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(accountManagerFuture, "accountManagerFuture");
        // Only completion is checked; the result is not read, so a failed or cancelled removal
        // still proceeds to re-add the account.
        if (accountManagerFuture.isDone()) {
            G.account = new Account("selvotix", G.UrlUtils.getAccountName());
            AccountManager accountManager = G.accountManager;
            Intrinsics.checkNotNull(accountManager);
            accountManager.addAccountExplicitly(G.account, "", null);
            // The token is attached after addAccountExplicitly, so it is set on an account that
            // now exists.
            accountManager.setAuthToken(G.account, "ir.selvotix.shippers.access", G.authToken);
            MainActivity.sendAppVersion((MainActivity) context, "1.0.8");
            MainActivity.fetchRemoteConfig((MainActivity) context);
        }
    }
}
