/*
 * Builds the montage screen from bitmaps held in the session: the background, the user's photo,
 * the suit and its overlay, plus text and sticker images returned by other screens. Those screens
 * are started with request codes, and their results arrive in onActivityResult. It reads the new
 * bitmap from the session and either adds it as a draggable view or replaces the background.
 * DragListener moves the user's photo when attached to the frame, and moves each added view when
 * attached to it. Saving draws the whole frame into one bitmap, writes it as a JPEG and hands the
 * file URI to the saved photo screen.
 */
package com.cyrirel.photosuit.montage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrirel.photosuit.montage.adapter.PhotoSuitHorizontalListAdapter;
import com.cyrirel.photosuit.montage.util.Constant;
import com.cyrirel.photosuit.montage.util.SharedPrefs;
import com.cyrirel.photosuit.montage.util.StorageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Composes the picture. Layers from the bottom: background, the user's photo (draggable), the
 * suit and its overlay; text and stickers are added on top as draggable views.
 */
public class EditorActivity extends ParentActivity {
    /**
     * Request codes that tell onActivityResult which screen answered, and so which session bitmap
     * to read.
     */
    static final int REQUEST_TEXT = 201;
    static final int REQUEST_STICKER = 202;
    static final int REQUEST_BACKGROUND = 203;

    public ImageView imgPhotoSuit, imgPhotoSuitOverlay;
    public ProgressBar pSpinnerProgress;
    /**
     * The unmirrored suit bitmaps; a flip always derives the shown images from these, never from
     * the images on screen.
     */
    public Bitmap currentBitmap, currentBitmapOverlay;
    /** 1 while suit and overlay show as loaded, 2 while they are mirrored. */
    public int currentFlipType = 1;

