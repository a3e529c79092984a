/*
 * Listens for the system's download-complete broadcast on behalf of FileDownloadListener and looks
 * up the finished download's status through the activity's download manager.
 */
package clothing.superdry.appstoreint;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

class DownloadCompleteReceiver extends BroadcastReceiver {
    final FileDownloadListener owner;
    DownloadCompleteReceiver(FileDownloadListener listener) {
        super();
        owner = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            long downloadId = intent
                    .getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DownloadManager.Query query = new DownloadManager.Query();
            // The query filters on the id the activity saved when FileDownloadListener enqueued
            // its request, so the lookup depends on that enqueue having run first.
            query.setFilterById(owner.activity.downloadId);
            Cursor c = owner.activity.downloadManager.query(query);
            // An empty cursor, as when the download has been removed, skips the status read.
            if (c.moveToFirst()) {
                int columnIndex = c
                        .getColumnIndex(DownloadManager.COLUMN_STATUS);
                c.getInt(columnIndex);
            }
        }
    }
}
