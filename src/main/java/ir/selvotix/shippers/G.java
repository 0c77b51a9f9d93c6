package ir.selvotix.shippers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * App-wide state: the session's auth token, the device account, the preferences, the update's apk
 * path and the portal's URL. AppInitializer fills it; the splash stores BASE_URL.
 */
public final class G {
    public static final String ARG_ACCOUNT_TYPE = "ARG_ACCOUNT_TYPE";

    public static String authToken;
    public static AccountManager accountManager;
    public static Account account;
    public static SharedPreferences preferences;
    public static String apkPath;
    public static String BASE_URL;

    public static final class UrlUtils {

        /** The URL with its percent-escapes decoded. */
        public static String normalizeUrl(String url) {
            try {
                return URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return url;
            }
        }

        /** The device account's type, as res/xml/authenticator.xml declares it. */
        public static String getAccountName() {
            return "ir.selvotix.shippers";
        }

        /** The device account of this app's type, or null when there is none. */
        public static Account getSavedAccount() {
            Account[] accounts = accountManager.getAccountsByType(getAccountName());
            return accounts.length > 0 ? accounts[0] : null;
        }
    }
}
