/*
 * Receives a raw token string and turns it into the app's login state. It strips double quotes,
 * prefixes "Bearer ", and stores the result in G.authToken. It reports a pending FCM token once,
 * if preferences say it has not been sent. It then either creates or refreshes the stored account.
 * Account creation continues in AccountSetupCallback or LegacyAccountSetupCallback, which need the
 * same context to be a MainActivity.
 */
package app.shippers.listeners;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.ValueCallback;

import io.sentry.Sentry;

import ir.selvotix.shippers.G;
import ir.selvotix.shippers.activities.MainActivity;

import java.util.Objects;

import api.ApiService;
import callbacks.FcmTokenCallback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import network.ApiClient;

public final class AuthTokenCallback implements ValueCallback {
    public final Context context;

    public AuthTokenCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Context context = this.context;
        String value = (String) obj;
        Intrinsics.checkNotNullParameter(context, "$context");
        // Null or empty values are ignored entirely, so G.authToken and the account keep their
        // previous state.
        if (value != null) {
            if (!Intrinsics.areEqual(value, "")) {
                // The prefix is added before quote stripping, so quotes in the raw value are
                // removed but the prefix itself is unaffected.
                String token = "Bearer " + value;
                // remove every double quote from the token
                int quoteIndex = StringsKt.indexOf(token, "\"", 0, false);
                if (quoteIndex >= 0) {
                    // At least one quote is dropped, so the result is at most one character
                    // shorter than token.
                    int capacity = token.length() - 1;
                    if (capacity < 0) {
                        throw new OutOfMemoryError();
                    }
                    StringBuilder builder = new StringBuilder(capacity);
                    int start = 0;
                    // Copies each run of text between quotes and skips the quote itself. For the
                    // value "abc" wrapped in quotes, token is Bearer "abc" with quotes at 7 and
                    // 11: "Bearer " is appended, start becomes 8, the next quote is 11, "abc" is
                    // appended, start becomes 12, and indexOf returns -1, which ends the loop.
                    do {
                        builder.append(token, start, quoteIndex);
                        start = quoteIndex + 1;
                        if (quoteIndex >= token.length()) {
                            break;
                        }
                        quoteIndex = StringsKt.indexOf(token, "\"", start, false);
                    } while (quoteIndex > 0);
                    // Appends whatever follows the last quote, which is empty when the token ends
                    // in a quote, giving Bearer abc in the example.
                    token = builder.append(token, start, token.length()).toString();
                }
                // Only this stripped, prefixed form goes into G.authToken; the Bundle and
                // setUserData below use the raw value.
                G.authToken = token;
                SharedPreferences sharedPreferences = G.preferences;
                // The FCM token is sent only when preferences exist, the FCM_Send flag is false
                // and F_Token is non-empty; otherwise this step is skipped silently.
                if (sharedPreferences != null && !sharedPreferences.getBoolean("FCM_Send", false)) {
                    if (!Intrinsics.areEqual(sharedPreferences.getString("F_Token", ""), "")) {
                        String fcmToken = sharedPreferences.getString("F_Token", "");
                        Intrinsics.checkNotNull(fcmToken);
                        try {
                            Objects.requireNonNull(ApiClient.getInstance());
                            // The request is enqueued asynchronously and FcmTokenCallback handles
                            // the reply; only failures while building or enqueuing it reach the
                            // catch below.
                            ApiClient.retrofit.create(ApiService.class).sendFcmToken(G.authToken, fcmToken).enqueue(new FcmTokenCallback());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Sentry.captureException(e);
                            Log.e("FcmSent", "Error to update FCM ", e.getCause());
                        }
                    }
                }
                if (G.UrlUtils.getSavedAccount() == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Mobile", "");
                    bundle.putString("ID", "");
                    bundle.putString("FullName", "");
                    bundle.putString("Token", value);
                    bundle.putString("FCM_Token", "");
                    G.account = G.UrlUtils.getSavedAccount();
                    // When an account is held, it is removed first and the matching callback
                    // re-adds it after removal completes; otherwise the account is added here
                    // directly.
                    if (G.account != null) {
                        // The removeAccount overload taking an Activity is used above API 22, and
                        // the older three-argument overload on API 22 and below.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            AccountManager accountManager = G.accountManager;
                            Intrinsics.checkNotNull(accountManager);
                            accountManager.removeAccount(G.account, (Activity) context, new AccountSetupCallback(context), new Handler());
                        } else {
                            AccountManager accountManager = G.accountManager;
                            Intrinsics.checkNotNull(accountManager);
                            accountManager.removeAccount(G.account, new LegacyAccountSetupCallback(context), new Handler());
                        }
                    } else {
                        // Mirrors the setup done in the removal callbacks, except the new account
                        // is not stored in G.account.
                        Account account = new Account("selvotix", G.UrlUtils.getAccountName());
                        AccountManager accountManager = G.accountManager;
                        Intrinsics.checkNotNull(accountManager);
                        accountManager.addAccountExplicitly(account, "", null);
                        accountManager.setAuthToken(account, "ir.selvotix.shippers.access", G.authToken);
                        MainActivity.sendAppVersion((MainActivity) context, "1.0.8");
                        MainActivity.fetchRemoteConfig((MainActivity) context);
                    }
                } else {
                    // With a saved account present, the version is sent and the raw token is
                    // written as user data on G.account, but remote configuration is not fetched
                    // on this path.
                    MainActivity.sendAppVersion((MainActivity) context, "1.0.8");
                    AccountManager accountManager = G.accountManager;
                    Intrinsics.checkNotNull(accountManager);
                    accountManager.setUserData(G.account, "Token", value);
                }
            }
        }
    }
}
