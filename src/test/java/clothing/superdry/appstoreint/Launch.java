/*
 * Starts the app the way a home-screen launcher would and prints what it shows. It resolves the
 * package's launcher activity from the manifest and drives it through its startup lifecycle. It
 * then prints the address the WebView loaded and the titles of the options menu the activity fills
 * in.
 */
package clothing.superdry.appstoreint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/**
 * The start: plays Android's part, as the launcher would, and prints what the app shows.
 * Not named *Test, so that `mvn test` leaves it out; run it with `mvn -q test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Limiting the launcher intent to this package makes resolveActivity pick the app's own
        // entry point, not some other installed launcher.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // If the manifest declares no launcher activity, resolveActivity returns null and the next
        // line throws.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(context, launcher.activityInfo.name);
        // setup() takes the activity through create, start and resume, so by the next line its
        // layout exists and its first page load has been requested.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup().get();

        System.out.println("Started " + launcher.activityInfo.name);
        WebView webView = activity.findViewById(R.id.webview);
        // The shadow records the most recent loadUrl call, so this shows the address the activity
        // asked for, even though no page is fetched.
        System.out.println("WebView loaded: " + shadowOf(webView).getLastLoadedUrl());
        // Android hands the activity an empty menu to fill when the user opens it.
        Menu menu = new RoboMenu(activity);
        // For the options panel this leads into the activity's onCreateOptionsMenu, which adds its
        // items to the empty menu.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu: " + menu.getItem(i).getTitle());
        }
    }
}
