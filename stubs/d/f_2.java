package d;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertController;

/**
 * Stand-in for AppCompat's AlertDialog (not rebuilt), under the name the KITKAT-only Play services
 * check calls: a Dialog with its controller in o; c(context, theme) picks the dialog theme.
 */
public class f_2 extends Dialog {
    public final AlertController o;

    public f_2(Context context, int theme) {
        super(context, c(context, theme));
        o = new AlertController(this);
    }

    public static int c(Context context, int theme) {
        return theme != 0 ? theme : android.R.style.Theme_Material_Light_Dialog_Alert;
    }
}
