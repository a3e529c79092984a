/*
 * Navigation client for the activity's WebView: it shows the title-bar progress spinner while a
 * page loads, resubmits forms without prompting, and opens video links in an external player when
 * one is installed.
 */
package clothing.superdry.appstoreint;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class MainWebViewClient extends WebViewClient {
    final SuperDryMain activity;
    MainWebViewClient(SuperDryMain activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend,
                                   Message resend) {
        Log.w("resend", "resend");
        // Sending resend instead of dontResend reposts the form silently whenever a page needs its
        // form data again.
        resend.sendToTarget();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.setProgressBarIndeterminateVisibility(Boolean.FALSE);
    }

    @Override
    public void onPageStarted(WebView view, String url,
                              Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Paired with onPageFinished, which hides the spinner again.
        activity.setProgressBarIndeterminateVisibility(Boolean.TRUE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Matches the extension at the end of the URL's path. Matching videos open in an external
        // player. Returning false lets the WebView load everything else itself.
        String path = String.valueOf(Uri.parse(url).getPath());
        // The check is case sensitive and looks only at the path, so clip.mp4 matches but clip.MP4
        // and watch?f=a.mp4 do not; an opaque URL such as a mailto: one has no path, becomes the
        // string null and never matches.
        if (path.endsWith(".mp4") || path.endsWith(".3gp") || path.endsWith(".webm") || path.endsWith(".flv") || path.endsWith(".avi") || path.endsWith(".mpg") || path.endsWith(".mpeg") || path.endsWith(".mov")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "video/*");
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No video player is installed, so the WebView loads the video itself.
                return false;
            }
            return true;
        } else {
            return false;
        }
    }
}
