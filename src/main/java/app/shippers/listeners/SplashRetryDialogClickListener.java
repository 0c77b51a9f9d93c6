/*
 * Handles the retry button of the splash screen's server error dialog. It logs the retry event,
 * dismisses the dialog, and asks the splash activity to run its update check again, rather than
 * closing the app.
 */
package app.shippers.listeners;

import android.app.Dialog;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import ir.selvotix.shippers.activities.SplashActivity;

import dialogs.ServerErrorDialog;
import kotlin.jvm.internal.Intrinsics;

public final class SplashRetryDialogClickListener implements View.OnClickListener {
    public final SplashActivity activity;
    public final ServerErrorDialog dialog;

    public SplashRetryDialogClickListener(SplashActivity activity, ServerErrorDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        SplashActivity activity = this.activity;
        Dialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        FirebaseAnalytics firebaseAnalytics = activity.firebaseAnalytics;
        // Checked first, so missing analytics leaves the dialog open and skips the update check.
        if (firebaseAnalytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
            throw null;
        }
        firebaseAnalytics.logEvent("server_error_modal_retry", null);
        dialog.dismiss();
        // Runs after the dismiss, so any dialog that checkForUpdate shows next does not appear
        // beneath this one.
        activity.checkForUpdate();
    }
}
