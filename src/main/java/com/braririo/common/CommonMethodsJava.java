package com.braririo.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.braririo.network.FileUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CommonMethodsJava {

    /**
     * Parses the model master (KEY_ALL_MODEL_MASTER, the text of AllGlassModels.txt or
     * AllPrintedModels.txt), a JSON object {"Brand":["Model",...],...}, into company name to model
     * names, in file order. An empty or unreadable master gives an empty map.
     */
    public static Map<String, ?> generateCategory() {
        String master = MyPreference.Companion.getAppPrefString("KEY_ALL_MODEL_MASTER", "");
        LinkedHashMap<String, ArrayList<String>> category = null;
        try {
            category = new Gson().fromJson(master, new TypeToken<LinkedHashMap<String, ArrayList<String>>>() {}.getType());
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return category != null ? category : new LinkedHashMap<String, ArrayList<String>>();
    }

    /**
     * A file path for a file or content Uri: the file's own path, the media store's path, or else
     * a copy of the content in a temporary file. Null when the content cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        try {
            return FileUtil.from(context, uri).getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
