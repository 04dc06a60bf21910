/*
 * Passes each picked background bitmap to the hosting WallpaperActivity's setBackgroundImage.
 */
package com.cyrirel.photosuit.montage.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyrirel.photosuit.montage.WallpaperActivity;

import java.util.ArrayList;

/** Background thumbnails; a tap sets that image as the background. */
public class WallpaperAdapter extends ImagePickAdapter {

    public WallpaperAdapter(Context mContext, ArrayList<String> urls) {
        super(mContext, urls);
    }

    /**
     * The context must be a WallpaperActivity, or this cast throws ClassCastException.
     */
    @Override
    protected void onImagePicked(Bitmap bitmap) {
        ((WallpaperActivity) mContext).setBackgroundImage(bitmap);
    }
}
