// Stand-in for the support library's AlertDialog: the platform AlertDialog with the Builder calls the app makes.
package android.support.v7.app;

import android.content.Context;
import android.view.View;

/**
 * This extends the platform AlertDialog, while the support library's extends AppCompatDialog.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public AlertDialog show() {
            AlertDialog dialog = new AlertDialog(context);
            dialog.setView(view);
            dialog.show();
            return dialog;
        }
    }
}
