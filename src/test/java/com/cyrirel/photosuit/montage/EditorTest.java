/*
 * Robolectric tests for the editor screen and its text, sticker and wallpaper sub-screens, run
 * with native graphics so bitmap pixels can be read back. Before each test, a home screen caches
 * the template feed, and the session is seeded with a yellow photo, a blue suit and an overlay
 * that is transparent except for one red corner pixel. The editor takes its layers from the
 * session when it is built. Sub-screens are opened by clicking editor buttons and are built from
 * the captured intent. Their results are handed back by calling the editor's onActivityResult
 * directly, in the same order the real screens would run.
 */
package com.cyrirel.photosuit.montage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrirel.photosuit.montage.util.Constant;
import com.cyrirel.photosuit.montage.util.SessionManager;
import com.cyrirel.photosuit.montage.util.SharedPrefs;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends AppTestSupport {
    /**
     * Session singleton shared with every activity under test; setup writes the layer bitmaps into
     * it before any editor is built.
     */
    private SessionManager session;
    /**
     * The three layers differ in size or colour, so assertions can tell them apart both by
     * identity and by pixel.
     */
    private final Bitmap photo = solid(100, 100, Color.YELLOW);
    private final Bitmap suit = solid(60, 80, Color.BLUE);
    /**
     * Fully transparent at first; setup paints one red pixel so that a horizontal mirror can be
     * detected at the far column.
     */
    private final Bitmap overlay = solid(60, 80, Color.TRANSPARENT);

    @Before
    public void cacheFeedsAndSession() {
        // Building the home screen starts the template feed fetch, and waiting for a non-empty
        // "template_json" means the suit list and sticker headers have data before any editor
        // opens.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> !SharedPrefs.getString(home, "template_json").isEmpty());
        session = SessionManager.getInstance(home);
        // The only opaque pixel sits at x=0. After mirroring this 60-wide bitmap it must land at
        // x=59 (60 - 1).
        overlay.setPixel(0, 0, Color.RED);
        // These must be set before openEditor, because the editor reads its layers from the
        // session when it is created.
        session.setBitmapMainImage(photo);
        session.setTemplateBitmap(suit);
        session.setTemplateOverlayBitmap(overlay);
    }

    private static Bitmap solid(int width, int height, int color) {
        // Bitmap.createBitmap with a config returns a mutable bitmap, which eraseColor and the
        // later setPixel calls need.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static Bitmap shown(ImageView view) {
        // The unchecked cast throws if the view shows anything other than a BitmapDrawable, and
        // getBitmap fails with a null pointer if the view shows nothing.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private EditorActivity openEditor() {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // Lays the decor view out so views get real bounds before touches and list lookups use
        // coordinates.
        layout(editor.getWindow().getDecorView());
        return editor;
    }

    private Intent startedFor(Activity activity, int viewId, Class<?> screen) {
        // Clicks the button, then takes the activity it started for a result and checks the target
        // class. The intent is returned so the sub-screen can be built with the same extras.
        activity.findViewById(viewId).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    @Test
    public void editorStacksLayersAndDragsThePhoto() {
        EditorActivity editor = openEditor();
        ImageView userPhoto = editor.findViewById(R.id.imgUserPhoto);
        assertSame(photo, shown(userPhoto));
        assertSame(suit, shown(editor.imgPhotoSuit));
        assertSame(overlay, shown(editor.imgPhotoSuitOverlay));
        ViewGroup frame = editor.findViewById(R.id.frmEditor);
        // A lower child index is drawn first, so these checks pin the order photo, then suit, then
        // overlay.
        assertTrue(frame.indexOfChild(userPhoto) < frame.indexOfChild(editor.imgPhotoSuit));
        assertTrue(frame.indexOfChild(editor.imgPhotoSuit) < frame.indexOfChild(editor.imgPhotoSuitOverlay));

        // A drag from (300,300) to (340,320) must move only the user photo, by the delta: 340-300
        // = 40 in x and 320-300 = 20 in y.
        touch(frame, MotionEvent.ACTION_DOWN, 300, 300);
        touch(frame, MotionEvent.ACTION_MOVE, 340, 320);
        assertEquals(40f, userPhoto.getTranslationX(), 0.01f);
        assertEquals(20f, userPhoto.getTranslationY(), 0.01f);
    }

    @Test
    public void flipMirrorsSuitAndOverlayAndToggles() {
        EditorActivity editor = openEditor();
        editor.findViewById(R.id.imgFlip).performClick();
        // One flip moves currentFlipType from 1 to 2. The suit and the overlay are both replaced
        // by mirrored copies.
        assertEquals(2, editor.currentFlipType);
        // The red pixel has moved from column 0 to column 59. The solid blue suit stays blue at
        // that column, which proves the suit view still shows a bitmap of the same size.
        assertEquals(Color.RED, shown(editor.imgPhotoSuitOverlay).getPixel(59, 0));
        assertEquals(Color.BLUE, shown(editor.imgPhotoSuit).getPixel(59, 0));
        editor.findViewById(R.id.imgFlip).performClick();
        assertEquals(1, editor.currentFlipType);
        // Flipping back must show the original overlay object again, not a mirror of the mirror.
        assertSame(overlay, shown(editor.imgPhotoSuitOverlay));
    }

    @Test
    public void suitListSwapsSuitAndOverlay() {
        EditorActivity editor = openEditor();
        RecyclerView suits = editor.findViewById(R.id.recyclerSuit);
        // The cached template feed lists two suits.
        assertEquals(2, suits.getAdapter().getItemCount());
        // Flipping first lets the check below prove that choosing a suit resets the flip type to
        // 1.
        editor.findViewById(R.id.imgFlip).performClick();
        uncache(editor, "photoframe/suit1.png", "photoframe/suit1_overlay.png");
        tapThumbnail(suits, 0);
        // Garbage collection runs while the load is pending, so the loaded suit must stay
        // reachable until it lands.
        collectGarbage();
        waitUntil(() -> editor.currentBitmap != suit && editor.currentBitmapOverlay != overlay);
        // The suit loaded from the asset is 300 px wide, which tells it apart from the 60 px
        // seeded suit.
        assertEquals(300, editor.currentBitmap.getWidth());
        assertSame(editor.currentBitmap, shown(editor.imgPhotoSuit));
        assertSame(editor.currentBitmapOverlay, shown(editor.imgPhotoSuitOverlay));
        assertEquals(1, editor.currentFlipType);

        // A tap on a cached suit wins over an earlier tap whose load lands later.
        Bitmap chosen = editor.currentBitmap;
        Bitmap chosenOverlay = editor.currentBitmapOverlay;
        uncache(editor, "photoframe/suit2.png");
        tapThumbnail(suits, 1);
        tapThumbnail(suits, 0);
        awaitImage(editor, "photoframe/suit2.png");
        assertSame(chosen, shown(editor.imgPhotoSuit));
        assertSame(chosenOverlay, shown(editor.imgPhotoSuitOverlay));
        assertSame(chosen, editor.currentBitmap);
    }

    @Test
    public void textIsStyledReturnedAndPlaced() {
        EditorActivity editor = openEditor();
        Intent intent = startedFor(editor, R.id.imgAddText, AddTextActivity.class);
        AddTextActivity text = Robolectric.buildActivity(AddTextActivity.class, intent).setup().get();
        TextView preview = text.findViewById(R.id.txtName);
        ((EditText) text.findViewById(R.id.edtText)).setText("Hello");
        assertEquals("Hello", preview.getText().toString());
        text.findViewById(R.id.imgItalic).performClick();
        assertEquals(Typeface.ITALIC, preview.getTypeface().getStyle());
        ((SeekBar) text.findViewById(R.id.seekBarOpacity)).setProgress(50);
        assertEquals(0.5f, preview.getAlpha(), 0.001f);
        text.findViewById(R.id.imgColorEffect).performClick();
        // The colour effect is applied as a shader on the preview's paint rather than as a plain
        // text colour.
        assertNotNull(preview.getPaint().getShader());

        // OK finishes with RESULT_OK and a "text" extra, and leaves the rendered sticker bitmap in
        // the session.
        text.findViewById(R.id.img_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        assertEquals("Hello", shadowOf(text).getResultIntent().getStringExtra("text"));
        Bitmap sticker = session.getBitmapTextSticker();
        assertNotNull(sticker);

        ViewGroup frame = editor.findViewById(R.id.frmEditor);
        int layers = frame.getChildCount();
        // The editor takes the sticker from the session and appends one ImageView at index
        // `layers`, which puts it on top of all earlier layers.
        editor.onActivityResult(EditorActivity.REQUEST_TEXT, Activity.RESULT_OK, shadowOf(text).getResultIntent());
        assertEquals(layers + 1, frame.getChildCount());
        assertSame(sticker, shown((ImageView) frame.getChildAt(layers)));
    }

    @Test
    public void fontPickedInTheListSurvivesBold() {
        AddTextActivity text = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        RecyclerView fonts = text.findViewById(R.id.recyclerTextStyle);
        // Layout is needed before findViewByPosition can return a row view.
        layout(fonts.getRootView());
        assertEquals(10, fonts.getAdapter().getItemCount());
        fonts.getLayoutManager().findViewByPosition(1).performClick();
        text.findViewById(R.id.imgBold).performClick();
        TextView preview = text.findViewById(R.id.txtName);
        // assertSame depends on Typeface.create returning its cached instance for the same base
        // and style. Bold must therefore be derived from the font picked at row 1, not from the
        // default font.
        assertSame(Typeface.create(text.mTextStyle.get(1), Typeface.BOLD), preview.getTypeface());
    }

    @Test
    public void colourPickerColoursTheTextOnOk() {
        AddTextActivity text = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        text.findViewById(R.id.imgPickColor).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup swatches = (ViewGroup) shadowOf(picker).getView();
        // The picker shows twelve swatches.
        assertEquals(12, swatches.getChildCount());
        swatches.getChildAt(4).performClick();
        click(picker, DialogInterface.BUTTON_POSITIVE);
        // Swatch 4 must map to hue 120 at full saturation and value, and the colour reaches the
        // preview only after the positive button is pressed.
        assertEquals(Color.HSVToColor(new float[]{120f, 1f, 1f}), ((TextView) text.findViewById(R.id.txtName)).getCurrentTextColor());
    }

    @Test
    public void emptyTextKeepsTheScreenWithAHintAndBackAsks() {
        AddTextActivity text = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        // OK with an empty field must not finish. Instead it turns the hint into a red prompt.
        text.findViewById(R.id.img_ok).performClick();
        EditText field = text.findViewById(R.id.edtText);
        assertEquals("Please input text", field.getHint().toString());
        assertEquals(Color.RED, field.getCurrentHintTextColor());
        assertFalse(text.isFinishing());

        // Back on this screen asks first, and the positive button finishes it.
        text.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit Without Text?", shadowOf(ask).getTitle().toString());
        click(ask, DialogInterface.BUTTON_POSITIVE);
        assertTrue(text.isFinishing());
    }

    @Test
    public void headerTapShowsItsStickersAndAStickerIsAdded() {
        EditorActivity editor = openEditor();
        Intent intent = startedFor(editor, R.id.imgAddSticker, StickerActivity.class);
        StickerActivity stickers = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
        RecyclerView headers = stickers.findViewById(R.id.recyclerHeaderSticker);
        RecyclerView grid = stickers.findViewById(R.id.recyclerStickers);
        layout(headers.getRootView());
        // Two header rows. The grid starts with two stickers before any header is chosen.
        assertEquals(2, headers.getAdapter().getItemCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        TextView stars = headers.getLayoutManager().findViewByPosition(1).findViewById(R.id.txtStyle);
        assertEquals("Stars", stars.getText().toString());
        // Tapping the second header, titled "Stars", narrows the grid to its single sticker.
        stars.performClick();
        assertEquals(1, grid.getAdapter().getItemCount());

        // Clearing the session sticker lets the final assertSame prove the tap stored a new
        // bitmap.
        session.setStickerBitmap(null);
        layout(grid.getRootView());
        tapThumbnail(grid, 0);
        // The sticker loads off the main thread, so the screen finishes only after the load lands.
        waitUntil(stickers::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(stickers).getResultCode());
        ViewGroup frame = editor.findViewById(R.id.frmEditor);
        int layers = frame.getChildCount();
        // Data is null: the editor reads the sticker from the session, not from the result intent.
        editor.onActivityResult(EditorActivity.REQUEST_STICKER, Activity.RESULT_OK, null);
        assertSame(session.getStickerBitmap(), shown((ImageView) frame.getChildAt(layers)));
    }

    @Test
    public void stickerHeadersComeOnceAnUncachedFeedArrives() {
        // An empty cached feed makes the sticker screen fetch it, and the headers adapter stays
        // null until that fetch arrives.
        SharedPrefs.save(RuntimeEnvironment.getApplication(), "template_json", "");
        StickerActivity stickers = Robolectric.buildActivity(StickerActivity.class).setup().get();
        RecyclerView headers = stickers.findViewById(R.id.recyclerHeaderSticker);
        waitUntil(() -> headers.getAdapter() != null);
        assertEquals(2, headers.getAdapter().getItemCount());
    }

    @Test
    public void backgroundTapSetsTheBottomLayer() {
        EditorActivity editor = openEditor();
        Intent intent = startedFor(editor, R.id.imgAddBackground, WallpaperActivity.class);
        WallpaperActivity wallpapers = Robolectric.buildActivity(WallpaperActivity.class, intent).setup().get();
        RecyclerView grid = wallpapers.findViewById(R.id.recyclerWallpaper);
        layout(grid.getRootView());
        // Three wallpapers. Item 2 must produce a background whose pixel at (5,5) is
        // rgb(255,112,67).
        assertEquals(3, grid.getAdapter().getItemCount());
        tapThumbnail(grid, 2);
        waitUntil(wallpapers::isFinishing);
        assertEquals(Color.rgb(255, 112, 67), session.getBitmapBackgroundImage().getPixel(5, 5));

        // Null data again: the editor takes the background from the session and puts it in the
        // bottom layer view.
        editor.onActivityResult(EditorActivity.REQUEST_BACKGROUND, Activity.RESULT_OK, null);
        assertSame(session.getBitmapBackgroundImage(), shown(editor.findViewById(R.id.imgBackgroundLayer)));
    }

    @Test
    public void backgroundScreenBackLeavesAndMoreAppsListsTheFeed() {
        // Setup's home screen also fetches the ads feed; waiting for it means the more-apps dialog
        // has six entries to list.
        waitUntil(() -> !SharedPrefs.getString(RuntimeEnvironment.getApplication(), "ads_jason").isEmpty());
        WallpaperActivity wallpapers = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        wallpapers.findViewById(R.id.img_more_app).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more.isShowing());
        assertEquals(6, ((RecyclerView) more.findViewById(R.id.recyclerMoreApp)).getAdapter().getItemCount());

        wallpapers.findViewById(R.id.ic_img_back).performClick();
        // The back icon finishes with RESULT_CANCELED, so the editor gets no new background.
        assertTrue(wallpapers.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wallpapers).getResultCode());
    }

    @Test
    public void saveWritesThePictureAndOpensTheSavedScreen() {
        EditorActivity editor = openEditor();
        editor.findViewById(R.id.img_save).performClick();
        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals(SavedPhotoActivity.class.getName(), saved.getComponent().getClassName());
        // The saved path arrives as a Uri string, so it is parsed before being turned into a File.
        // The file must be non-empty and sit in a folder named Constant.APP_FOLDER_NAME.
        File file = new File(Uri.parse(saved.getStringExtra(Constant.KEY_IMAGE_PATH)).getPath());
        assertTrue(file.length() > 0);
        assertEquals(Constant.APP_FOLDER_NAME, file.getParentFile().getName());
        // The first broadcast asks the media scanner to index the new file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                shadowOf(editor.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void backAsksBeforeLeaving() {
        EditorActivity editor = openEditor();
        editor.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button keeps the editor open. Each back press shows a new dialog, which is
        // why the latest dialog is fetched again before the positive click.
        click(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
    }
}
