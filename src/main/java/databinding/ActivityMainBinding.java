/*
 * Inflates the main screen's layout and looks up its web view and status text once, so callers
 * take these views from the fields instead of calling findViewById.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import ir.selvotix.shippers.R;

/** View binding of res/layout/activity_main.xml, written by hand as a generated one would be. */
public final class ActivityMainBinding {
    public final View root;
    public final WebView webView;
    public final TextView statusText;

    private ActivityMainBinding(View root) {
        this.root = root;
        this.webView = root.findViewById(R.id.webView);
        this.statusText = root.findViewById(R.id.statusText);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false leaves the inflated root unattached, so it can be
        // passed to setContentView.
        return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
    }
}
