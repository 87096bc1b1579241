package com.seldatra.sharemoneybook.util;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.seldatra.sharemoneybook.common.GlobalApplication;

/**
 * Image file helpers.
 */
public class ImageUtil {

    /**
     * The file path behind a picked image: the media store's data column for a content uri, the
     * path itself for a file uri.
     */
    public static String getImageFilePath(Uri uri) {
        if ("content".equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            try (Cursor cursor = GlobalApplication.getGlobalApplicationContext().getContentResolver()
                    .query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (column >= 0 && cursor.getString(column) != null) {
                        return cursor.getString(column);
                    }
                }
            }
        }
        return uri.getPath();
    }
}
