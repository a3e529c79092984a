/*
 * Handles the exit dialog's Yes button by finishing the activity, which closes the browsing
 * screen.
 */
package clothing.superdry.appstoreint;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final SuperDryMain activity;
    ExitConfirmListener(SuperDryMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
