/*
 * Tests the splash screen's storage-permission flow and the home screen's first load. On start the
 * splash requests READ_EXTERNAL_STORAGE with request code ALL_PERMISSION; results are then
 * delivered by hand through onRequestPermissionsResult. A grant saves the ads feed under
 * "ads_jason" and, after a delay within five seconds, opens home. A denial with the rationale flag
 * set asks again, while a denial without it opens app settings and re-checks the permission when
 * settings returns.
 */
package com.cyrirel.photosuit.montage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrirel.photosuit.montage.util.Constant;
import com.cyrirel.photosuit.montage.util.SharedPrefs;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends AppTestSupport {
    /**
     * Matches the single permission the splash requests, so each hand-delivered result lines up
     * index for index.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void grantedSplashSavesFeedAndOpensHome() throws Exception {
        SpleshActivity splash = Robolectric.buildActivity(SpleshActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Constant.ALL_PERMISSION, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        splash.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> !SharedPrefs.getString(splash, "ads_jason").isEmpty());
        assertEquals("true", new JSONObject(SharedPrefs.getString(splash, "ads_jason")).getString("status"));

        // Advances the main looper's clock by five seconds so the delayed start of home fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedSplashAsksAgain() {
        SpleshActivity splash = Robolectric.buildActivity(SpleshActivity.class).setup().get();
        // With the rationale flag set, a denial counts as refusable again rather than permanent.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        // Clearing earlier starts lets the final null check see only what happens after the
        // denial.
        shadowOf(splash).clearNextStartedActivities();
        ShadowActivity.PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();

        splash.onRequestPermissionsResult(first.requestCode, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowActivity.PermissionsRequest again = shadowOf(splash).getLastRequestedPermission();
        // The reference comparison proves a second request was made rather than the first one
        // being read again.
        assertTrue(again != first);
        assertEquals(Constant.ALL_PERMISSION, again.requestCode);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void grantInSettingsAfterPermanentDenialOpensHome() {
        SpleshActivity splash = Robolectric.buildActivity(SpleshActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        // The rationale flag defaults to false, so this denial is treated as permanent and the
        // app's settings page is opened.
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings screen is started with CAMERA_PERMISSION as its request code, even though
        // the permission involved is storage.
        assertEquals(Constant.CAMERA_PERMISSION, settings.requestCode);

        shadowOf(splash.getApplication()).grantPermissions(STORAGE);
        // Settings comes back with RESULT_CANCELED, so the splash must check the granted
        // permission itself rather than trust the result code.
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        waitUntil(() -> !SharedPrefs.getString(splash, "ads_jason").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeListsNewAppsAndCachesTemplates() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Waits for both the template cache and the adapter, because the list is bound only after
        // the feed arrives.
        waitUntil(() -> !SharedPrefs.getString(home, "template_json").isEmpty()
                && ((RecyclerView) home.findViewById(R.id.recyclerAds)).getAdapter() != null);
        RecyclerView grid = home.findViewById(R.id.recyclerAds);
        layout(grid.getRootView());
        // The fetched feed holds three new apps.
        assertEquals(3, grid.getAdapter().getItemCount());
        TextView title = grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.txtTitle);
        assertEquals("Collage Maker", title.getText().toString());
        // The cached template feed refers to "photoframe" assets, the same paths the suit screens
        // load.
        assertTrue(SharedPrefs.getString(home, "template_json").contains("photoframe"));
        assertNotNull(home.findViewById(R.id.adView));
    }
}
