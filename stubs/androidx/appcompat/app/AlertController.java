package androidx.appcompat.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for AppCompat's alert controller and its parameters (not rebuilt), under the names the
 * KITKAT-only Play services check calls: b_2 holds a message (f), one button's text (g) and
 * listener (h), the cancelable flag (i) and a key listener (j); a(controller) puts them on the
 * controller's dialog.
 */
public class AlertController {
    public final Dialog dialog;

    public AlertController(Dialog dialog) {
        this.dialog = dialog;
    }

    public static class b_2 {
        public final Context context;
        public CharSequence f;
        public CharSequence g;
        public DialogInterface.OnClickListener h;
        public boolean i = true;
        public DialogInterface.OnKeyListener j;

        public b_2(Context context) {
            this.context = context;
        }

        public void a(AlertController controller) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView message = new TextView(context);
            message.setText(f);
            layout.addView(message);
            Button button = new Button(context);
            button.setText(g);
            button.setOnClickListener(view -> {
                if (h != null) {
                    h.onClick(controller.dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            layout.addView(button);
            controller.dialog.setContentView(layout);
        }
    }
}
