package com.braririo.common;

import android.content.Context;
import android.graphics.RectF;

import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * The editors' photo view. The user drags and pinches the photo inside the crop rectangle (the
 * printable area). setImageToWrapCropBounds() moves, and scales up if needed, the photo so that it
 * covers the rectangle; with auto-scale on (the default) that is done again after every gesture.
 */
public class CustomCropImageView extends CropImageView {

    /** Told the new crop rectangle whenever setCropRect changes it. */
    public interface CropBoundsChangeListener {
        void onCropBoundsChanged(RectF cropRect);
    }

    private boolean autoScale = true;
    private CropBoundsChangeListener cropBoundsChangeListener;

    public CustomCropImageView(Context context) {
        super(context);
    }

    public void setCropRect(RectF cropRect) {
        mCropRect.set(cropRect);
        if (autoScale) {
            wrapCropBounds();
        }
        invalidate();
        if (cropBoundsChangeListener != null) {
            cropBoundsChangeListener.onCropBoundsChanged(new RectF(mCropRect));
        }
    }

    public boolean isAutoScale() {
        return autoScale;
    }

    public void setAutoScale(boolean autoScale) {
        this.autoScale = autoScale;
    }

    public void setImageToWrapCropBounds() {
        wrapCropBounds();
    }

    public void setCropBoundsChangeListener(CropBoundsChangeListener listener) {
        cropBoundsChangeListener = listener;
    }

    @Override
    protected void onGestureEnd() {
        if (autoScale) {
            wrapCropBounds();
        }
    }
}
