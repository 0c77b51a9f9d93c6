package z1;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for a Play services class (not rebuilt) under the name the KITKAT-only Play services
 * check in SplashActivity calls: the availability checker, d, with its lock, c.
 * c(context, version) answers 1 (missing), as no Play services is on this host; e(code) says
 * whether the user can fix the code; f, i and b stand for its error dialog, notification and
 * resolution intent, which there is nothing here to show.
 */
public class e_2 {
    public static final Object c = new Object();
    public static final e_2 d = new e_2();

    public int c(Context context, int minimumVersion) {
        return 1;
    }

    public boolean e(int code) {
        return code != 0;
    }

    public boolean f(Activity activity, int code, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        return false;
    }

    public void i(Context context, int code, String tag, PendingIntent resolution) {
    }

    public PendingIntent b(Context context, int code, int requestCode, String flag) {
        return null;
    }
}
