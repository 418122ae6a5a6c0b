// Stand-in for StfalconImageViewer (com.stfalcon.imageviewer): a full-screen dialog showing the
// first image (the callers pass one) through the caller's ImageLoader, growing from the tapped
// view; a tap or Back closes it.
package com.stfalcon.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.stfalcon.imageviewer.loader.ImageLoader;

public class StfalconImageViewer<T> {
    private final Dialog mDialog;

    private StfalconImageViewer(Builder<T> builder) {
        Context context = builder.mContext;
        mDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.BLACK);
        // The image is only fitted to the screen in this stub and can't be zoomed, unlike the
        // library, which allows pinch zoom by default.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> mDialog.dismiss());
        mDialog.setContentView(imageView);
        if (builder.mImages.length > 0) {
            builder.mImageLoader.loadImage(imageView, builder.mImages[0]);
        }
        ImageView from = builder.mTransitionView;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        if (from != null && from.getWidth() > 0 && screenWidth > 0) {
            float start = Math.min(1f, from.getWidth() / (float) screenWidth);
            imageView.setScaleX(start);
            imageView.setScaleY(start);
            imageView.animate().scaleX(1f).scaleY(1f).setDuration(200);
        }
    }

    public static class Builder<T> {
        private final Context mContext;
        private final T[] mImages;
        private final ImageLoader<T> mImageLoader;
        private ImageView mTransitionView;

        public Builder(Context context, T[] images, ImageLoader<T> imageLoader) {
            mContext = context;
            mImages = images;
            mImageLoader = imageLoader;
        }

        public Builder<T> withTransitionFrom(ImageView imageView) {
            mTransitionView = imageView;
            return this;
        }

        public StfalconImageViewer<T> show() {
            StfalconImageViewer<T> viewer = new StfalconImageViewer<>(this);
            viewer.mDialog.show();
            return viewer;
        }
    }
}
