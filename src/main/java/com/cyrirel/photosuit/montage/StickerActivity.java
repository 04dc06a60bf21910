/*
 * Lets the user pick a sticker from categories in a JSON feed and returns it to the caller. The
 * feed is read from SharedPrefs under "template_json", or downloaded and cached there when that
 * key is empty. Its "sticker" array gives one header per category in a horizontal list, and each
 * category's "category_data" fills a grid below. doAddSticker hands a bitmap over by storing it in
 * the session, then sets RESULT_OK and closes.
 */
package com.cyrirel.photosuit.montage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrirel.photosuit.montage.adapter.StickerDialogAdapter;
import com.cyrirel.photosuit.montage.adapter.StickerHeaderAdapter;
import com.cyrirel.photosuit.montage.interfacesHelper.GetApiResult;
import com.cyrirel.photosuit.montage.util.Constant;
import com.cyrirel.photosuit.montage.util.SharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerActivity extends ParentActivity {
    private RecyclerView recyclerHeaderSticker, recyclerStickers;
    private ArrayList<View> mStickerList;
    ArrayList<String> stickerHeaderList;

    StickerHeaderAdapter stickerHeaderAdapter;
    /**
     * Holds the feed text that setHeaderStickerList parses; showStickerList reads the cached copy
     * from SharedPrefs instead.
     */
    String jsonSuitData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity);
        initUI();
        initClickEvents();
        // The download is asynchronous: on a first run jsonSuitData is still empty when
        // initStickerList parses it, so the headers are set up once the feed arrives.
        getSuitData();
        initStickerList();
        displayAdmobBanner();
        session.displayInterstitialAds(StickerActivity.this);
    }


    @Override
    public void initUI() {
        recyclerHeaderSticker = findViewById(R.id.recyclerHeaderSticker);
        recyclerStickers = findViewById(R.id.recyclerStickers);
        mStickerList = new ArrayList<>();
    }

    /**
     * Sets up the header row as a horizontal list scrolled to its start, then fills it.
     */
    private void initStickerList() {
        LinearLayoutManager titleLayoutManager = new LinearLayoutManager(StickerActivity.this);
        titleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        titleLayoutManager.scrollToPosition(0);
        recyclerHeaderSticker.setLayoutManager(titleLayoutManager);
        recyclerHeaderSticker.setHasFixedSize(true);
        setHeaderStickerList();
    }

    public void setHeaderStickerList() {
        stickerHeaderList = new ArrayList<>();
        stickerHeaderList.clear();
        // An empty or unparsable feed throws JSONException here, which is only printed, so no
        // header adapter is set and no grid is shown.
        try {
            JSONObject jsonObject = new JSONObject(this.jsonSuitData);
            JSONArray jsonStickerArray = jsonObject.getJSONArray("sticker");
            for (int i = 0; i < jsonStickerArray.length(); i++) {
                String headerSticker = jsonStickerArray.getJSONObject(i).getString("sticker_header");
                stickerHeaderList.add(headerSticker);
            }
            stickerHeaderAdapter = new StickerHeaderAdapter(StickerActivity.this, stickerHeaderList);
            recyclerHeaderSticker.setAdapter(stickerHeaderAdapter);
            // Opens the first category; with an empty "sticker" array the lookup in
            // showStickerList fails and is swallowed, leaving the grid empty.
            showStickerList(0);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    public void getSuitData() {
        // SuitTemplateActivity fills the same key from the same URL, so either screen can cache
        // the feed for the other.
        if (SharedPrefs.getString(this, "template_json").equals("")) {
            HashMap<String, String> params = new HashMap<>();
            apiHelper.doGetResult(StickerActivity.this, Constant.STICKER_URL + Constant.APPID, params, new GetApiResult() {
                @Override
                public void onSuccesResult(JSONObject jsonObject) throws JSONException {
                    String responseJson = jsonObject.toString();
                    SharedPrefs.save(StickerActivity.this, "template_json", responseJson);
                    jsonSuitData = responseJson;
                    setHeaderStickerList();
                }

                @Override
                public void onFailureResult(String message, JSONObject jsonObject) throws JSONException {
                    // On failure only the message is shown; no header list is built.
                    Toast.makeText(StickerActivity.this, message, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            jsonSuitData = SharedPrefs.getString(StickerActivity.this, "template_json");
        }
    }

    /**
     * Rebuilds the grid for one category: the column count comes from
     * appUtility.calculateNoOfColumns with 100 as its argument, and each "stickers" string in that
     * category's "category_data" becomes one item. Any failure, such as a position beyond the
     * array, is swallowed and leaves the earlier adapter in place.
     */
    public void showStickerList(int headerPosition) {
        session.displayInterstitialAds(StickerActivity.this);
        try {
            ArrayList<String> stickerList = new ArrayList<>();
            int noOfColumns = appUtility.calculateNoOfColumns(this, 100);
            GridLayoutManager overlayLayoutManager = new GridLayoutManager(StickerActivity.this, noOfColumns, GridLayoutManager.VERTICAL, false);
            recyclerStickers.setLayoutManager(overlayLayoutManager);
            recyclerHeaderSticker.setHasFixedSize(true);
            JSONObject jsonObject = new JSONObject(SharedPrefs.getString(StickerActivity.this, "template_json"));
            JSONArray jsonStickerArray = jsonObject.getJSONArray("sticker");
            JSONObject jsonUnderSticker = jsonStickerArray.getJSONObject(headerPosition);
            JSONArray jsonStickerSubArray = jsonUnderSticker.getJSONArray("category_data");
            for (int j = 0; j < jsonStickerSubArray.length(); j++) {
                String obj = jsonStickerSubArray.getJSONObject(j).getString("stickers");
                stickerList.add(obj);
            }

            StickerDialogAdapter stickerDialogAdapter = new StickerDialogAdapter(StickerActivity.this, stickerList);
            recyclerStickers.setAdapter(stickerDialogAdapter);
        } catch (Exception e) {
        }
    }


    /**
     * Hands the bitmap over through the session rather than the result Intent, so the caller must
     * read it from there after RESULT_OK.
     */
    public void doAddSticker(Bitmap bitmap) {
        session.setStickerBitmap(bitmap);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void initClickEvents() {

    }
}
