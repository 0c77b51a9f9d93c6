/*
 * Inflates the update dialog's layout and finds its update and support buttons once. UpdateDialog
 * uses root as its content and wires the support button itself, leaving the update button to its
 * caller.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import ir.selvotix.shippers.R;

/** View binding of res/layout/dialog_update.xml, written by hand as a generated one would be. */
public final class DialogUpdateBinding {
    public final View root;
    public final Button updateButton;
    public final Button supportButton;

    private DialogUpdateBinding(View root) {
        this.root = root;
        this.updateButton = root.findViewById(R.id.updateButton);
        this.supportButton = root.findViewById(R.id.supportButton);
    }

    public static DialogUpdateBinding inflate(LayoutInflater inflater) {
        return new DialogUpdateBinding(inflater.inflate(R.layout.dialog_update, null, false));
    }
}
