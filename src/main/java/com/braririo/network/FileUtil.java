/*
 * Saves bitmaps as JPEG files and copies content URIs into local files. getNewFile builds a .jpg
 * path named by timestamp, under a Pictures subfolder from getFolderName when external storage is
 * mounted and in the app's files directory otherwise. saveImageToGallery then writes a bitmap into
 * that File. from() names a temp file after the URI's last path segment and streams the content
 * into it through copy.
 */
package com.braririo.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {
    private static final String TAG = "FileUtil";
    /**
     * Returns the subfolder's absolute path, creating it if needed, or "" when mkdirs fails;
     * getNewFile treats "" as that failure.
     */
    public static String getFolderName(String folderName) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        if (!folder.exists()) {
            boolean isMkdir = folder.mkdirs();
            if (!isMkdir) return "";
        }
        return folder.getAbsolutePath();
    }

    /**
     * True only for the exact MEDIA_MOUNTED state, so a read-only mount yields false.
     */
    public static boolean isSDAvailable() {
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    public static File getNewFile(Context context, String filFolder) {

        // The pattern is the current millis written as digits, which SimpleDateFormat copies as
        // literal text, so 12345 gives "12345.jpg"; two calls in the same millisecond get the same
        // name.
        String newName = new SimpleDateFormat(System.currentTimeMillis() + "", Locale.CHINA).format(new Date());
        String filePath;
        if (isSDAvailable()) {
            String folderPath = getFolderName(filFolder);
            // A folder that cannot be made gives "", which would put the file at the root: use the app's own folder then.
            if (TextUtils.isEmpty(folderPath)) folderPath = context.getFilesDir().getPath();
            filePath = folderPath + File.separator + newName + ".jpg";
        } else {
            String path = context.getFilesDir().getPath();
            filePath = path + File.separator + newName + ".jpg";
        }

        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        return new File(filePath);
    }

    /**
     * Writes JPEG at quality 100, or 20 when isCompress is true, replacing any earlier content of
     * file.
     */
    public static File saveImageToGallery(File file, Bitmap bmp, Boolean isCompress) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Log.e("test"," isCompress =  "+isCompress);
            if(!isCompress)
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            else
            bmp.compress(Bitmap.CompressFormat.JPEG, 20, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing was saved: null rather than the file.
            return null;
        }
        Log.e(TAG, "saveImageToGallery: the path of bmp is.. " + file.getAbsolutePath()+"  "+isCompress);

        return file;

    }


    /**
     * A null stream from the resolver leaves the renamed file empty; the file is marked for
     * deletion when the VM exits.
     */
    public static File from(Context context, Uri uri) throws IOException {
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        String fileName = getFileName(context, uri);
        String[] splitName = splitFileName(fileName);
        // File.createTempFile rejects prefixes shorter than three characters, so a name like
        // "a.png" gets a longer prefix; the temp name is replaced by the original name below.
        File tempFile = File.createTempFile(splitName[0] + "_tmp", splitName[1]);
        tempFile = rename(tempFile, fileName);
        tempFile.deleteOnExit();
        // A temp file that cannot be opened throws here; both streams are closed even if the copy fails.
        try (InputStream in = inputStream; FileOutputStream out = new FileOutputStream(tempFile)) {
            if (in != null) {
                copy(in, out);
            }
        }
        return tempFile;
    }

    /**
     * Splits at the last dot and keeps the dot with the extension: "photo.v2.jpg" gives
     * {"photo.v2", ".jpg"} and "README" gives {"README", ""}.
     */
    private static String[] splitFileName(String fileName) {
        String name = fileName;
        String extension = "";
        int i = fileName.lastIndexOf(".");
        if (i != -1) {
            name = fileName.substring(0, i);
            extension = fileName.substring(i);
        }

        return new String[]{name, extension};
    }

    private static String getFileName(Context context, Uri uri) {
        String result = null;
        if (uri == null) return result;
        // Last path segment after '/', or null when the path has no '/'
        String path = uri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            // For "/docs/photo.jpg" the last slash is at index 5, giving "photo.jpg"; a trailing
            // slash gives "".
            result = path.substring(cut + 1);
        }
        return result;
    }

    /**
     * Deletes any file already at the target, then moves; the target File is returned whether or
     * not renameTo succeeded.
     */
    private static File rename(File file, String newName) {
        File newFile = new File(file.getParent(), newName);
        if (!newFile.equals(file)) {
            if (newFile.exists() && newFile.delete()) {
                Log.d(TAG, "Delete old " + newName + " file");
            }
            if (file.renameTo(newFile)) {
                Log.d(TAG, "Rename file to " + newName);
            }
        }
        return newFile;
    }

    private static final int EOF = -1;
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    /**
     * Copies in 4096-byte reads until -1 and returns the byte total; closing the streams is left
     * to the caller.
     */
    private static long copy(InputStream input, OutputStream output) throws IOException {
        long count = 0;
        int n = 0;
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        while (EOF != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }


}
