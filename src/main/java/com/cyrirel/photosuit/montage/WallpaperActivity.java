/*
 * Shows a three-column grid of background images and ends with a chosen bitmap stored in the
 * session. onCreate binds the views, shows a banner, wires the back and more-apps buttons, and
 * then builds the grid. The image list comes from a JSON string cached in SharedPrefs under
 * "template_json", which is fetched from the network only when that cache is empty.
 * setWallpaperList parses the cached string into image URLs for WallpaperAdapter, and
 * setBackgroundImage saves a bitmap to the session and finishes with RESULT_OK.
 */
package com.cyrirel.photosuit.montage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrirel.photosuit.montage.adapter.WallpaperAdapter;
import com.cyrirel.photosuit.montage.interfacesHelper.GetApiResult;
import com.cyrirel.photosuit.montage.util.Constant;
import com.cyrirel.photosuit.montage.util.SharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperActivity extends ParentActivity {
    private RecyclerView recyclerWallpaper;
    private ImageView imgMoreApp, icImgBack;
    private TextView txtTitleText;
    public GridLayoutManager gridLayoutManager;
    ArrayList<String> wallpaperList;
    WallpaperAdapter wallpaperAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_activity);
        initUI();
        displayAdmobBanner();
        initClickEvents();
        // Runs after initUI because it uses recyclerWallpaper, which is null until findViewById
        // has run.
        initWallpaperList();
    }

    @Override
    public void initUI() {
        icImgBack = findViewById(R.id.ic_img_back);
        txtTitleText = findViewById(R.id.txtTitleText);
        imgMoreApp = findViewById(R.id.img_more_app);
        recyclerWallpaper = findViewById(R.id.recyclerWallpaper);
    }

    private void initWallpaperList() {
        // Three columns that scroll vertically, not laid out in reverse.
        gridLayoutManager = new GridLayoutManager(WallpaperActivity.this, 3, LinearLayoutManager.VERTICAL, false);
        recyclerWallpaper.setLayoutManager(gridLayoutManager);
        getWallpaperList();
    }

    public void getWallpaperList() {
        // Each call starts a fresh list, and setWallpaperList appends to it, so the list must
        // exist before either branch reaches that call.
        wallpaperList = new ArrayList<String>();
        wallpaperList.clear();
        // An empty stored string means nothing is cached. Once any response has been saved, later
        // visits take the else branch and make no request.
        if (SharedPrefs.getString(WallpaperActivity.this, "template_json").equals("")) {
            HashMap<String, String> params = new HashMap<>();
            apiHelper.doGetResult(WallpaperActivity.this, Constant.STICKER_URL + Constant.APPID, params, new GetApiResult() {
                @Override
                public void onSuccesResult(JSONObject result) throws JSONException {
                    // The raw response is saved before parsing, so both branches parse from the
                    // same stored string.
                    SharedPrefs.save(WallpaperActivity.this, "template_json", result.toString());
                    setWallpaperList();
                }

                // On failure nothing is cached and no adapter is set, so the grid stays empty, with
                // the error shown as a toast, until the next visit tries the request again.
                @Override
                public void onFailureResult(String msg, JSONObject jsonObject) throws JSONException {
                    Toast.makeText(WallpaperActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            setWallpaperList();
        }
    }

    public void setWallpaperList() {
        try {
            // Expects a shape like {"background":[{"background_image":"..."}, ...]}. Two entries
            // give a two-item list of URLs in array order. A missing key or malformed JSON throws
            // a JSONException, which jumps to the catch.
            JSONArray jsonArray = new JSONObject(SharedPrefs.getString(WallpaperActivity.this, "template_json")).getJSONArray("background");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String backgroundImage = obj.getString("background_image");
                wallpaperList.add(backgroundImage);
            }
            // The adapter is created only after the loop, so the grid appears with every URL at
            // once.
            wallpaperAdapter = new WallpaperAdapter(WallpaperActivity.this, wallpaperList);
            recyclerWallpaper.setAdapter(wallpaperAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initClickEvents() {
        icImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        imgMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreAPP();
            }
        });
    }

    /**
     * setResult carries no Intent data, so the bitmap reaches the caller only through session.
     * finish then closes this screen.
     */
    public void setBackgroundImage(Bitmap bitmap){
        session.setBitmapBackgroundImage(bitmap);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
