/*
 * Passes each picked sticker bitmap to the hosting StickerActivity's doAddSticker.
 */
package com.cyrirel.photosuit.montage.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyrirel.photosuit.montage.StickerActivity;

import java.util.ArrayList;

/** Sticker thumbnails; a tap adds that sticker. */
public class StickerDialogAdapter extends ImagePickAdapter {

    public StickerDialogAdapter(Context mContext, ArrayList<String> urls) {
        super(mContext, urls);
    }

    /**
     * The context must be a StickerActivity, or this cast throws ClassCastException.
     */
    @Override
    protected void onImagePicked(Bitmap bitmap) {
        ((StickerActivity) mContext).doAddSticker(bitmap);
    }
}
