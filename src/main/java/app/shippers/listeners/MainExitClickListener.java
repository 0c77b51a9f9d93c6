/*
 * Handles the exit button of the main screen's network error dialog. It logs an analytics event,
 * then closes the main activity together with the activities beneath it that share its affinity.
 */
package app.shippers.listeners;

import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import ir.selvotix.shippers.activities.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MainExitClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainExitClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        FirebaseAnalytics firebaseAnalytics = activity.firebaseAnalytics;
        // The check comes first, so an uninitialised analytics field throws and the activities are
        // not finished.
        if (firebaseAnalytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
            throw null;
        }
        firebaseAnalytics.logEvent("network_error_modal_exit", null);
        activity.finishAffinity();
    }
}
