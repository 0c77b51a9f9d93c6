/*
 * Wraps up account setup once AccountManager finishes removing the old account. AuthTokenCallback
 * passes this callback to the removeAccount overload that takes an Activity. When that call
 * completes, it builds a new Account, stores it in G.account, registers it and attaches
 * G.authToken. It then asks the MainActivity held as context to send its version and fetch remote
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

public final class AccountSetupCallback implements AccountManagerCallback {
    public final Context context;

    public AccountSetupCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void run(AccountManagerFuture accountManagerFuture) {
        Context context = this.context;
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(accountManagerFuture, "accountManagerFuture");
        // isDone is true after success, failure or cancellation alike, and the removal result is
        // never read, so setup goes ahead in every finished case.
        if (accountManagerFuture.isDone()) {
            // G.account is replaced before it is used, so later callers of G.account see the newly
            // registered account.
            G.account = new Account("selvotix", G.UrlUtils.getAccountName());
            AccountManager accountManager = G.accountManager;
            Intrinsics.checkNotNull(accountManager);
            accountManager.addAccountExplicitly(G.account, "", null);
            accountManager.setAuthToken(G.account, "ir.selvotix.shippers.access", G.authToken);
            // The cast needs the stored context to be a MainActivity; any other Context throws
            // ClassCastException here.
            MainActivity.sendAppVersion((MainActivity) context, "1.0.8");
            MainActivity.fetchRemoteConfig((MainActivity) context);
        }
    }
}
