/*
 * Handles the rate dialog's Rate button by opening the app's store listing through a market: link,
 * then dismissing the dialog so it is gone when the user returns.
 */
package clothing.superdry.appstoreint;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RateClickListener implements View.OnClickListener {
    private final Context context;
    private final Dialog dialog;

    RateClickListener(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=clothing.northwind.appstoreint")));
        dialog.dismiss();
    }
}
