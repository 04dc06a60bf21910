package com.cyrirel.photosuit.montage.util;

import android.graphics.Bitmap;

/**
 * Keeps picked photos to a size the editing screens can handle.
 */
public class BitmapManager {
    public static final int MAX_SIDE = 1024;

    /** Scales the bitmap down so its longer side is at most MAX_SIDE, keeping its aspect. */
    public static Bitmap resizeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer <= MAX_SIDE) {
            // Returns the same instance when it is small enough, so callers get no copy in that
            // case.
            return bitmap;
        }
        float scale = (float) MAX_SIDE / longer;
        // For example, 4000×3000 scales by 0.256 to 1024×768. The max(1) stops a very thin image
        // from rounding a side to 0.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }
}
