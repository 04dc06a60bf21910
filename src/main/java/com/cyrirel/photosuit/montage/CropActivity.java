/*
 * Lets the user mark a rectangle on the session's main image and, on OK, replaces that image with
 * the marked part. Touches are mapped through the inverse of the image view's matrix into bitmap
 * pixels and stored as cropRect. They are then mapped forward again to place the selection
 * overlay, so cropRect stays in bitmap coordinates whatever the view's scaling. Back returns
 * RESULT_CANCELED and leaves the session as it was; OK always returns RESULT_OK.
 */
package com.cyrirel.photosuit.montage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows the session's main image; the user drags a rectangle over it and OK crops the image to
 * that rectangle (with no rectangle the image stays whole).
 */
public class CropActivity extends ParentActivity {
    ImageView ic_img_back, img_ok, imgCrop;
    View viewSelection;
    Bitmap bitmap;
    /** The dragged rectangle in bitmap pixels, or null while none is drawn. */
    RectF cropRect;
    /**
     * Bitmap-pixel point where the current drag began; each later event of the gesture supplies
     * the opposite corner.
     */
    private float startX, startY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_activity);
        initUI();
        initClickEvents();
        displayAdmobBanner();
    }

    @Override
    public void initUI() {
        ic_img_back = findViewById(R.id.ic_img_back);
        img_ok = findViewById(R.id.img_ok);
        imgCrop = findViewById(R.id.imgCrop);
        viewSelection = findViewById(R.id.viewSelection);
        bitmap = session.getBitmapMainImage();
        imgCrop.setImageBitmap(bitmap);
    }

    @Override
    public void initClickEvents() {
        ic_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                goBack();
            }
        });
        img_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCrop();
            }
        });
        imgCrop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // View coordinates become bitmap pixels, then are clamped to the bitmap edges so
                // the rectangle cannot leave the image. For example, a bitmap drawn at scale 0.5
                // with a 20 px left offset maps touch x 270 to (270 - 20) / 0.5 = 500.
                float[] point = {event.getX(), event.getY()};
                Matrix inverse = new Matrix();
                imgCrop.getImageMatrix().invert(inverse);
                inverse.mapPoints(point);
                float x = Math.max(0, Math.min(bitmap.getWidth(), point[0]));
                float y = Math.max(0, Math.min(bitmap.getHeight(), point[1]));
                // A new touch drops the old rectangle. Every later event of the gesture, including
                // the lift, spans from the start to the current point, and min/max keep it
                // positive when dragging up or left.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startX = x;
                    startY = y;
                    cropRect = null;
                } else {
                    cropRect = new RectF(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
                }
                showSelection();
                return true;
            }
        });
    }

    private void showSelection() {
        if (cropRect == null) {
            viewSelection.setVisibility(View.GONE);
            return;
        }
        RectF onScreen = new RectF();
        imgCrop.getImageMatrix().mapRect(onScreen, cropRect);
        // The overlay is placed by margins, so its parent must be a FrameLayout or this cast
        // throws.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewSelection.getLayoutParams();
        params.width = Math.round(onScreen.width());
        params.height = Math.round(onScreen.height());
        params.leftMargin = Math.round(onScreen.left);
        params.topMargin = Math.round(onScreen.top);
        viewSelection.setLayoutParams(params);
        viewSelection.setVisibility(View.VISIBLE);
    }

    public void doCrop() {
        if (cropRect != null) {
            int left = Math.round(cropRect.left);
            int top = Math.round(cropRect.top);
            // Width and height come from rounded edges: left 10.4 and right 50.6 give 10 and 51,
            // so width is 41. The clamping keeps right at most the bitmap width, so the crop stays
            // inside the bitmap.
            int width = Math.round(cropRect.right) - left;
            int height = Math.round(cropRect.bottom) - top;
            // A tap without a drag leaves a zero-size rectangle; it is skipped because
            // createBitmap rejects a zero width or height.
            if (width > 0 && height > 0) {
                session.setBitmapMainImage(Bitmap.createBitmap(bitmap, left, top, width, height));
            }
        }
        setResult(RESULT_OK);
        finish();
    }
}
