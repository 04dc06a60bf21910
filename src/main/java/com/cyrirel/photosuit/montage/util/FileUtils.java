/*
 * Turns a file: or MediaStore content: Uri into a File, taking the path straight from the Uri or
 * from the DATA column of the first row the content resolver returns.
 */
package com.cyrirel.photosuit.montage.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class FileUtils {

    /** The file behind a file: Uri or a MediaStore content: Uri, else null. */
    public static File getFile(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            // An empty or null cursor, a missing column or a query error all end in null rather
            // than an exception, and any other scheme also gives null.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    return path == null ? null : new File(path);
                }
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
