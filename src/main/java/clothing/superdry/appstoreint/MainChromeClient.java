package clothing.superdry.appstoreint;

import android.webkit.WebChromeClient;

/**
 * Installing even the default chrome client lets pages show JavaScript alerts.
 */
class MainChromeClient extends WebChromeClient {
    final SuperDryMain activity;
    MainChromeClient(SuperDryMain activity) {
        super();
        this.activity = activity;
    }
}
