/*
 * Keeps at most one indeterminate ProgressDialog in a static field. show closes any earlier dialog
 * first, and dismiss does nothing when none is tracked.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;

public class LoadingIndicator {

    private static ProgressDialog dialog;

    public static void show(Activity activity) {
        dismiss();
        dialog = ProgressDialog.show(activity, null, null, true);
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
