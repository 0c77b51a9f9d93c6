/*
 * Handles a server error retry button on the splash screen. It logs the retry analytics event and
 * then closes the splash activity together with the activities beneath it that share its affinity.
 */
package app.shippers.listeners;

import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import ir.selvotix.shippers.activities.SplashActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SplashRetryClickListener implements View.OnClickListener {
    public final SplashActivity activity;

    public SplashRetryClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SplashActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        FirebaseAnalytics firebaseAnalytics = activity.firebaseAnalytics;
        // Throws when analytics was never set, so in that case the event is not logged and the
        // activity stays open.
        if (firebaseAnalytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
            throw null;
        }
        firebaseAnalytics.logEvent("server_error_modal_retry", null);
        activity.finishAffinity();
    }
}
