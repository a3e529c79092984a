/*
 * Extends the main WebView client so that any reported load error swaps the page for an HTML file
 * bundled in the app's assets.
 */
package clothing.superdry.appstoreint;

import android.webkit.WebView;

class ErrorFallbackClient extends MainWebViewClient {
    ErrorFallbackClient(SuperDryMain activity) {
        super(activity);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        activity.webView.loadUrl("file:///android_asset/live.html");
    }
}
