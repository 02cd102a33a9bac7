// Stand-in for the SpotsDialog progress dialog library (dmax.dialog): its Builder gives a plain
// AlertDialog showing a spinner and a message, which can be set before the dialog is shown.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

public class SpotsDialog {
    private SpotsDialog() {
    }

    public static class Builder {
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public AlertDialog build() {
            ProgressBar spinner = new ProgressBar(context);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            spinner.setPadding(pad, pad, pad, pad);
            return new AlertDialog.Builder(context)
                    .setMessage("")
                    .setView(spinner)
                    .setCancelable(false)
                    .create();
        }
    }
}
