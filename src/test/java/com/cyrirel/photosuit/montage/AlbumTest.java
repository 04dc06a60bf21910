/*
 * Exercises the album grid and the saved-photo screen under Robolectric. Before each test, two
 * JPEGs are written to the app's picture folder and one to another folder, so the grid must list
 * only the first two. The tests open a picture from the grid, then check sharing, the feedback and
 * rate buttons, deleting, and the alert for an empty path, each by reading the intent the screen
 * started or the toast or dialog it showed.
 */
package com.cyrirel.photosuit.montage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrirel.photosuit.montage.util.Constant;

import java.io.File;
import java.io.FileOutputStream;

import mediastore.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest extends AppTestSupport {
    private File album;

    @Before
    public void saveTwoPictures() throws Exception {
        // Marked mounted so the app's storage checks report external storage as present.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        album = new File(pictures, Constant.APP_FOLDER_NAME);
        picture(new File(album, "one.jpg"));
        picture(new File(album, "two.jpg"));
        // A picture outside the album folder, which the grid must leave out.
        picture(new File(pictures, "Other/three.jpg"));
    }

    private static void picture(File file) throws Exception {
        // Creates the folder on first use; the blank 8×8 bitmap only needs to be a decodable JPEG.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Opens the saved photo screen the way the album does, with the first picture's Uri. */
    private SavedPhotoActivity openSaved() {
        MyAlbemActivity albumScreen = Robolectric.buildActivity(MyAlbemActivity.class).setup().get();
        RecyclerView grid = albumScreen.findViewById(R.id.recyclerMyPhoto);
        // The grid creates no row views until it is measured and laid out, so findViewByPosition
        // would return null without this.
        layout(grid.getRootView());
        grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.imgMyPhoto).performClick();
        // Robolectric records the started intent instead of launching it, so the next screen is
        // built from that intent here.
        Intent saved = shadowOf(albumScreen).getNextStartedActivity();
        return Robolectric.buildActivity(SavedPhotoActivity.class, saved).setup().get();
    }

    private static ShadowPackageManager installShareTarget(String packageName) throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName share = new ComponentName(packageName, packageName + ".ShareActivity");
        packages.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        packages.addIntentFilterForActivity(share, filter);
        return packages;
    }

    @Test
    public void albumListsItsFolderOpensAPhotoAndRefreshes() {
        ActivityController<MyAlbemActivity> controller = Robolectric.buildActivity(MyAlbemActivity.class).setup();
        MyAlbemActivity albumScreen = controller.get();
        RecyclerView grid = albumScreen.findViewById(R.id.recyclerMyPhoto);
        assertEquals(2, grid.getAdapter().getItemCount());

        layout(grid.getRootView());
        grid.getLayoutManager().findViewByPosition(1).findViewById(R.id.imgMyPhoto).performClick();
        String uri = shadowOf(albumScreen).getNextStartedActivity().getStringExtra(Constant.KEY_IMAGE_PATH);
        // The album hands out MediaStore content Uris, not file paths.
        assertTrue(uri.startsWith("content://media/external/images/media/"));

        new File(album, "one.jpg").delete();
        // After the file is gone, a pause and resume is enough for the grid to drop to one row.
        controller.pause().resume();
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void savedPhotoShowsAndSharesToInstalledApps() throws Exception {
        installShareTarget("com.facebook.katana");
        installShareTarget("com.instagram.android");
        installShareTarget("com.whatsapp");
        SavedPhotoActivity saved = openSaved();
        ImageView preview = saved.findViewById(R.id.imgPhtoPreview);
        // The preview is set asynchronously, so the main looper is run until an image appears.
        waitUntil(() -> preview.getDrawable() != null);

        saved.findViewById(R.id.imgFacebook).performClick();
        // This share goes through a chooser whose EXTRA_INTENT holds the targeted intent, checked
        // here for its package and for a stream equal to the opened Uri.
        Intent chooser = shadowOf(saved).getNextStartedActivity();
        Intent facebook = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals(saved.mPath, facebook.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        saved.findViewById(R.id.imgInsta).performClick();
        // This share starts the app's activity directly, so the component's package is checked.
        assertEquals("com.instagram.android", shadowOf(saved).getNextStartedActivity().getComponent().getPackageName());

        saved.findViewById(R.id.imgWhatsapp).performClick();
        Intent whatsapp = shadowOf(saved).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // The text shared with the photo ends with the app's store details link.
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + saved.getPackageName()));

        saved.findViewById(R.id.imgMore).performClick();
        assertEquals("Share image using", shadowOf(saved).getNextStartedActivity().getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void missingInstagramToastsAndFeedbackAndRateSendTheirIntents() {
        SavedPhotoActivity saved = openSaved();
        saved.findViewById(R.id.imgInsta).performClick();
        // With no share targets installed, the button only shows a toast and starts nothing.
        assertEquals("Instagram App is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(saved).getNextStartedActivity());

        saved.findViewById(R.id.btnFeedback).performClick();
        // Feedback also goes through a chooser, wrapping a mailto intent addressed to the email
        // string resource.
        Intent mail = shadowOf(saved).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(saved.getString(R.string.email), mail.getData().getSchemeSpecificPart());

        saved.findViewById(R.id.btnRate).performClick();
        assertEquals("market://details?id=" + saved.getPackageName(), shadowOf(saved).getNextStartedActivity().getDataString());
    }

    @Test
    public void deleteRemovesThePictureAndClosesOnOk() {
        SavedPhotoActivity saved = openSaved();
        saved.findViewById(R.id.img_delete_pic).performClick();
        // Only the opened picture, the first grid row, is deleted; the second stays.
        assertFalse(new File(album, "one.jpg").exists());
        assertTrue(new File(album, "two.jpg").exists());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your image has been deleted!", shadowOf(done).getMessage().toString());
        click(done, DialogInterface.BUTTON_POSITIVE);
        assertTrue(saved.isFinishing());
    }

    @Test
    public void emptyPathShowsTheNoImageAlert() {
        // An empty image path is passed, as if no picture had been chosen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SavedPhotoActivity.class)
                .putExtra(Constant.KEY_IMAGE_PATH, "");
        SavedPhotoActivity saved = Robolectric.buildActivity(SavedPhotoActivity.class, intent).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertEquals(saved.getString(R.string._img_title), shadowOf(alert).getTitle().toString());
    }
}
