/*
 * Handles clicks on dialog buttons for three different screens. The action code decides how the
 * two untyped fields are cast. Action 0 exits from the main screen's server error dialog. Action 1
 * starts background work from the splash screen's network dialog. Any other value treats target as
 * an address and opens or downloads it for the splash screen.
 */
package app.shippers.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.sentry.Sentry;

import ir.selvotix.shippers.G;
import ir.selvotix.shippers.activities.MainActivity;
import ir.selvotix.shippers.activities.SplashActivity;

import java.io.File;

import app.account.DownloadTask;
import dialogs.DialogBase;
import dialogs.ServerErrorDialog;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import workers.ActionRunnable;

public final class DialogActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0, 1, or anything else.
     */
    public final int action;
    /**
     * A MainActivity for action 0, a SplashActivity for action 1, and the String address for any
     * other action.
     */
    public final Object target;
    /**
     * A ServerErrorDialog for action 0, a DialogBase for action 1, and the SplashActivity for any
     * other action.
     */
    public final Object dialog;

    public DialogActionClickListener(Object target, Object dialog, int action) {
        this.action = action;
        this.target = target;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                MainActivity activity = (MainActivity) target;
                Dialog dialog = (ServerErrorDialog) this.dialog;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                FirebaseAnalytics firebaseAnalytics = activity.firebaseAnalytics;
                // When analytics was never initialised, this throws before the dialog is
                // dismissed, so the app stays open.
                if (firebaseAnalytics != null) {
                    firebaseAnalytics.logEvent("server_error_modal_exit", null);
                    dialog.dismiss();
                    // finishAffinity closes this activity and every activity below it in the task
                    // with the same affinity.
                    activity.finishAffinity();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
                    throw null;
                }
            case 1:
                SplashActivity splashActivity = (SplashActivity) target;
                DialogBase networkModal = (DialogBase) this.dialog;
                Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                Intrinsics.checkNotNullParameter(networkModal, "$dialog");
                // The work runs on a new thread, so ActionRunnable must not touch views directly.
                new Thread(new ActionRunnable(splashActivity, networkModal, 3)).start();
                return;
            default:
                String address = (String) target;
                SplashActivity updatingActivity = (SplashActivity) this.dialog;
                Intrinsics.checkNotNullParameter(address, "$address");
                Intrinsics.checkNotNullParameter(updatingActivity, "this$0");
                // The match ignores case, so an address ending in ".APK" is downloaded rather than
                // opened in a viewer.
                if (StringsKt.endsWith(address, ".apk", true)) {
                    try {
                        String apkPath = G.apkPath;
                        Intrinsics.checkNotNull(apkPath);
                        File file = new File(apkPath);
                        // A stale file that cannot be deleted is only logged; the download still
                        // starts toward the same path.
                        if (file.exists() && !file.delete()) {
                            Log.e(updatingActivity.tag, "DownloadFile: File Not Removed");
                        }
                        new DownloadTask(updatingActivity, apkPath, 0).execute(address);
                        return;
                    } catch (Exception e) {
                        Sentry.captureException(e);
                        e.printStackTrace();
                        return;
                    }
                }
                // Non-APK addresses are handed to whatever app handles ACTION_VIEW for that URI.
                Uri uri = Uri.parse(address);
                updatingActivity.startActivity(new Intent("android.intent.action.VIEW", uri));
                return;
        }
    }
}
