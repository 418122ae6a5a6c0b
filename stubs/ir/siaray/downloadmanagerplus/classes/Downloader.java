// Stand-in for DownloadManagerPlus's Downloader (ir.siaray.downloadmanagerplus.classes): downloads a
// URL with HttpURLConnection on a background thread into the given folder and file, telling the
// listener on the main thread. URLs on the fonts hosts the app names (fonts.example, cdn.example)
// are fetched from the app's font_host setting instead, keeping their path.
package ir.siaray.downloadmanagerplus.classes;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import ir.siaray.downloadmanagerplus.enums.DownloadReason;
import ir.siaray.downloadmanagerplus.interfaces.DownloadListener;
import ir.siaray.downloadmanagerplus.model.DownloadItem;

public class Downloader {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final long REPORT_INTERVAL_MS = 250;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mUrl;
    private DownloadListener mListener;
    private String mDirectory;
    private String mFileName;

    private Downloader(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Downloader getInstance(Context context) {
        return new Downloader(context);
    }

    public Downloader setUrl(String url) {
        mUrl = url;
        return this;
    }

    public Downloader setListener(DownloadListener listener) {
        mListener = listener;
        return this;
    }

    /** Every network is allowed here. */
    public Downloader setAllowedOverMetered(boolean allowed) {
        return this;
    }

    public Downloader setDestinationDir(String directory, String fileName) {
        mDirectory = directory;
        mFileName = fileName;
        return this;
    }

    /** No system notification is shown here. */
    public Downloader setNotificationVisibility(int visibility) {
        return this;
    }

    /** No list of downloads is kept here. */
    public Downloader setKeptAllDownload(boolean keep) {
        return this;
    }

    /** Starts downloading with the settings made so far; the builder may then be set up for another file. */
    public void start() {
        final int id = NEXT_ID.getAndIncrement();
        final String url = hostedUrl(mUrl);
        final File file = new File(mDirectory, mFileName);
        final DownloadListener listener = mListener;
        new Thread(() -> download(id, url, file, listener), "Downloader-" + id).start();
    }

    private String hostedUrl(String url) {
        Uri uri = Uri.parse(url);
        if (!"fonts.example".equals(uri.getHost()) && !"cdn.example".equals(uri.getHost())) {
            return url;
        }
        int setting = mContext.getResources().getIdentifier("font_host", "string", mContext.getPackageName());
        if (setting == 0) {
            return url;
        }
        String host = mContext.getString(setting).replaceAll("/+$", "");
        String query = uri.getEncodedQuery();
        return host + uri.getEncodedPath() + (query != null ? "?" + query : "");
    }

    private void download(int id, String url, File file, DownloadListener listener) {
        DownloadItem item = new DownloadItem();
        post(listener, l -> l.onPending(id, 0, -1, item));
        HttpURLConnection connection = null;
        int code = 0;
        int done = 0;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            code = connection.getResponseCode();
            if (code / 100 != 2) {
                final int status = code;
                post(listener, l -> l.onFail(id, DownloadReason.ERROR_UNHANDLED_HTTP_CODE, status, 0, item));
                return;
            }
            final int total = connection.getContentLength();
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            // Written beside the target and renamed at the end, so a half file is never taken for a whole one.
            File part = new File(file.getPath() + ".part");
            long lastReport = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= REPORT_INTERVAL_MS) {
                        lastReport = now;
                        final int soFar = done;
                        final float progress = total > 0 ? soFar * 100f / total : 0f;
                        post(listener, l -> l.onRunning(id, soFar, total, progress, item));
                    }
                }
            }
            if (!part.renameTo(file)) {
                throw new IOException("Cannot move " + part + " to " + file);
            }
            post(listener, l -> l.onComplete(id, item));
        } catch (IOException e) {
            e.printStackTrace();
            final int status = code;
            final int soFar = done;
            post(listener, l -> l.onFail(id, DownloadReason.ERROR_HTTP_DATA_ERROR, status, soFar, item));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private interface Call {
        void on(DownloadListener listener);
    }

    private void post(DownloadListener listener, Call call) {
        if (listener != null) {
            mMainHandler.post(() -> call.on(listener));
        }
    }
}
