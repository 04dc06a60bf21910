/*
 * Erases parts of the session's main image by painting transparent circles into a mutable copy,
 * and on OK stores that copy as the main image. Each touch is mapped from view coordinates into
 * bitmap pixels through the inverse image matrix, so the eraser size and offset are screen
 * distances whatever the image's scale. Back returns RESULT_CANCELED without changing the session.
 */
package com.cyrirel.photosuit.montage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cyrirel.photosuit.montage.util.SharedPrefs;

/**
 * Erases the background of the session's main image: a finger stroke clears a circle of radius
 * pref "eraser_size" at the touch point moved up by pref "eraser_offset", so the finger does not
 * hide the spot being erased.
 */
public class EraseActivity extends ParentActivity {
    ImageView ic_img_back, img_ok, imgErase;
    Bitmap erasedBitmap;
    private Canvas canvas;
    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;
    private int eraserSize, eraserOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erase_activity);
        initUI();
        initClickEvents();
        displayAdmobBanner();
    }

    @Override
    public void initUI() {
        ic_img_back = findViewById(R.id.ic_img_back);
        img_ok = findViewById(R.id.img_ok);
        imgErase = findViewById(R.id.imgErase);
        // A mutable ARGB_8888 copy lets the canvas draw into it and keeps an alpha channel for
        // cleared pixels. The session image stays unchanged until OK.
        erasedBitmap = session.getBitmapMainImage().copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(erasedBitmap);
        eraser.setColor(Color.TRANSPARENT);
        // CLEAR makes covered pixels fully transparent, whatever the paint colour.
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStrokeCap(Paint.Cap.ROUND);
        imgErase.setImageBitmap(erasedBitmap);
        eraserSize = SharedPrefs.getInt(this, "eraser_size");
        eraserOffset = SharedPrefs.getInt(this, "eraser_offset");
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
                session.setBitmapMainImage(erasedBitmap);
                setResult(RESULT_OK);
                finish();
            }
        });
        imgErase.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                erase(event);
                return true;
            }
        });
    }

    private void erase(MotionEvent event) {
        Matrix inverse = new Matrix();
        imgErase.getImageMatrix().invert(inverse);
        // The offset is subtracted in view pixels before mapping, so it lifts the spot by the same
        // screen distance at any zoom.
        float[] point = {event.getX(), event.getY() - eraserOffset};
        inverse.mapPoints(point);
        // mapRadius turns the screen radius into bitmap pixels; for an image shown at half size,
        // 20 becomes 40.
        float radius = inverse.mapRadius(eraserSize);
        // On touch-down the last point belongs to an earlier stroke, so only later events draw a
        // line from it. That round-capped line is as wide as the circle and fills the gaps between
        // touch samples.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            eraser.setStrokeWidth(radius * 2);
            canvas.drawLine(lastX, lastY, point[0], point[1], eraser);
        }
        canvas.drawCircle(point[0], point[1], radius, eraser);
        lastX = point[0];
        lastY = point[1];
        // The bitmap is changed in place, so the view must be told to redraw.
        imgErase.invalidate();
    }
}
