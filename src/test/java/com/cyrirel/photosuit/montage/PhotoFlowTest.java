/*
 * Tests the photo pipeline driven by the home screen: pick or camera, then crop, erase, suit
 * template and finally the editor. Each stage keeps its bitmap in the session and finishes with
 * RESULT_OK. The test then feeds that result to home.onActivityResult and checks that home starts
 * the next stage for a result with the next request code: PICK_IMAGE_CROP, PICK_IMAGE_ERASE and
 * then PICK_IMAGE_FRAME. A frame result starts the editor with a plain start. Stage screens are
 * built directly and read their input bitmap from the session.
 */
package com.cyrirel.photosuit.montage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrirel.photosuit.montage.util.Constant;
import com.cyrirel.photosuit.montage.util.SessionManager;
import com.cyrirel.photosuit.montage.util.SharedPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFlowTest extends AppTestSupport {
    private HomeActivity home;
    private SessionManager session;

    @Before
    public void openHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The same singleton the stage screens read from, so bitmaps placed here are what they
        // open with.
        session = SessionManager.getInstance(home);
    }

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static File savePng(Bitmap bitmap, File file) throws Exception {
        // Try-with-resources closes the stream, so the PNG is complete before any reader opens the
        // file; the quality argument has no effect for lossless PNG.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private String nextStarted(int requestCode) {
        // Takes the next activity home started for a result, checks its request code and returns
        // the target class name for comparison.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent.getComponent().getClassName();
    }

    /** Maps a bitmap pixel to the view point where the image view shows it. */
    private static float[] onScreen(ImageView view, float x, float y) {
        float[] point = {x, y};
        // mapPoints writes the mapped view coordinates back into the same array.
        new Matrix(view.getImageMatrix()).mapPoints(point);
        return point;
    }

    @Test
    public void pickedPhotoIsResizedAndOpensCrop() throws Exception {
        File photo = savePng(solid(2048, 1024, Color.BLUE), new File(home.getCacheDir(), "picked.png"));
        // A 2048x1024 pick must be scaled so the long side is 1024 with the aspect kept: 2048/2 =
        // 1024 wide and 1024/2 = 512 high.
        home.onActivityResult(Constant.PICK_IMAGE_REQUEST, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        assertEquals(CropActivity.class.getName(), nextStarted(Constant.PICK_IMAGE_CROP));
        assertEquals(1024, session.getBitmapMainImage().getWidth());
        assertEquals(512, session.getBitmapMainImage().getHeight());
    }

    @Test
    public void unreadablePickOrCancelOpensNothing() {
        // A Uri to a file that does not exist must start nothing, and neither must a cancelled
        // crop; the single null check below covers both calls.
        home.onActivityResult(Constant.PICK_IMAGE_REQUEST, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(home.getCacheDir(), "missing.png"))));
        home.onActivityResult(Constant.PICK_IMAGE_CROP, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void cameraPhotoComesBackThroughTheFileProvider() throws Exception {
        home.shopImagePicDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.imgCamera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera must be given a FileProvider Uri as its output target.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.intuit.sdp.provider", output.getAuthority());

        // The camera writes through the Uri it was handed.
        try (OutputStream out = home.getContentResolver().openOutputStream(output)) {
            solid(40, 30, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // createImageForCamera must return the very file behind that Uri, which now holds the PNG.
        assertTrue(home.createImageForCamera().length() > 0);
        // Cleared so the non-null check proves that the camera result was decoded into the
        // session. The result data is null because the image was written to EXTRA_OUTPUT instead.
        session.setBitmapMainImage(null);
        home.onActivityResult(Constant.CAMERA_REQUEST, Activity.RESULT_OK, null);
        assertEquals(CropActivity.class.getName(), nextStarted(Constant.PICK_IMAGE_CROP));
        assertNotNull(session.getBitmapMainImage());
    }

    @Test
    public void cropKeepsTheDraggedRectangle() {
        Bitmap source = solid(200, 100, Color.WHITE);
        // Marker pixels sit at the two corners of the intended crop, (50,20) and (149,79).
        source.setPixel(50, 20, Color.RED);
        source.setPixel(149, 79, Color.BLUE);
        session.setBitmapMainImage(source);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        ImageView image = crop.findViewById(R.id.imgCrop);
        layout(image.getRootView());

        // Converts bitmap points to view points so the drag stays correct whatever scale the image
        // matrix applies.
        float[] from = onScreen(image, 50, 20);
        float[] to = onScreen(image, 150, 80);
        touch(image, MotionEvent.ACTION_DOWN, from[0], from[1]);
        touch(image, MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(image, MotionEvent.ACTION_UP, to[0], to[1]);
        crop.findViewById(R.id.img_ok).performClick();

        Bitmap cropped = session.getBitmapMainImage();
        // The crop spans 150-50 = 100 by 80-20 = 60, with the end edge excluded. The red marker
        // lands at (0,0) and the blue one at (149-50, 79-20) = (99,59).
        assertEquals(100, cropped.getWidth());
        assertEquals(60, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(0, 0));
        assertEquals(Color.BLUE, cropped.getPixel(99, 59));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        home.onActivityResult(Constant.PICK_IMAGE_CROP, Activity.RESULT_OK, null);
        assertEquals(EraseActivity.class.getName(), nextStarted(Constant.PICK_IMAGE_ERASE));
    }

    @Test
    public void cropWithoutRectangleKeepsTheWholeImage() {
        Bitmap source = solid(80, 60, Color.RED);
        session.setBitmapMainImage(source);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        crop.findViewById(R.id.img_ok).performClick();
        // With no rectangle dragged, OK keeps the very same bitmap object instead of a copy.
        assertTrue(session.getBitmapMainImage() == source);
    }

    @Test
    public void eraseStrokeClearsUnderTheFingerOnly() {
        // Saved before the erase screen is built, so it opens with size 20 and offset 30.
        SharedPrefs.save(home, "eraser_size", 20);
        SharedPrefs.save(home, "eraser_offset", 30);
        session.setBitmapMainImage(solid(200, 200, Color.RED));
        EraseActivity erase = Robolectric.buildActivity(EraseActivity.class).setup().get();
        ImageView image = erase.findViewById(R.id.imgErase);
        layout(image.getRootView());

        float[] center = onScreen(image, 100, 100);
        // The finger goes down 30 view pixels below the point showing bitmap (100,100). With
        // offset 30, that bitmap point is erased while (100,130), under the finger, stays red.
        touch(image, MotionEvent.ACTION_DOWN, center[0], center[1] + 30);
        touch(image, MotionEvent.ACTION_UP, center[0], center[1] + 30);
        erase.findViewById(R.id.img_ok).performClick();

        Bitmap erased = session.getBitmapMainImage();
        assertEquals(Color.TRANSPARENT, erased.getPixel(100, 100));
        assertEquals(Color.RED, erased.getPixel(100, 130));
        // A corner far from the stroke stays untouched.
        assertEquals(Color.RED, erased.getPixel(5, 5));
        assertEquals(Activity.RESULT_OK, shadowOf(erase).getResultCode());

        home.onActivityResult(Constant.PICK_IMAGE_ERASE, Activity.RESULT_OK, null);
        assertEquals(SuitTemplateActivity.class.getName(), nextStarted(Constant.PICK_IMAGE_FRAME));
    }

    @Test
    public void templateTapSetsTheSuitAndOpensEditor() {
        // Cleared so the later non-null check proves the tap stored a suit.
        session.setTemplateBitmap(null);
        SuitTemplateActivity templates = Robolectric.buildActivity(SuitTemplateActivity.class).setup().get();
        RecyclerView grid = templates.findViewById(R.id.recyclerObjectTemplate);
        // The template list is bound only after its feed arrives.
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getItemCount());
        layout(grid.getRootView());
        uncache(templates, "photoframe/suit1.png");
        tapThumbnail(grid, 0);
        // Garbage collection runs while the load is pending, so the load must stay reachable until
        // it lands.
        collectGarbage();
        waitUntil(templates::isFinishing);

        Bitmap suit = session.getTemplateBitmap();
        assertNotNull(suit);
        assertEquals(300, suit.getWidth());
        // The loaded suit is 300 px wide and has a transparent pixel at (150,110). The overlay
        // stored in the session is that same bitmap object.
        assertEquals(Color.TRANSPARENT, suit.getPixel(150, 110));
        assertTrue(session.getTemplateOverlayBitmap() == suit);
        assertEquals(Activity.RESULT_OK, shadowOf(templates).getResultCode());

        // A tap on a cached template wins over an earlier tap whose load lands later.
        uncache(templates, "photoframe/suit2.png");
        // Template 2 is uncached and tapped first, then the cached template 1. After template 2
        // finishes loading, the session must still hold the first suit.
        tapThumbnail(grid, 1);
        tapThumbnail(grid, 0);
        awaitImage(templates, "photoframe/suit2.png");
        assertSame(suit, session.getTemplateBitmap());

        home.onActivityResult(Constant.PICK_IMAGE_FRAME, Activity.RESULT_OK, null);
        // A frame result makes home start the editor with a plain start, not one for a result.
        assertEquals(EditorActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
