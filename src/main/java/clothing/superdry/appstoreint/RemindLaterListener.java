/*
 * Closes the rate dialog without saving anything, so a later launch that passes the checks shows
 * it again.
 */
package clothing.superdry.appstoreint;

import android.app.Dialog;
import android.view.View;

class RemindLaterListener implements View.OnClickListener {
    private final Dialog dialog;

    RemindLaterListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
