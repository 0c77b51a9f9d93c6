package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ir.selvotix.shippers.R;

/** View binding of res/layout/splash.xml, written by hand as a generated one would be. */
public final class SplashBinding {
    public final View root;
    public final TextView versionText;

    private SplashBinding(View root) {
        this.root = root;
        this.versionText = root.findViewById(R.id.versionText);
    }

    public static SplashBinding inflate(LayoutInflater inflater) {
        return new SplashBinding(inflater.inflate(R.layout.splash, null, false));
    }
}
