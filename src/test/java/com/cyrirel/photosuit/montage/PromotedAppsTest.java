package com.cyrirel.photosuit.montage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrirel.photosuit.montage.adapter.AdsListAdapter;
import com.cyrirel.photosuit.montage.adapter.MoreSuitAdapter;
import com.cyrirel.photosuit.montage.util.Constant;
import com.cyrirel.photosuit.montage.util.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotedAppsTest extends AppTestSupport {

    private static String app(String link) {
        // The same text is used as both name and store link, so the market link shows which row
        // was tapped. Every entry shares app_id "1" and one logo.
        return "{\"app_id\":\"1\",\"app_name\":\"" + link + "\",\"android_link\":\"" + link + "\",\"app_logo\":\"app1.png\"}";
    }

    private static void cacheFeed(String status, String top, String fresh, String trading) {
        // Status is written as a JSON string, not a boolean. The arrays are joined raw, so an
        // empty argument gives an empty array.
        SharedPrefs.save(RuntimeEnvironment.getApplication(), "ads_jason", "{\"status\":\"" + status + "\",\"top_apps\":[" + top
                + "],\"new_apps\":[" + fresh + "],\"trading_apps\":[" + trading + "]}");
    }

    private static String marketLink(Activity activity) {
        // Returns the data of the next started activity, which is also how the web policy link is
        // read.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    private static int rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // A list whose adapter was never set counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void homeOpensTheStoreSharesRatesAndShowsThePolicy() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.recyclerAds);
        waitUntil(() -> grid.getAdapter() != null);
        tapRow(grid, 1);
        // Row 1 of the fetched feed must open its store page.
        assertEquals("market://details?id=com.example.beautycamera", marketLink(home));

        home.findViewById(R.id.lnvShareApp).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the string resource followed directly by the package name, with no
        // separator.
        assertEquals(home.getString(R.string.share_app_text) + home.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        home.findViewById(R.id.lnvRateUs).performClick();
        assertEquals("market://details?id=" + home.getPackageName(), marketLink(home));
        home.findViewById(R.id.lnvPolicy).performClick();
        // The policy page is opened as SERVER_NAME plus "privacy.html" through the same kind of
        // view start.
        assertEquals(Constant.SERVER_NAME + "privacy.html", marketLink(home));
    }

    @Test
    public void homeBackExitsThroughTheAdsScreenOrAtOnceOffline() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onBackPressed();
        // While online, back starts the ads screen for request 10001, and home finishes only once
        // that result comes back as RESULT_OK.
        assertEquals(10001, shadowOf(home).getNextStartedActivityForResult().requestCode);
        assertFalse(home.isFinishing());
        home.onActivityResult(10001, Activity.RESULT_OK, null);
        assertTrue(home.isFinishing());

        HomeActivity offline = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A null active network makes the device count as offline. Earlier starts are cleared so
        // that the null check below sees only what back started.
        shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(offline).clearNextStartedActivities();
        offline.onBackPressed();
        assertNull(shadowOf(offline).getNextStartedActivity());
        assertTrue(offline.isFinishing());
    }

    @Test
    public void adsScreenBindsCachedSectionsAndTapsOpenTheStore() {
        cacheFeed("true", app("t1") + "," + app("t2") + "," + app("t3") + "," + app("t4"), app("n1"), app("x1") + "," + app("x2"));
        AdsActivity ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
        // Four cached top apps bind only three rows, while the new and trading sections show every
        // entry: one and two rows.
        assertEquals(3, rows(ads, R.id.gridTopApp));
        assertEquals(1, rows(ads, R.id.gridNewApp));
        assertEquals(2, rows(ads, R.id.gridTradingApp));
        tapRow(ads.findViewById(R.id.gridTradingApp), 1);
        assertEquals("market://details?id=x2", marketLink(ads));

        // The back button finishes with RESULT_CANCELED.
        ads.findViewById(R.id.btnBack).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ads).getResultCode());
        assertTrue(ads.isFinishing());
    }

    @Test
    public void adsScreenFetchesTheFeedWhenNoneIsCached() {
        AdsActivity ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
        waitUntil(() -> rows(ads, R.id.gridNewApp) > 0);
        // The fetched feed holds three new apps and two top apps, and the screen caches it,
        // trading section included.
        assertEquals(3, rows(ads, R.id.gridNewApp));
        assertEquals(2, rows(ads, R.id.gridTopApp));
        assertTrue(SharedPrefs.getString(ads, "ads_jason").contains("trading_apps"));
    }

    @Test
    public void badFeedsShowNoSectionOrEndOnlyTheBrokenOne() {
        cacheFeed("false", app("t1"), app("n1"), app("x1"));
        AdsActivity off = Robolectric.buildActivity(AdsActivity.class).setup().get();
        // A status of "false" binds none of the three sections.
        assertEquals(0, rows(off, R.id.gridTopApp) + rows(off, R.id.gridNewApp) + rows(off, R.id.gridTradingApp));

        // A top entry without "android_link" leaves the top section empty, while the new and
        // trading sections still bind one row each.
        cacheFeed("true", app("t1") + ",{\"app_name\":\"no link\"}," + app("t3"), app("n1"), app("x1"));
        AdsActivity broken = Robolectric.buildActivity(AdsActivity.class).setup().get();
        assertEquals(0, rows(broken, R.id.gridTopApp));
        assertEquals(1, rows(broken, R.id.gridNewApp));
        assertEquals(1, rows(broken, R.id.gridTradingApp));
    }

    @Test
    public void exitSheetStaysRatesAndLeaves() {
        cacheFeed("true", app("t1"), app("n1"), app("x1"));
        AdsActivity ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
        ads.onBackPressed();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // "No" only dismisses the sheet and keeps the screen open.
        sheet.findViewById(R.id.imbNo).performClick();
        assertFalse(sheet.isShowing());
        assertFalse(ads.isFinishing());

        ads.onBackPressed();
        // The second back must show the same sheet instance again, because its buttons are clicked
        // through the reference taken after the first back.
        sheet.findViewById(R.id.lnvRateUs).performClick();
        assertEquals("market://details?id=" + ads.getPackageName(), marketLink(ads));
        // "Yes" finishes with RESULT_OK, which is the result that lets home finish.
        sheet.findViewById(R.id.imbYes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(ads).getResultCode());
        assertTrue(ads.isFinishing());

        AdsActivity home = Robolectric.buildActivity(AdsActivity.class).setup().get();
        home.onBackPressed();
        // The home button on the sheet also finishes, but with RESULT_CANCELED.
        ShadowDialog.getLatestDialog().findViewById(R.id.imbHome).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(home).getResultCode());
        assertTrue(home.isFinishing());
    }

    @Test
    public void moreAppsAndBackDialogsListTheFeedAndOpenTheStore() {
        // An empty trading list leaves one top and two new entries.
        cacheFeed("true", app("t1"), app("n1") + "," + app("n2"), "");
        SuitTemplateActivity screen = Robolectric.buildActivity(SuitTemplateActivity.class).setup().get();
        screen.findViewById(R.id.img_more_app).performClick();
        RecyclerView more = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerMoreApp);
        assertTrue(more.getAdapter() instanceof MoreSuitAdapter);
        // The more-apps dialog lists three rows, and row 2 must be the second new app.
        assertEquals(3, more.getAdapter().getItemCount());
        tapRow(more, 2);
        assertEquals("market://details?id=n2", marketLink(screen));

        screen.onBackPressed();
        AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
        // The back dialog lists the same three entries through a different adapter, and its
        // positive button finishes the screen.
        RecyclerView listed = shadowOf(back).getView().findViewById(R.id.recyclerMoreApp);
        assertTrue(listed.getAdapter() instanceof AdsListAdapter);
        assertEquals(3, listed.getAdapter().getItemCount());
        click(back, AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }
}
