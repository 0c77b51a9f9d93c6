/*
 * Closes the splash screen and every activity below it that shares its affinity when any button of
 * a DialogInterface dialog is pressed.
 */
package app.shippers.listeners;

import android.content.DialogInterface;

import ir.selvotix.shippers.activities.SplashActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SplashExitDialogListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public SplashExitDialogListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SplashActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finishAffinity();
    }
}
