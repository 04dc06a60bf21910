/*
 * Shows a promotional screen of three app lists, top, new and trading, all built from one JSON
 * object. With the network up, onCreate uses the JSON cached in shared preferences under
 * "ads_jason". If that is empty it fetches Constant.ADS_URL plus this package name and caches the
 * reply. bindAdsData checks the status field and fills each list and its RecyclerView, and tapping
 * an item opens that app's store page. Back opens a bottom sheet whose buttons finish with
 * RESULT_CANCELED or RESULT_OK, or open this app's own store page.
 */
package com.cyrirel.photosuit.montage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.marcoscg.dialogsheet.DialogSheet;
import com.cyrirel.photosuit.montage.adapter.NewAppsAdapter;
import com.cyrirel.photosuit.montage.adapter.TopAppsAdapter;
import com.cyrirel.photosuit.montage.adapter.TradingAppsAdapter;
import com.cyrirel.photosuit.montage.interfacesHelper.GetApiResult;
import com.cyrirel.photosuit.montage.interfacesHelper.RecyclerItemClickListener;
import com.cyrirel.photosuit.montage.interfacesHelper.VerticalSpacingDecoration;
import com.cyrirel.photosuit.montage.model.AdsModel;
import com.cyrirel.photosuit.montage.util.Constant;
import com.cyrirel.photosuit.montage.util.SharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsActivity extends ParentActivity {
    /**
     * Created fresh in bindAdsData; item taps index into them by the position the touch listener
     * reports.
     */
    ArrayList<AdsModel> topAppList, newAppList, tradingAppList;
    /**
     * Parsed ads payload from the cache or the network; it stays null when there is no network.
     */
    JSONObject jsonAdsObject = null;
    private RecyclerView gridTopApp, gridNewApp, listTradingApp;
    private ImageButton btnBack;
    TradingAppsAdapter tradingAppsAdapter;
    NewAppsAdapter newAppsAdapter;
    TopAppsAdapter topAppsAdapter;
    DialogSheet dialogSheet;
    Typeface tf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The exit sheet is built once here and shown again on every back press.
        dialogSheet = new DialogSheet(this);
        dialogSheet.setView(R.layout.dialog_exit);
        tf = Typeface.createFromAsset(getAssets(), "fonts/1.ttf");

        // The fullscreen flag is set before setContentView, so the window is fullscreen when the
        // layout first appears.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ads);
        initUI();
        initClickEvents();

        // Nested scrolling is off for all three lists, so they do not scroll on their own inside
        // their parent.
        gridNewApp.setNestedScrollingEnabled(false);
        gridTopApp.setNestedScrollingEnabled(false);
        listTradingApp.setNestedScrollingEnabled(false);

        if (appUtility.isNetworkAvailable()) {
            // An empty stored string means nothing is cached, so a request is made. Otherwise the
            // cache is parsed and bound with no request; a cache that fails to parse is only
            // logged, leaving the lists unbound.
            if (SharedPrefs.getString(AdsActivity.this, "ads_jason").equals("")) {
                getAdsJSON();
            } else {
                try {
                    jsonAdsObject = new JSONObject(SharedPrefs.getString(this, "ads_jason"));
                    bindAdsData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void initUI() {
        btnBack = findViewById(R.id.btnBack);
        gridTopApp = findViewById(R.id.gridTopApp);
        gridNewApp = findViewById(R.id.gridNewApp);
        listTradingApp = findViewById(R.id.gridTradingApp);
    }

    @Override
    public void initClickEvents() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        gridTopApp.addOnItemTouchListener(new RecyclerItemClickListener(this, gridTopApp, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped entry's android_link is used as a package name for the store lookup;
                // the new and trading lists do the same.
                String packages = topAppList.get(position).getAndroid_link();
                goToAppMarket(packages);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        gridNewApp.addOnItemTouchListener(new RecyclerItemClickListener(this, gridNewApp, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String packages = newAppList.get(position).getAndroid_link();
                goToAppMarket(packages);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        listTradingApp.addOnItemTouchListener(new RecyclerItemClickListener(this, listTradingApp, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String packages = tradingAppList.get(position).getAndroid_link();
                goToAppMarket(packages);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    @Override
    public void onBackPressed() {
        // Views are looked up after show, once the sheet's layout is inflated. Listeners are set
        // again on every back press and replace the earlier ones.
        dialogSheet.show();
        View view = dialogSheet.getInflatedView();

        LinearLayout lnvRateUS = view.findViewById(R.id.lnvRateUs);

        ImageButton imbHome = view.findViewById(R.id.imbHome);
        ImageButton imbNo = view.findViewById(R.id.imbNo);
        ImageButton imbYes = view.findViewById(R.id.imbYes);

        imbHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home and Yes both close the sheet and finish. They differ only in the result
                // code the caller receives: CANCELED here, OK for Yes; No just dismisses.
                setResult(RESULT_CANCELED);
                dialogSheet.dismiss();
                finish();
            }
        });

        imbNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSheet.dismiss();
            }
        });

        imbYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSheet.dismiss();
                setResult(RESULT_OK);
                finish();

            }
        });

        lnvRateUS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToAppMarket(getPackageName());
            }
        });
    }

    public void goToAppMarket(String packages) {
        // Tries the market: scheme first and, if no app handles it, falls back to the web store
        // URL for the same package. The flags open it in its own task, kept out of history.
        Uri uri = Uri.parse("market://details?id=" + packages);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packages)));
        }
    }

    public void bindAdsData() {

        topAppList = new ArrayList<>();
        newAppList = new ArrayList<>();
        tradingAppList = new ArrayList<>();

        try {
            // Only a status equal to the string "true" binds anything. A null object, a missing
            // status or any other value leaves the RecyclerViews without adapters. Each bind
            // method catches its own errors, so one bad section does not stop the others.
            if (jsonAdsObject != null) {
                if (jsonAdsObject.getString("status").equals("true")) {
                    bindTodayBestAds();
                    bindNewApp();
                    bindTradingApp();
                }
            }
        } catch (Exception e) {
        }
    }

    private void bindTodayBestAds() {
        try {
            JSONArray returnArray = jsonAdsObject.getJSONArray("top_apps");
            for (int i = 0; i < returnArray.length(); i++) {

                //Max top list 3
                if (i >= 3)
                    break;

                // Each entry needs app_id, app_name, android_link and app_logo. getString throws
                // on a missing key, and the catch below then skips that entry, all later ones and
                // the adapter setup.
                JSONObject catObject = returnArray.getJSONObject(i);

                AdsModel adsModel = new AdsModel();
                adsModel.setApp_id(catObject.getString("app_id"));
                adsModel.setApp_name(catObject.getString("app_name"));
                adsModel.setAndroid_link(catObject.getString("android_link"));
                // The JSON gives only a logo file name, which is appended to
                // Constant.ADS_IMAGE_URL.
                adsModel.setApp_logo(Constant.ADS_IMAGE_URL + catObject.getString("app_logo"));

                // Size, downloads and rating are not read from the JSON; each comes from an
                // appUtility random helper and is turned into a string.
                adsModel.setApp_size("" + appUtility.getAppRandomSize());
                adsModel.setDownload("" + appUtility.getAppRandomDownload());
                adsModel.setRating("" + appUtility.getAppRandomRating());
                topAppList.add(adsModel);
            }

            Log.e("Size", topAppList.size() + "---");
            // Three-column vertical grid.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
            gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            gridTopApp.setLayoutManager(gridLayoutManager);
            topAppsAdapter = new TopAppsAdapter(this, topAppList);
            gridTopApp.setAdapter(topAppsAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindNewApp() {

        try {
            JSONArray returnArray = jsonAdsObject.getJSONArray("new_apps");
            // Unlike the top list, there is no cap here: every entry in new_apps is bound.
            for (int i = 0; i < returnArray.length(); i++) {

                JSONObject catObject = returnArray.getJSONObject(i);

                AdsModel adsModel = new AdsModel();
                adsModel.setApp_id(catObject.getString("app_id"));
                adsModel.setApp_name(catObject.getString("app_name"));
                adsModel.setAndroid_link(catObject.getString("android_link"));
                adsModel.setApp_logo(Constant.ADS_IMAGE_URL + catObject.getString("app_logo"));

                adsModel.setApp_size("" + appUtility.getAppRandomSize());
                adsModel.setDownload("" + appUtility.getAppRandomDownload());
                adsModel.setRating("" + appUtility.getAppRandomRating());
                newAppList.add(adsModel);
            }

            Log.e("Size", newAppList.size() + "---");
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
            gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            gridNewApp.setLayoutManager(gridLayoutManager);
            newAppsAdapter = new NewAppsAdapter(this, newAppList);
            gridNewApp.setAdapter(newAppsAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindTradingApp() {

        try {
            JSONArray returnArray = jsonAdsObject.getJSONArray("trading_apps");
            // Every entry in trading_apps is bound, with the same required keys as the other two
            // lists.
            for (int i = 0; i < returnArray.length(); i++) {

                JSONObject catObject = returnArray.getJSONObject(i);

                AdsModel adsModel = new AdsModel();
                adsModel.setApp_id(catObject.getString("app_id"));
                adsModel.setApp_name(catObject.getString("app_name"));
                adsModel.setAndroid_link(catObject.getString("android_link"));
                adsModel.setApp_logo(Constant.ADS_IMAGE_URL + catObject.getString("app_logo"));

                adsModel.setApp_size("" + appUtility.getAppRandomSize());
                adsModel.setDownload("" + appUtility.getAppRandomDownload());
                adsModel.setRating("" + appUtility.getAppRandomRating());
                tradingAppList.add(adsModel);
            }

            Log.e("Size", tradingAppList.size() + "---");

            // A single-column vertical list, with 10 of vertical spacing added between items by
            // the decoration below.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            listTradingApp.setLayoutManager(layoutManager);
            tradingAppsAdapter = new TradingAppsAdapter(this, tradingAppList);
            listTradingApp.setAdapter(tradingAppsAdapter);
            listTradingApp.addItemDecoration(new VerticalSpacingDecoration(10));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getAdsJSON() {
        HashMap<String, String> m_params = new HashMap<String, String>();
        // Sends an empty parameter map; the URL is Constant.ADS_URL with this app's package name
        // appended.
        apiHelper.doGetResult(this, Constant.ADS_URL + getPackageName(), m_params, new GetApiResult() {
            @Override
            public void onSuccesResult(JSONObject jsonObject) throws JSONException {

                // The reply is stored before binding, so later launches read it from the cache
                // instead of requesting it again.
                String json = jsonObject.toString();
                SharedPrefs.save(AdsActivity.this, "ads_jason", json);
                jsonAdsObject = new JSONObject(json);
                bindAdsData();
            }

            @Override
            public void onFailureResult(String message, JSONObject jsonObject) throws JSONException {
            }
        });
    }
}