    FrameLayout frmEditor;
    ImageView imgBackgroundLayer, imgUserPhoto;
    ImageView ic_img_back, imgFlip, imgAddText, imgAddSticker, imgAddBackground, img_save;
    RecyclerView recyclerSuit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_activity);
        initUI();
        initClickEvents();
        initSuitList();
        displayAdmobBanner();
    }

    @Override
    public void initUI() {
        frmEditor = findViewById(R.id.frmEditor);
        imgBackgroundLayer = findViewById(R.id.imgBackgroundLayer);
        imgUserPhoto = findViewById(R.id.imgUserPhoto);
        imgPhotoSuit = findViewById(R.id.imgPhotoSuit);
        imgPhotoSuitOverlay = findViewById(R.id.imgPhotoSuitOverlay);
        pSpinnerProgress = findViewById(R.id.pSpinnerProgress);
        ic_img_back = findViewById(R.id.ic_img_back);
        imgFlip = findViewById(R.id.imgFlip);
        imgAddText = findViewById(R.id.imgAddText);
        imgAddSticker = findViewById(R.id.imgAddSticker);
        imgAddBackground = findViewById(R.id.imgAddBackground);
        img_save = findViewById(R.id.img_save);
        recyclerSuit = findViewById(R.id.recyclerSuit);

        // The session must already hold the main image and both template bitmaps when this screen
        // opens.
        imgUserPhoto.setImageBitmap(session.getBitmapMainImage());
        currentBitmap = session.getTemplateBitmap();
        currentBitmapOverlay = session.getTemplateOverlayBitmap();
        imgPhotoSuit.setImageBitmap(currentBitmap);
        imgPhotoSuitOverlay.setImageBitmap(currentBitmapOverlay);
    }

    @Override
    public void initClickEvents() {
        // The suit and overlay are not clickable, so a drag on the picture reaches the frame and
        // moves the photo under the suit.
        frmEditor.setOnTouchListener(new DragListener(imgUserPhoto));
        ic_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayDialogBack(EditorActivity.this);
            }
        });
        imgFlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is toggled first so that flipped() sees the new value. Going from 1 to
                // 2 mirrors both images, and going back to 1 shows the stored bitmaps again, so
                // repeated flips never add up.
                currentFlipType = currentFlipType == 1 ? 2 : 1;
                imgPhotoSuit.setImageBitmap(flipped(currentBitmap));
                imgPhotoSuitOverlay.setImageBitmap(flipped(currentBitmapOverlay));
            }
        });
        imgAddText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(EditorActivity.this, AddTextActivity.class), REQUEST_TEXT);
            }
        });
        imgAddSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(EditorActivity.this, StickerActivity.class), REQUEST_STICKER);
            }
        });
        imgAddBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(EditorActivity.this, WallpaperActivity.class), REQUEST_BACKGROUND);
            }
        });
        img_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePhoto();
            }
        });
    }

    /** The photoframes of the cached template feed, to swap the suit. */
    private void initSuitList() {
        ArrayList<HashMap<String, String>> suits = new ArrayList<>();
        try {
            // Each frame needs both image keys. A missing key or unparsable JSON throws and keeps
            // the suits added before it, and the list is still attached even if empty.
            JSONArray frames = new JSONObject(SharedPrefs.getString(this, "template_json")).getJSONArray("photoframe");
            for (int i = 0; i < frames.length(); i++) {
                JSONObject frame = frames.getJSONObject(i);
                HashMap<String, String> suit = new HashMap<>();
                suit.put("photoframe_image", frame.getString("photoframe_image"));
                suit.put("photoframe_overlay_image", frame.getString("photoframe_overlay_image"));
                suits.add(suit);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recyclerSuit.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerSuit.setAdapter(new PhotoSuitHorizontalListAdapter(this, suits));
    }

    /** The bitmap as loaded while currentFlipType is 1, mirrored while it is 2. */
    private Bitmap flipped(Bitmap bitmap) {
        if (bitmap == null || currentFlipType == 1) {
            return bitmap;
        }
        // A horizontal scale of -1 mirrors left to right; createBitmap shifts the result back to
        // the origin, so width and height stay the same.
        Matrix mirror = new Matrix();
        mirror.preScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mirror, false);
    }

    private void addDraggable(Bitmap bitmap) {
        ImageView view = new ImageView(this);
        view.setImageBitmap(bitmap);
        // Added last, the view is drawn above the photo, the suit and earlier additions, starting
        // at the frame's centre. Dragging then moves it by translation, not by layout.
        frmEditor.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        view.setOnTouchListener(new DragListener(view));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed screen leaves the composition as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_TEXT) {
            addDraggable(session.getBitmapTextSticker());
        } else if (requestCode == REQUEST_STICKER) {
            addDraggable(session.getStickerBitmap());
        } else if (requestCode == REQUEST_BACKGROUND) {
            imgBackgroundLayer.setImageBitmap(session.getBitmapBackgroundImage());
        }
    }

    /**
     * Renders the composition into a JPEG under Pictures/APP_FOLDER_NAME, asks the gallery to
     * index it and opens the saved photo screen.
     */
    public void savePhoto() {
        // The frame must be laid out, because createBitmap throws on a zero width or height. The
        // bitmap has the frame's on-screen size and includes each view's current translation.
        Bitmap picture = Bitmap.createBitmap(frmEditor.getWidth(), frmEditor.getHeight(), Bitmap.Config.ARGB_8888);
        frmEditor.draw(new Canvas(picture));
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Constant.APP_FOLDER_NAME);
        // The result of mkdirs is not checked; if the folder cannot exist, the stream below fails
        // and the catch reports it.
        folder.mkdirs();
        // The millisecond timestamp gives each save a new file name.
        File file = new File(folder, "suit_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream on both paths. A write failure returns before the
        // gallery refresh and before the next screen opens.
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            Log.e("EditorActivity", "save failed", e);
            Toast.makeText(this, "Could not save the photo", Toast.LENGTH_LONG).show();
            return;
        }
        new StorageHelper().refreshGallary(this);
        Intent intent = new Intent(this, SavedPhotoActivity.class);
        intent.putExtra(Constant.KEY_IMAGE_PATH, Uri.fromFile(file).toString());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation through the shared exit dialog instead of finishing right
        // away.
        displayDialogBack(this);
    }

    /** Moves its target by the distance the finger travels. */
    static class DragListener implements View.OnTouchListener {
        /**
         * The view being moved, which may differ from the view the listener is attached to, as
         * when the frame moves the photo.
         */
        private final View target;
        private float lastX, lastY;

        DragListener(View target) {
            this.target = target;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw screen coordinates are used because the target's own coordinates shift as it
            // moves, which would distort the difference. For example, a finger going from raw x
            // 100 to 130 adds 30 to translationX.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                target.setTranslationX(target.getTranslationX() + event.getRawX() - lastX);
                target.setTranslationY(target.getTranslationY() + event.getRawY() - lastY);
            }
            // Stored on every event, including the touch-down, so the first move is measured from
            // where the finger landed.
            lastX = event.getRawX();
            lastY = event.getRawY();
            // Consuming every event keeps the rest of the gesture coming here, so a drag on a
            // sticker does not also move the photo beneath it.
            return true;
        }
    }
}
