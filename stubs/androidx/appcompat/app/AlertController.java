package androidx.appcompat.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for AppCompat's alert controller and its parameters (not rebuilt), with the members the
 * KITKAT-only Play services check calls: AlertParams holds a message, one button's text and
 * listener, the cancelable flag and a key listener; apply(controller) puts them on the
 * controller's dialog.
 */
public class AlertController {
    public final Dialog dialog;

    public AlertController(Dialog dialog) {
        this.dialog = dialog;
    }

    public static class AlertParams {
        public final Context context;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public boolean mCancelable = true;
        public DialogInterface.OnKeyListener mOnKeyListener;

        public AlertParams(Context context) {
            this.context = context;
        }

        public void apply(AlertController controller) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView message = new TextView(context);
            message.setText(mMessage);
            layout.addView(message);
            Button button = new Button(context);
            button.setText(mPositiveButtonText);
            button.setOnClickListener(view -> {
                if (mPositiveButtonListener != null) {
                    mPositiveButtonListener.onClick(controller.dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            layout.addView(button);
            controller.dialog.setContentView(layout);
        }
    }
}
