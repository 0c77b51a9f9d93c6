package d4;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Firebase start-up call the splash makes (not rebuilt): there is no Firebase
 * project here, so it only logs that the app asked for it.
 */
public final class d_2 {

    public static void e(Context context) {
        Log.i("Firebase", "start-up asked for by " + context.getPackageName());
    }
}
