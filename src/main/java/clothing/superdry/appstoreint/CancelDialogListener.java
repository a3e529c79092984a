/*
 * Handles the exit dialog's No button by cancelling the dialog, so the activity stays open on the
 * current page.
 */
package clothing.superdry.appstoreint;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final SuperDryMain activity;
    CancelDialogListener(SuperDryMain activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
