/*
 * Runs one of two small actions against a MainActivity. Action 0 resets the activity's back-press
 * flag. Any other action logs the network error retry event. MultiActionClickListener starts
 * action 1 on a new thread.
 */
package app.shippers.listeners;

import com.google.firebase.analytics.FirebaseAnalytics;

import ir.selvotix.shippers.activities.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MainActivityRunnable implements Runnable {
    public final MainActivity activity;
    public final int action;

    public MainActivityRunnable(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Clears the flag set on an earlier back press, so the next press is treated as a
                // first press again.
                activity.backPressedOnce = false;
                return;
            default:
                MainActivity mainActivity = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                FirebaseAnalytics firebaseAnalytics = mainActivity.firebaseAnalytics;
                // Throws UninitializedPropertyAccessException if the activity has not yet set
                // firebaseAnalytics, so nothing is logged in that case.
                if (firebaseAnalytics != null) {
                    firebaseAnalytics.logEvent("network_error_modal_retry", null);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
                    throw null;
                }
        }
    }
}
