/*
 * Supplies what every screen shares: the session, API and utility helpers set up in onCreate, the
 * banner ad, store links and two dialogs that list promoted apps. Subclasses call super.onCreate,
 * then setContentView, initUI and initClickEvents, and finally displayAdmobBanner, which needs the
 * layout's adView. Both dialogs build their list with getFeedApps each time they open. A tap opens
 * the store for the entry at that position in the same list.
 */
package com.cyrirel.photosuit.montage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrirel.photosuit.montage.adapter.AdsListAdapter;
import com.cyrirel.photosuit.montage.adapter.MoreSuitAdapter;
import com.cyrirel.photosuit.montage.util.ApiHelper;
import com.cyrirel.photosuit.montage.util.AppUtility;
import com.cyrirel.photosuit.montage.util.Constant;
import com.cyrirel.photosuit.montage.util.SessionManager;
import com.cyrirel.photosuit.montage.util.SharedPrefs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every screen: the shared session, the feed helper, the banner, and the more-apps and
 * back dialogs that list the promoted apps of the cached ads feed.
 */
public abstract class ParentActivity extends Activity {
    /**
     * Feed keys read in this order, so apps appear section by section.
     */
    private static final String[] FEED_SECTIONS = {"top_apps", "new_apps", "trading_apps"};

    public SessionManager session;
    public ApiHelper apiHelper;
    public AppUtility appUtility;
    public Context mContext;

    /**
     * The fields are set here before a subclass's initUI reads session, so subclasses must call
     * this first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        session = SessionManager.getInstance(this);
        apiHelper = new ApiHelper();
        appUtility = new AppUtility(this);
    }

    public abstract void initUI();

    public abstract void initClickEvents();

    /**
     * The content view must already contain R.id.adView, or findViewById returns null.
     */
    public void displayAdmobBanner() {
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void goBack() {
        finish();
    }

    public void goToAppMarket(String app_id) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_id));
        // The store opens in its own task and stays out of this app's back stack.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + app_id)));
        }
    }

    /**
     * The apps of every section of the cached feed, each with its logo URL under both "app_logo"
     * and "icon" and its name under both "app_name" and "name". An entry missing a key ends its
     * section there.
     */
    ArrayList<HashMap<String, String>> getFeedApps() {
        ArrayList<HashMap<String, String>> apps = new ArrayList<>();
        JSONObject feed;
        try {
            feed = new JSONObject(SharedPrefs.getString(this, "ads_jason"));
        } catch (JSONException e) {
            return apps;
        }
        // A feed with no status, or a status other than "true", gives an empty list.
        if (!feed.optString("status").equals("true")) {
            return apps;
        }
        for (String section : FEED_SECTIONS) {
            JSONArray array = feed.optJSONArray(section);
            try {
                // A missing section is skipped. A JSONException stops only the current section and
                // keeps the apps already added.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject app = array.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    // Logo values are relative and get the ADS_IMAGE_URL prefix.
                    map.put("app_logo", Constant.ADS_IMAGE_URL + app.getString("app_logo"));
                    map.put("icon", map.get("app_logo"));
                    map.put("app_name", app.getString("app_name"));
                    map.put("name", map.get("app_name"));
                    // The description is optional and becomes an empty string when absent.
                    map.put("description", app.optString("description"));
                    map.put("android_link", app.getString("android_link"));
                    apps.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return apps;
    }

    private RecyclerView appList(View layout) {
        RecyclerView recyclerView = layout.findViewById(R.id.recyclerMoreApp);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        return recyclerView;
    }

    /**
     * Positions outside the list, such as -1 for a row no longer bound, are ignored.
     */
    private void openStore(ArrayList<HashMap<String, String>> apps, int position) {
        if (position >= 0 && position < apps.size()) {
            goToAppMarket(apps.get(position).get("android_link"));
        }
    }

    public void showMoreAPP() {
        // The list is final so the click callback opens the same entries the adapter shows.
        final ArrayList<HashMap<String, String>> apps = getFeedApps();
        View layout = getLayoutInflater().inflate(R.layout.more_app_dialog, null);
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        RecyclerView recyclerView = appList(layout);
        recyclerView.setAdapter(new MoreSuitAdapter(this, apps));
        recyclerView.addOnItemTouchListener(new MoreSuitAdapter(this, new MoreSuitAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openStore(apps, position);
            }
        }));
        dialog.show();
    }

    public void displayDialogBack(final Activity activity) {
        final ArrayList<HashMap<String, String>> apps = getFeedApps();
        View layout = getLayoutInflater().inflate(R.layout.more_app_dialog, null);
        RecyclerView recyclerView = appList(layout);
        recyclerView.setAdapter(new AdsListAdapter(this, apps));
        recyclerView.addOnItemTouchListener(new AdsListAdapter(this, new AdsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openStore(apps, position);
            }
        }));
        // The dialog is built on the given activity, and Yes finishes that activity, which need
        // not be this one.
        new AlertDialog.Builder(activity)
                .setTitle("Exit")
                .setMessage("Do you want to go back?")
                .setView(layout)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
