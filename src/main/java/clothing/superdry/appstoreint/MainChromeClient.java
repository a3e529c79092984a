package clothing.superdry.appstoreint;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Installing even the default chrome client lets pages show JavaScript alerts. A page's file
 * chooser opens a picker whose result onActivityResult hands back to the page.
 */
class MainChromeClient extends WebChromeClient {
    final SuperDryMain activity;
    MainChromeClient(SuperDryMain activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        activity.fileUploadCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);
        return true;
    }
}
