// Stand-in for dhaval2404 ImagePicker (com.github.dhaval2404.imagepicker): takes a picture with the
// camera (ImagePickerActivity) and answers the caller's request code with the picture's file Uri
// as the result intent's data.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity mActivity;

        Builder(Activity activity) {
            mActivity = activity;
        }

        /** The camera is the only source this stand-in offers. */
        public Builder cameraOnly() {
            return this;
        }

        public void start(int requestCode) {
            mActivity.startActivityForResult(new Intent(mActivity, ImagePickerActivity.class), requestCode);
        }
    }
}
