// Stand-in for DownloadManagerPlus's download record (ir.siaray.downloadmanagerplus.model): passed to
// every listener call; the callers read none of its members.
package ir.siaray.downloadmanagerplus.model;

public class DownloadItem {
}
