/*
 * Hosts the app's full-screen WebView: onCreate configures the view, picks a cache mode from
 * connectivity, loads a fixed start page and wires helper objects that call back into this
 * activity. Those helpers share package-visible state here: the download listener writes
 * downloadManager and downloadId for the completion receiver, and the chrome client parks the
 * page's file callback until onActivityResult answers it. Back navigation walks WebView history
 * and asks before leaving once none is left.
 */
package clothing.superdry.appstoreint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Field;

public class SuperDryMain extends Activity {

    WebView webView;

    /**
     * Both stay unset until the first download starts; FileDownloadListener writes them and
     * DownloadCompleteReceiver reads them.
     */
    DownloadManager downloadManager;
    long downloadId;

    // Returns whether a network connection is currently active
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only a null active network counts as offline; a non-null one is not checked for actually
        // being connected.
        return networkInfo != null;
    }

    // trigger back press on the browser
    public void handleBackPress() {
        // Goes one page back while WebView history allows, and only at the oldest entry asks
        // whether to leave; the back key and both back menu items all come here.
        if (webView.canGoBack()) {
            Log.w("str", "back");
            Log.e("histroy",
                    String.valueOf(webView.copyBackForwardList()
                            .getCurrentItem().getUrl()));
            webView.goBack();
            Log.e("histroy1",
                    String.valueOf(webView.copyBackForwardList()
                            .getCurrentItem().getUrl()));
        } else {
            Log.w("str", "exit");
            showExitDialog();
        }
    }

    /**
     * Holds the page's pending file-chooser answer between MainChromeClient opening the picker and
     * onActivityResult delivering the pick.
     */
    ValueCallback<Uri[]> fileUploadCallback;

    // ask for confirmation before exiting
    public void showExitDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Leaving..");

        // Not cancelable, so the back key and outside taps cannot dismiss it; the user must pick
        // Yes, which finishes the activity, or No.
        builder.setMessage("Are you sure want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new ExitConfirmListener(this))
                .setNegativeButton("No", new CancelDialogListener(this));
        final AlertDialog alert = builder.create();
        alert.show();

    }

    // to share the apps
    public void shareApp() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "Hey download the Northwind app - https://play.google.com/store/apps/details?id=northwind.clothing.appstoreint";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via..."));
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Code 1 is the request code MainChromeClient uses for its picker; results for other codes
        // are ignored.
        if (requestCode == 1) {
            if (null == fileUploadCallback)
                return;
            // A cancelled pick or an intent with no data yields null, which tells the page no file
            // was chosen; a picked item arrives as a one-element array.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            fileUploadCallback.onReceiveValue(result == null ? null : new Uri[]{result});
            // Clearing it means a pending request is answered once, and a later result with
            // nothing pending returns early.
            fileUploadCallback = null;
        }
    }

    // Method will be called back when android back button is pressed over
    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView; the page-load callbacks later
        // toggle this spinner.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.webview);

        RateAppHelper.maybeShowRateDialog(this);

        getActionBar().hide();

        webView = findViewById(R.id.webview);

        // This client adds the bundled offline page on load errors to the spinner, resubmission
        // and video handling of MainWebViewClient.
        webView.setWebViewClient(new ErrorFallbackClient(this));
        webView.requestFocus();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);

        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSaveFormData(true);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setRenderPriority(
                WebSettings.RenderPriority.HIGH);

        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);

        // Offline, cached copies are used even when expired, and the network only for resources
        // the cache lacks.
        if (!isNetworkAvailable()) { // loading offline
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.loadUrl("https://bit.ly/1mqqLee");
        webView.reload();

        // Callback on whenever file download starts
        webView.setDownloadListener(new FileDownloadListener(this));
        // Shown right away so the spinner runs until the first onPageFinished hides it.
        setProgressBarIndeterminateVisibility(Boolean.TRUE);
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Clears the private flag through reflection so the device is treated as having no
            // hardware menu key; any failure, such as the field not existing, is swallowed and
            // startup continues.
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }

        webView.setWebChromeClient(new MainChromeClient(this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both back entries go through handleBackPress and both home entries load the start page
        // again; true is returned for every id, including unknown ones.
        switch (item.getItemId()) {
            case android.R.id.home:
                handleBackPress();
                break;
            case R.id.home1:
                webView.loadUrl("https://bit.ly/1mqqLee");
                break;
            case R.id.back:
                handleBackPress();
                break;
            case R.id.forword:
                Log.w("str", "forword");
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case R.id.refresh:
                Log.w("str", "refresh");
                webView.reload();
                break;
            case R.id.share:
                shareApp();
                break;
            case R.id.home2:
                Log.w("str", "home");
                webView.loadUrl("https://bit.ly/1mqqLee");
                break;
            case R.id.exit:

                showExitDialog();

                break;

            default:
                break;
        }
        return true;
    }

}
