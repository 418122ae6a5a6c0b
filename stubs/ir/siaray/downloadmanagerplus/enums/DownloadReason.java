// Stand-in for DownloadManagerPlus's failure reasons (ir.siaray.downloadmanagerplus.enums).
package ir.siaray.downloadmanagerplus.enums;

public enum DownloadReason {
    /** The server answered with a status other than 2xx. */
    ERROR_UNHANDLED_HTTP_CODE,
    /** The connection or the file failed while downloading. */
    ERROR_HTTP_DATA_ERROR
}
