package com.braririo.common.texteditingsticker;

import android.content.Context;

public class ImageUtils {

    /**
     * Converts dp to whole pixels with the context's display density, rounded to the nearest
     * pixel: 25 dp at density 2.625 is 66.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
