package workers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import dialogs.DialogBase;

import ir.selvotix.shippers.activities.SplashActivity;

/**
 * Retry of the splash's network error modal, run off the UI thread: once the network is back it
 * closes the modal and checks for an update again; without it the modal stays.
 */
public final class ActionRunnable implements Runnable {
    public final SplashActivity activity;
    public final DialogBase dialog;
    public final int action;

    public ActionRunnable(SplashActivity activity, DialogBase dialog, int action) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public final void run() {
        if (isNetworkConnected(activity)) {
            activity.runOnUiThread(() -> {
                dialog.dismiss();
                activity.checkForUpdate();
            });
        }
    }

    /** Whether the device has a connected network. */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
