/*
 * Decides on each launch whether to ask the user to rate the app, and builds that dialog. Launch
 * count and first-launch time live in a private preferences file; the prompt needs at least three
 * launches and three days since the first, and stops for good once the No, thanks button saves its
 * flag.
 */
package clothing.superdry.appstoreint;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RateAppHelper {
    public static void maybeShowRateDialog(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("RateActivityNow", Context.MODE_PRIVATE);

        Boolean dontshow = prefs.getBoolean("dontshowagain", false);

        // Once that flag is set, nothing is counted or written any more.
        if (!dontshow) {

            SharedPreferences.Editor editor = prefs.edit();

            // Increment launch counter
            long launch_count = prefs.getLong("launch_count", 0);
            launch_count++;
            editor.putLong("launch_count", launch_count);

            // Get date of first launch
            Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
            // Zero means no first launch is recorded yet, so this launch's time becomes the start
            // of the wait.
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }

            // Wait at least 3 days before opening
            if (launch_count >= 3) {
                // Three days is 259,200,000 ms; with a first launch on day 0, a third launch on
                // day 1 shows nothing, while a launch on day 4 shows the dialog.
                Long datediff = 3 * 24 * 60 * 60 * 1000L;
                if (System.currentTimeMillis() >= date_firstLaunch +datediff) {
                    showRateDialog(context, editor);
                }
            }

            // This commit runs while the dialog is merely shown, not yet answered, so the counter
            // is saved first and a later No, thanks click commits the same editor again.
            editor.commit();
        }
    }

    public static void showRateDialog(Context context, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle("Rate Northwind App");

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText("If you enjoy using Northwind App, please take a moment to rate it. Thanks for your support!");
        text.setWidth(240);
        text.setPadding(4, 0, 4, 10);
        layout.addView(text);

        Button btnRate = new Button(context);
        btnRate.setText("Rate Northwind App");
        btnRate.setOnClickListener(new RateClickListener(context, dialog));
        layout.addView(btnRate);

        Button btnLater = new Button(context);
        btnLater.setText("Remind me later");
        btnLater.setOnClickListener(new RemindLaterListener(dialog));
        layout.addView(btnLater);

        Button btnNever = new Button(context);
        btnNever.setText("No, thanks");
        btnNever.setOnClickListener(new NoThanksListener(editor, dialog));
        layout.addView(btnNever);

        dialog.setContentView(layout);
        dialog.show();
    }

}
