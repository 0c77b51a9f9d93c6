package setup;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import java.io.File;

import ir.selvotix.shippers.G;

/**
 * Fills G for the screen that starts: preferences, account manager, the saved device account with
 * its auth token, and the path the update's apk is downloaded to.
 */
public final class AppInitializer {

    public static void initialize(Activity activity) {
        G.preferences = activity.getSharedPreferences("ir.selvotix.shippers", Context.MODE_PRIVATE);
        G.accountManager = AccountManager.get(activity);
        G.account = G.UrlUtils.getSavedAccount();
        if (G.account != null) {
            G.authToken = G.accountManager.peekAuthToken(G.account, "ir.selvotix.shippers.access");
        }
        G.apkPath = new File(activity.getFilesDir(), "update.apk").getPath();
    }
}
