// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper): an image
// the user drags and pinches under a crop rectangle, and the area under that rectangle cut out.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {
    public enum Guidelines { OFF, ON_TOUCH, ON }

    private static final int MAX_IMAGE_SIZE = 2048;

    /** The crop rectangle in view coordinates; empty means the whole view. */
    protected final RectF mCropRect = new RectF();
    private final Matrix mImageMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private Guidelines mGuidelines = Guidelines.OFF;
    /** Set by the crop screen: the crop rectangle is centred in the view with this ratio (0: the image's). */
    private boolean mCropScreen;
    private int mAspectX;
    private int mAspectY;
    private boolean mTouching;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mImageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mImageMatrix);
                return true;
            }
        });
    }

    void setGuidelines(Guidelines guidelines) {
        mGuidelines = guidelines == null ? Guidelines.OFF : guidelines;
        invalidate();
    }

    void setAspectRatio(int aspectX, int aspectY) {
        mCropScreen = true;
        mAspectX = aspectX;
        mAspectY = aspectY;
        resetImage();
    }

    /** Decodes the image scaled down to at most 2048 px a side, then places it to cover the crop rectangle. */
    @Override
    public void setImageURI(Uri uri) {
        Bitmap bitmap = null;
        if (uri != null) {
            try {
                bitmap = decode(uri);
            } catch (IOException | RuntimeException e) {
                Log.w("CropImageView", "Unable to open " + uri, e);
            }
        }
        setImageBitmap(bitmap);
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_IMAGE_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream in = open(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** A Uri without a scheme is a file path, as ImageView.setImageURI takes it. */
    private InputStream open(Uri uri) throws IOException {
        return uri.getScheme() == null ? new FileInputStream(uri.getPath()) : getContext().getContentResolver().openInputStream(uri);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetImage();
    }

    /** Scales the image to just cover the crop rectangle (or the view) and centres it there. */
    protected void resetImage() {
        if (mImageMatrix == null) {
            return; // called from ImageView's constructor
        }
        if (mCropScreen) {
            updateCropRect();
        }
        mImageMatrix.reset();
        Drawable d = getDrawable();
        RectF target = cropTarget();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && !target.isEmpty()) {
            float w = d.getIntrinsicWidth();
            float h = d.getIntrinsicHeight();
            float scale = Math.max(target.width() / w, target.height() / h);
            mImageMatrix.setScale(scale, scale);
            mImageMatrix.postTranslate(target.centerX() - w * scale / 2f, target.centerY() - h * scale / 2f);
        }
        setImageMatrix(mImageMatrix);
        invalidate();
    }

    private void updateCropRect() {
        Drawable d = getDrawable();
        float ax = mAspectX;
        float ay = mAspectY;
        if ((ax <= 0 || ay <= 0) && d != null) {
            ax = d.getIntrinsicWidth();
            ay = d.getIntrinsicHeight();
        }
        float margin = 16 * getResources().getDisplayMetrics().density;
        float availableW = getWidth() - 2 * margin;
        float availableH = getHeight() - 2 * margin;
        if (ax <= 0 || ay <= 0 || availableW <= 0 || availableH <= 0) {
            mCropRect.setEmpty();
            return;
        }
        float scale = Math.min(availableW / ax, availableH / ay);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mCropRect.set(cx - ax * scale / 2f, cy - ay * scale / 2f, cx + ax * scale / 2f, cy + ay * scale / 2f);
    }

    private RectF cropTarget() {
        return mCropRect.isEmpty() ? new RectF(0, 0, getWidth(), getHeight()) : mCropRect;
    }

    /** Moves, and scales up if needed, the image so that it covers the whole crop rectangle. */
    protected void wrapCropBounds() {
        Drawable d = getDrawable();
        RectF target = cropTarget();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || target.isEmpty()) {
            return;
        }
        RectF bounds = imageBounds(d);
        if (bounds.width() < target.width() || bounds.height() < target.height()) {
            float scale = Math.max(target.width() / bounds.width(), target.height() / bounds.height());
            mImageMatrix.postScale(scale, scale, bounds.centerX(), bounds.centerY());
            bounds = imageBounds(d);
        }
        float dx = 0;
        float dy = 0;
        if (bounds.left > target.left) {
            dx = target.left - bounds.left;
        } else if (bounds.right < target.right) {
            dx = target.right - bounds.right;
        }
        if (bounds.top > target.top) {
            dy = target.top - bounds.top;
        } else if (bounds.bottom < target.bottom) {
            dy = target.bottom - bounds.bottom;
        }
        mImageMatrix.postTranslate(dx, dy);
        setImageMatrix(mImageMatrix);
    }

    private RectF imageBounds(Drawable d) {
        RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mImageMatrix.mapRect(bounds);
        return bounds;
    }

    /** Called when a drag or pinch ends; the crop screen keeps its rectangle covered. */
    protected void onGestureEnd() {
        if (mCropScreen) {
            wrapCropBounds();
        }
    }

    /** The part of the image under the crop rectangle, at the decoded image's resolution. */
    Bitmap getCroppedImage() {
        Drawable d = getDrawable();
        if (!(d instanceof BitmapDrawable) || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) d).getBitmap();
        float iw = d.getIntrinsicWidth();
        float ih = d.getIntrinsicHeight();
        RectF area;
        Matrix inverse = new Matrix();
        if (!mCropRect.isEmpty() && mImageMatrix.invert(inverse)) {
            area = new RectF(mCropRect);
            inverse.mapRect(area);
        } else {
            // Not laid out yet: the central area with the asked ratio.
            float w = iw;
            float h = ih;
            if (mAspectX > 0 && mAspectY > 0) {
                float scale = Math.min(iw / mAspectX, ih / mAspectY);
                w = mAspectX * scale;
                h = mAspectY * scale;
            }
            area = new RectF((iw - w) / 2f, (ih - h) / 2f, (iw + w) / 2f, (ih + h) / 2f);
        }
        float sx = source.getWidth() / iw;
        float sy = source.getHeight() / ih;
        int left = clamp(Math.round(area.left * sx), source.getWidth() - 1);
        int top = clamp(Math.round(area.top * sy), source.getHeight() - 1);
        int right = clamp(Math.round(area.right * sx), source.getWidth());
        int bottom = clamp(Math.round(area.bottom * sy), source.getHeight());
        return Bitmap.createBitmap(source, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mCropScreen || mCropRect.isEmpty()) {
            resetImage();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The focus is the centre of the fingers still down; dragging moves the image with it.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float fx = 0;
        float fy = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                fx += event.getX(i);
                fy += event.getY(i);
                count++;
            }
        }
        if (count > 0) {
            fx /= count;
            fy /= count;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                // fall through
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                mLastX = fx;
                mLastY = fy;
                break;
            case MotionEvent.ACTION_MOVE:
                mImageMatrix.postTranslate(fx - mLastX, fy - mLastY);
                setImageMatrix(mImageMatrix);
                mLastX = fx;
                mLastY = fy;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                onGestureEnd();
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mCropScreen || mCropRect.isEmpty()) {
            return;
        }
        // Dim outside the crop rectangle, then its border and, when asked, the rule-of-thirds lines.
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(mCropRect, Path.Direction.CW);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x99000000);
        canvas.drawPath(outside, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        canvas.drawRect(mCropRect, mPaint);
        if (mGuidelines == Guidelines.ON || (mGuidelines == Guidelines.ON_TOUCH && mTouching)) {
            mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
            for (int i = 1; i < 3; i++) {
                float x = mCropRect.left + mCropRect.width() * i / 3f;
                float y = mCropRect.top + mCropRect.height() * i / 3f;
                canvas.drawLine(x, mCropRect.top, x, mCropRect.bottom, mPaint);
                canvas.drawLine(mCropRect.left, y, mCropRect.right, y, mPaint);
            }
        }
    }
}
