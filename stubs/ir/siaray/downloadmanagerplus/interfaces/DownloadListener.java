// Stand-in for DownloadManagerPlus's listener (ir.siaray.downloadmanagerplus.interfaces): told on the
// main thread how one download goes. The stand-in never pauses or cancels a download.
package ir.siaray.downloadmanagerplus.interfaces;

import ir.siaray.downloadmanagerplus.enums.DownloadReason;
import ir.siaray.downloadmanagerplus.model.DownloadItem;

public interface DownloadListener {
    void onComplete(int downloadId, DownloadItem item);

    void onPause(int downloadId, DownloadReason reason, int bytesDownloadedSoFar, int bytesTotal, DownloadItem item);

    void onPending(int downloadId, int bytesDownloadedSoFar, int bytesTotal, DownloadItem item);

    /** code is the HTTP status, or 0 when none came. */
    void onFail(int downloadId, DownloadReason reason, int code, int bytesDownloadedSoFar, DownloadItem item);

    void onCancel(int downloadId, int bytesDownloadedSoFar, DownloadItem item);

    /** bytesTotal is -1 when the server did not tell; progress is in percent (0 then). */
    void onRunning(int downloadId, int bytesDownloadedSoFar, int bytesTotal, float progress, DownloadItem item);
}
