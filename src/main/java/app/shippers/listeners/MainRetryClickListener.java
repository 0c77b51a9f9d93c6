/*
 * Handles the retry button of the main screen's server error dialog. It logs the retry, dismisses
 * the dialog, and reloads the given URL in the activity's WebView. It then makes the status text
 * visible again if it had been removed from the layout.
 */
package app.shippers.listeners;

import android.app.Dialog;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import ir.selvotix.shippers.activities.MainActivity;

import databinding.ActivityMainBinding;
import dialogs.ServerErrorDialog;
import kotlin.jvm.internal.Intrinsics;

public final class MainRetryClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final ServerErrorDialog dialog;
    /**
     * The address reloaded on retry, supplied by whoever built the dialog.
     */
    public final String url;

    public MainRetryClickListener(MainActivity mainActivity, ServerErrorDialog serverErrorDialog, String url) {
        this.activity = mainActivity;
        this.dialog = serverErrorDialog;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        Dialog dialog = this.dialog;
        String urlAddress = this.url;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Intrinsics.checkNotNullParameter(urlAddress, "$urlAddress");
        FirebaseAnalytics firebaseAnalytics = activity.firebaseAnalytics;
        // Analytics is checked before anything else, so when it is missing neither the dismiss nor
        // the reload happens.
        if (firebaseAnalytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
            throw null;
        }
        firebaseAnalytics.logEvent("server_error_modal_retry", null);
        // The dialog is dismissed before the binding is checked, so a missing binding throws after
        // the dialog has already closed.
        dialog.dismiss();
        ActivityMainBinding activityMainBinding = activity.binding;
        if (activityMainBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Loads the stored URL again rather than calling reload, so the page shown is always this
        // address, whatever the WebView last showed.
        activityMainBinding.webView.loadUrl(urlAddress);
        // The message view is shown again only if it was GONE, so an INVISIBLE view stays hidden.
        if (activityMainBinding.statusText.getVisibility() == View.GONE) {
            activityMainBinding.statusText.setVisibility(View.VISIBLE);
        }
    }
}
