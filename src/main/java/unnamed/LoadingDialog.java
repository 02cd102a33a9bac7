/*
 * Shows one shared progress dialog at a time, tinted with the accent color, that the user cannot
 * cancel. The dialog is built on the first show and reused until dismiss. dismiss always clears
 * it, so the next show rebuilds it with the new context.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.quanobex.manhairstylephotoeditor.R;

public final class LoadingDialog {

  private static Dialog dialog;

  public static void show (final Context context) {
    if (dialog == null) {
      dialog = new Dialog (context, R.style.TransDialog);
      ProgressBar pg = new ProgressBar (context);
      ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams (
              ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);

      pg.getIndeterminateDrawable ().setColorFilter (ContextCompat.getColor (context, R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
      dialog.addContentView (pg, lp);

      dialog.setCancelable (false);
    }

    // Calling show again without dismiss reuses the dialog built with the first context.
    dialog.show ();
  }

  public static void dismiss () {
    try {
      if (dialog != null && dialog.isShowing ())
        dialog.dismiss ();
    } finally {
      dialog = null;
    }
  }
}
