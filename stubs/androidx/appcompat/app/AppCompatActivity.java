package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for AppCompat's AppCompatActivity (not rebuilt): AppCompat's resources can't be
 * compiled by Debian's aapt, so the app's screens run on the platform Activity.
 */
public class AppCompatActivity extends Activity {
}
