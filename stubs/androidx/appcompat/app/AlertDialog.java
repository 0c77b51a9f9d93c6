package androidx.appcompat.app;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for AppCompat's AlertDialog (not rebuilt: AppCompat's resources can't be compiled by
 * Debian's aapt), with the members the KITKAT-only Play services check calls, open to it here: a
 * Dialog with its controller in mAlert; resolveDialogTheme(context, theme) picks the dialog theme.
 */
public class AlertDialog extends Dialog {
    public final AlertController mAlert;

    public AlertDialog(Context context, int theme) {
        super(context, resolveDialogTheme(context, theme));
        mAlert = new AlertController(this);
    }

    public static int resolveDialogTheme(Context context, int theme) {
        return theme != 0 ? theme : android.R.style.Theme_Material_Light_Dialog_Alert;
    }
}
