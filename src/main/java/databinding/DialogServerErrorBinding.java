/*
 * Inflates the server error dialog's layout and finds its retry and dismiss buttons once.
 * ServerErrorDialog sets root as its content, and callers reach the buttons through these fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import ir.selvotix.shippers.R;

/** View binding of res/layout/dialog_server_error.xml, written by hand as a generated one would be. */
public final class DialogServerErrorBinding {
    public final View root;
    public final Button retryButton;
    public final Button dismissButton;

    private DialogServerErrorBinding(View root) {
        this.root = root;
        this.retryButton = root.findViewById(R.id.retryButton);
        this.dismissButton = root.findViewById(R.id.dismissButton);
    }

    public static DialogServerErrorBinding inflate(LayoutInflater inflater) {
        return new DialogServerErrorBinding(inflater.inflate(R.layout.dialog_server_error, null, false));
    }
}
