/*
 * Produces a blurred bitmap, either from what a view currently draws or from a given bitmap.
 * blur(View) renders the view into an ARGB_8888 bitmap through getScreenshot and passes it to
 * blur(Context, Bitmap, float) with the fixed radius. That method shrinks the source, runs
 * RenderScript's intrinsic blur on it and returns the smaller result. Each call creates and
 * destroys its own RenderScript objects.
 */
package com.braririo.module.covereditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

public class BlurBuilder {
    /**
     * Passed to ScriptIntrinsicBlur.setRadius, which accepts values above 0 and up to 25.
     */
    private static final float BLUR_RADIUS = 7.5f;

    /**
     * The output keeps this fraction of the source size and is not scaled back up, so a 1000x500
     * source gives a 400x200 blurred bitmap.
     */
    private static final float BITMAP_SCALE = 0.4f;

    public static Bitmap blur(View view) {
        Bitmap input = getScreenshot(view);
        return blur(view.getContext(), input, BLUR_RADIUS);
    }

    public static Bitmap blur(Context context, Bitmap src, float radius) {

        // Blur a downscaled copy to keep the RenderScript pass cheap
        Bitmap overlay = Bitmap.createScaledBitmap(src, Math.round(src.getWidth() * BITMAP_SCALE),
                Math.round(src.getHeight() * BITMAP_SCALE), false);

        // Copy with the same size and config as the shrunk input, so the output allocation matches
        // the input allocation.
        Bitmap outputBitmap = Bitmap.createBitmap(overlay);
        final RenderScript rs = RenderScript.create(context);
        final ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        final Allocation tmpIn = Allocation.createFromBitmap(rs, overlay);
        final Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        intrinsicBlur.setRadius(radius);
        intrinsicBlur.setInput(tmpIn);
        intrinsicBlur.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        intrinsicBlur.destroy();
        rs.destroy();
        return outputBitmap;

    }

    private static Bitmap getScreenshot(View v) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }
}
