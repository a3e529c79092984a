/*
 * Hands each file download the WebView starts to the system DownloadManager, saving it under the
 * public Downloads folder with a completion notification. It stores the manager and the request id
 * on the activity, where DownloadCompleteReceiver reads them when the download finishes.
 */
package clothing.superdry.appstoreint;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;

import java.io.File;

class FileDownloadListener implements DownloadListener {
    final SuperDryMain activity;
    FileDownloadListener(SuperDryMain activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String download_url, String userAgent,
                                String contentDisposition, String mimetype,
                                long contentLength) {
        // Each download start registers a fresh receiver, and registration comes before the
        // enqueue so the receiver is in place by the time the completion broadcast can arrive.
        BroadcastReceiver onComplete = new DownloadCompleteReceiver(this);
        activity.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        activity.downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

        // The saved file name is the URL's last path segment, so a URL ending in /docs/report.pdf
        // is saved as report.pdf.
        File File_Name = new File(download_url);
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(download_url));

        //Set the title of this download, to be displayed in notifications (if enabled).
        request.setTitle("");
        //Set a description of this download, to be displayed in notifications (if enabled)
        request.setDescription("Downloading...");
        //Save the file into the public Downloads directory
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, File_Name.getName());

        request.setNotificationVisibility(request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The id is kept on the activity so the completion receiver can filter its query by it.
        activity.downloadId = activity.downloadManager.enqueue(request);

        if (File_Name.exists()) {
            File sdCard = Environment
                    .getExternalStorageDirectory();
            File from = new File(sdCard, File_Name.getName());
            File to = new File(sdCard, "*" + File_Name.getName());
            from.renameTo(to);
        }
    }//onDownloadStart
}
