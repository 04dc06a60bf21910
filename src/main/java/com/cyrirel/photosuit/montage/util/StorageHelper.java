/*
 * Answers whether shared external storage is mounted, deletes an image given as a Uri string, and
 * asks the media scanner to look at the app's folder under Pictures.
 */
package com.cyrirel.photosuit.montage.util;

import android.app.ActivityThread;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class StorageHelper {

    public boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        // Read-only media counts as available here, unlike in the writeable check below.
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public boolean isExternalStorageAvailableAndWriteable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Deletes the image behind a content: or file: Uri string; true when it was deleted. */
    public boolean deleteImage(String uriString) {
        Uri uri = Uri.parse(uriString);
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver resolver = ActivityThread.currentApplication().getContentResolver();
            // Deletion counts as done only when the resolver reports at least one removed row.
            return resolver.delete(uri, null, null) > 0;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath()).delete();
        }
        // Any other scheme, or a bare path with no scheme, is left undeleted.
        return false;
    }

    /** Asks the media scanner to index the app's picture folder again. */
    public void refreshGallary(Context context) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Constant.APP_FOLDER_NAME);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(folder)));
    }
}
