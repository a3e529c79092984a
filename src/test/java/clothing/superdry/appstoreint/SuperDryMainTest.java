/*
 * Tests the main activity's WebView setup and its handling of the back key, the options menu,
 * links, load errors, downloads and the page's file chooser. start() launches a fresh activity.
 * web() and visit() read and seed the WebView's shadow, which records loads and counts back,
 * forward and reload calls. The tests read the activity's webView, downloadManager and downloadId
 * fields directly, and RateAppHelperTest reuses start() for its launches. Dialog clicks post their
 * dismissal to the main looper, so the tests idle it before checking.
 */
package clothing.superdry.appstoreint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuperDryMainTest {
    /**
     * The store address the activity loads at launch and again for both home menu items.
     */
    static final String START = "https://bit.ly/1mqqLee";

    static SuperDryMain start() {
        // setup() runs create, start and resume, so onCreate has configured the WebView and asked
        // it to load the start page.
        return Robolectric.buildActivity(SuperDryMain.class).setup().get();
    }

    static ShadowWebView web(SuperDryMain activity) {
        return shadowOf(activity.webView);
    }

    // The pages the WebView has shown, as its history holds them.
    static void visit(SuperDryMain activity) {
        // Two history entries leave one earlier page to go back to and none to go forward to. The
        // back-key and menu tests rely on that.
        web(activity).pushEntryToHistory(START);
        web(activity).pushEntryToHistory("https://example.com/page");
    }

    @Test
    public void launchLoadsTheStoreWithItsClients() {
        SuperDryMain activity = start();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals(START, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // With a network present, the default cache mode is expected. The offline test below
        // expects the cache-first mode.
        assertEquals(WebSettings.LOAD_DEFAULT, webView.getSettings().getCacheMode());
        assertTrue(shadowOf(webView).getWebViewClient() instanceof ErrorFallbackClient);
        assertTrue(shadowOf(webView).getWebChromeClient() instanceof MainChromeClient);
        assertTrue(shadowOf(webView).getDownloadListener() instanceof FileDownloadListener);
        assertFalse(activity.getActionBar().isShowing());
    }

    @Test
    public void offlineLaunchPrefersTheCache() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports being offline at launch.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, start().webView.getSettings().getCacheMode());
    }

    @Test
    public void backKeyGoesBackThenAsksBeforeExiting() {
        SuperDryMain activity = start();
        visit(activity);
        // With an earlier page in history, back goes back in the WebView and no dialog opens.
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With no earlier page left, back opens the exit confirmation instead of leaving.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button's dismissal runs as a posted message, so the looper is idled before isShowing
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The negative button only closes the dialog and keeps the activity.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuItemsAct() {
        SuperDryMain activity = start();
        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
        // The menu resource is expected to give seven items, among them Exit.
        assertEquals(7, menu.size());
        assertEquals("Exit", menu.findItem(R.id.exit).getTitle());

        // Loading another page first shows that the home item loads the start address itself, and
        // not just a leftover last load.
        activity.webView.loadUrl("https://example.com/page");
        shadowOf(activity).clickMenuItem(R.id.home1);
        assertEquals(START, web(activity).getLastLoadedUrl());
        activity.webView.loadUrl("https://example.com/page");
        shadowOf(activity).clickMenuItem(R.id.home2);
        assertEquals(START, web(activity).getLastLoadedUrl());

        visit(activity);
        // Forward before any back has no page to go to, so goForward is never called.
        shadowOf(activity).clickMenuItem(R.id.forword);
        assertEquals(0, web(activity).getGoForwardInvocations());
        shadowOf(activity).clickMenuItem(R.id.back);
        assertEquals(1, web(activity).getGoBackInvocations());
        shadowOf(activity).clickMenuItem(R.id.forword);
        assertEquals(1, web(activity).getGoForwardInvocations());

        // Comparing with a baseline keeps the check on this one click, whatever reloads happened
        // earlier.
        int reloads = web(activity).getReloadInvocations();
        shadowOf(activity).clickMenuItem(R.id.refresh);
        assertEquals(reloads + 1, web(activity).getReloadInvocations());

        shadowOf(activity).clickMenuItem(R.id.share);
        // Share wraps a plain-text SEND intent in a chooser, so the real intent sits in the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is expected to hold the app's Play Store listing link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));

        // Exit opens the same confirmation as the back key instead of finishing at once.
        shadowOf(activity).clickMenuItem(R.id.exit);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void videosOpenOutsideAndFormsAreResent() {
        SuperDryMain activity = start();
        WebViewClient client = web(activity).getWebViewClient();
        for (String url : new String[] {"https://example.com/a.mp4", "https://example.com/b.mov?x=1"}) {
            assertTrue(client.shouldOverrideUrlLoading(activity.webView, url));
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("video/*", view.getType());
            assertEquals(Uri.parse(url), view.getData());
        }
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, "https://example.com/shop"));
        // The extension must end the path: a ".mp4s" segment or a query ending in ".mov" leaves
        // loading to the WebView.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, "https://example.com/shop.mp4s/?q=trailer.mov"));
        // The non-video URLs started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With no video player installed the WebView keeps the video.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, "https://example.com/a.mp4"));

        List<Integer> sent = new ArrayList<>();
        // The handler records each message's what code, so the test can see which of the two
        // messages was sent.
        Handler handler = new Handler(Looper.getMainLooper(), m -> sent.add(m.what));
        client.onFormResubmission(activity.webView, Message.obtain(handler, 1), Message.obtain(handler, 2));
        shadowOf(Looper.getMainLooper()).idle();
        // Of the "don't resend" (1) and "resend" (2) messages, only resend is expected, so forms
        // are always posted again.
        assertEquals(List.of(2), sent);
    }

    @Test
    public void loadErrorShowsTheBundledPage() throws Exception {
        SuperDryMain activity = start();
        // A failed host lookup on the start page makes the client swap in the bundled page.
        web(activity).getWebViewClient().onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP,
                "unreachable", START);
        assertEquals("file:///android_asset/live.html", web(activity).getLastLoadedUrl());
        // Opening the asset throws if live.html is not packaged, so the fallback address points to
        // a real file.
        activity.getAssets().open("live.html").close();
    }

    @Test
    public void downloadIsEnqueuedAndItsCompletionHeard() {
        SuperDryMain activity = start();
        // The content disposition is empty, and the expected destination name is the URL's last
        // segment, catalogue.pdf.
        web(activity).getDownloadListener().onDownloadStart("http://localhost/files/catalogue.pdf",
                "agent", "", "application/pdf", 100);

        ShadowDownloadManager manager = shadowOf(activity.downloadManager);
        assertEquals(1, manager.getRequestCount());
        // downloadId holds the id the enqueue call returned, so the request can be looked up by
        // it.
        DownloadManager.Request request = manager.getRequest(activity.downloadId);
        assertEquals("Downloading...", shadowOf(request).getDescription());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED,
                shadowOf(request).getNotificationVisibility());
        // The file is expected in the public Downloads directory under the name taken from the
        // URL.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), "catalogue.pdf")), shadowOf(request).getDestination());

        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, activity.downloadId);
        List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done);
        // Exactly one receiver is expected for the completion action, so it is registered once per
        // launch.
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof DownloadCompleteReceiver);
        activity.sendBroadcast(done);
        // Idling delivers the broadcast. The test only checks that handling it does not throw.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageFileChooserGetsOnePickedFile() {
        SuperDryMain activity = start();
        List<Uri[]> delivered = new ArrayList<>();
        // Returning true tells the WebView the app will answer the callback. The params are null
        // here, so the chooser must not need them.
        assertTrue(web(activity).getWebChromeClient().onShowFileChooser(activity.webView, delivered::add, null));
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1 is how the activity matches the picker's result back to the pending
        // callback.
        assertEquals(1, picker.requestCode);
        Intent get = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertTrue(get.hasCategory(Intent.CATEGORY_OPENABLE));

        Uri file = Uri.parse("content://files/1");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));
        // A second result is ignored because the callback is used once and then dropped.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(1, delivered.size());
        // Arrays compare by identity, so both sides are wrapped as lists to compare contents.
        assertEquals(List.of(file), List.of(delivered.get(0)));

        web(activity).getWebChromeClient().onShowFileChooser(activity.webView, delivered::add, null);
        picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, delivered.size());
        // A cancelled pick still answers the page, with null instead of an array.
        assertNull(delivered.get(1));
    }
}
