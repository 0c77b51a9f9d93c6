/*
 * Handles clicks for three unrelated buttons, chosen by the action code. The constructor accepts
 * any Context, but each branch casts it to the type it needs. Action 0 needs a MainActivity and
 * logs a retry on a background thread. Action 1 needs a SplashActivity and exits. Any other value
 * opens the phone dialer with a fixed number.
 */
package app.shippers.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import ir.selvotix.shippers.activities.MainActivity;
import ir.selvotix.shippers.activities.SplashActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public MultiActionClickListener(Context context, int action) {
        this.action = action;
        // Must be a MainActivity for action 0 and a SplashActivity for action 1; a wrong type
        // throws ClassCastException on click.
        this.target = context;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                MainActivity activity = (MainActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // MainActivityRunnable with action 1 only logs the network error retry event, and
                // it does so on a new thread.
                new Thread(new MainActivityRunnable(activity, 1)).start();
                return;
            case 1:
                SplashActivity splashActivity = (SplashActivity) target;
                Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                FirebaseAnalytics firebaseAnalytics = splashActivity.firebaseAnalytics;
                if (firebaseAnalytics == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
                    throw null;
                }
                firebaseAnalytics.logEvent("network_error_modal_exit", null);
                // Analytics must be initialised; otherwise the exception above stops the exit.
                splashActivity.finishAffinity();
                return;
            default:
                Context context = (Context) target;
                Intrinsics.checkNotNullParameter(context, "$context");
                // ACTION_DIAL only pre-fills the dialer and needs no call permission; the user
                // still places the call.
                Intent callIntent = new Intent("android.intent.action.DIAL", Uri.fromParts("tel", "02155501234", null));
                ContextCompat.startActivity(context, callIntent, null);
                return;
        }
    }
}
