package com.braririo.module.orderonwhatsapp;

import android.content.Context;
import android.net.Uri;

import com.braririo.common.CommonMethodsJava;

public final class FileUtils {
    private FileUtils() {
    }

    /** The file path behind a picked image: see CommonMethodsJava.getPath. */
    public static String getPath(Context context, Uri uri) {
        return CommonMethodsJava.getPath(context, uri);
    }
}
