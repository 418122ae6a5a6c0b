package com.braririo.common.downloadManager;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.renlatia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one font file on a background thread to destinationDir + fileName. The file is written
 * under a temporary name and renamed when complete, because the callers take an existing file as a
 * finished download. A failed download leaves nothing behind, so the next check starts it again.
 */
public class DownloadFontTask extends AsyncTask<String, Void, Boolean> {
    private final Context context;
    private final String destinationDir;
    private final String fileName;

    public DownloadFontTask(Context context, String destinationDir, String fileName) {
        this.context = context.getApplicationContext();
        this.destinationDir = destinationDir;
        this.fileName = fileName;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        File dir = new File(destinationDir);
        File target = new File(dir, fileName);
        File part = new File(dir, fileName + ".part");
        HttpURLConnection connection = null;
        try {
            dir.mkdirs();
            connection = (HttpURLConnection) new URL(fontUrl(urls[0])).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("DownloadFontTask", fileName + ": HTTP " + connection.getResponseCode());
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            return part.renameTo(target);
        } catch (Exception e) {
            Log.e("DownloadFontTask", fileName + ": " + e);
            return false;
        } finally {
            part.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The callers name font hosts that cannot be reached from here (fonts.example, cdn.example);
     * their scheme and host are replaced by the app's font_host setting, the path is kept. The
     * path is encoded again, since font names hold spaces.
     */
    private String fontUrl(String url) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().path(uri.getPath());
        String host = uri.getHost();
        if ("fonts.example".equals(host) || "cdn.example".equals(host)) {
            Uri fontHost = Uri.parse(context.getString(R.string.font_host));
            builder.scheme(fontHost.getScheme()).encodedAuthority(fontHost.getEncodedAuthority());
        }
        return builder.build().toString();
    }
}
