// Stand-in for dhaval2404 ImagePicker's camera screen (com.github.dhaval2404.imagepicker): asks the
// camera app for a picture into a new cache file (or saves the thumbnail the camera returns) and
// finishes with that file's Uri as the result intent's data.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImagePickerActivity extends Activity {
    private static final int CAMERA_REQUEST = 1;
    private static final String KEY_FILE = "file";

    private File mFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFile = (File) savedInstanceState.getSerializable(KEY_FILE);
            return;
        }
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (camera.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "No camera app found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        mFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
        startActivityForResult(camera, CAMERA_REQUEST);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_FILE, mFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK && mFile != null) {
            // A camera that did not write the file may still have returned a thumbnail.
            Bitmap thumbnail = data != null ? data.getParcelableExtra("data") : null;
            if (mFile.length() == 0 && thumbnail != null) {
                try (OutputStream out = new FileOutputStream(mFile)) {
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (mFile.length() > 0) {
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(mFile)));
            }
        }
        finish();
    }
}
