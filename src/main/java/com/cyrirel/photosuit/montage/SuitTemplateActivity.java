/*
 * Shows photo frame templates in a three-column grid and returns the chosen one to the caller.
 * initUI sets up the grid and starts loading, so the templates are requested before the click
 * handlers are attached. getStickers uses the JSON cached under "template_json" or downloads it,
 * and setUpSticker turns its "photoframe" array into maps of frame image and overlay image for the
 * adapter. setTemplateBitmap stores the chosen bitmap in the session and finishes with RESULT_OK.
 */
package com.cyrirel.photosuit.montage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrirel.photosuit.montage.adapter.PhotoFrameTemplateAdapter;
import com.cyrirel.photosuit.montage.interfacesHelper.GetApiResult;
import com.cyrirel.photosuit.montage.util.Constant;
import com.cyrirel.photosuit.montage.util.SharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuitTemplateActivity extends ParentActivity {
    public RecyclerView recyclerObjectTemplate;
    public PhotoFrameTemplateAdapter photoFrameTemplateAdapter;
    ArrayList<HashMap<String, String>> mPhotoFrameTemplate;
    public GridLayoutManager gridLayoutManager;
    ImageView ic_img_back, img_more_app;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suit_template_activity);
        session.displayInterstitialAds(SuitTemplateActivity.this);
        initUI();
        initClickEvents();
        displayAdmobBanner();
    }

    @Override
    public void initUI() {
        ic_img_back = findViewById(R.id.ic_img_back);
        img_more_app = findViewById(R.id.img_more_app);
        recyclerObjectTemplate = findViewById(R.id.recyclerObjectTemplate);
        gridLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        recyclerObjectTemplate.setLayoutManager(gridLayoutManager);
        getStickers(Constant.APPID);
    }

    @Override
    public void initClickEvents() {
        ic_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        img_more_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreAPP();
            }
        });
    }

    public void getStickers(int appId) {
        // A fresh list per call, so a reload does not append to earlier entries.
        mPhotoFrameTemplate = new ArrayList<>();
        mPhotoFrameTemplate.clear();
        // With no cached JSON, the templates are downloaded and cached; on failure the grid stays
        // empty and the error shows as a toast.
        if (SharedPrefs.getString(this, "template_json").equals("")) {
            HashMap<String, String> params = new HashMap<>();
            apiHelper.doGetResult(SuitTemplateActivity.this, Constant.STICKER_URL + appId, params, new GetApiResult() {
                @Override
                public void onSuccesResult(JSONObject jsonObject) throws JSONException {
                    String responseJson = jsonObject.toString();
                    SharedPrefs.save(SuitTemplateActivity.this, "template_json", responseJson);
                    setUpSticker(responseJson);
                }

                @Override
                public void onFailureResult(String message, JSONObject jsonObject) throws JSONException {
                    Toast.makeText(SuitTemplateActivity.this, message, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // StickerActivity reads and fills the same key, so a feed cached there skips the
            // download here and is parsed at once.
            setUpSticker(SharedPrefs.getString(SuitTemplateActivity.this, "template_json"));
        }
    }

    public void setUpSticker(String jsonObject) {
        try {
            // A missing "photoframe" array or bad JSON lands in the outer catch, leaving the grid
            // without an adapter.
            JSONArray objectSuitArray = new JSONObject(jsonObject).getJSONArray("photoframe");
            for (int i = 0; i < objectSuitArray.length(); i++) {
                // An entry missing either image key is skipped by this inner catch while the rest
                // are still added; if entry 2 of 5 lacks an overlay, the grid shows 4.
                try {
                    JSONObject obj = objectSuitArray.getJSONObject(i);
                    String suitImg = obj.getString("photoframe_image");
                    String suitOverlay = obj.getString("photoframe_overlay_image");
                    HashMap<String, String> mStickerHash = new HashMap<>();
                    mStickerHash.put("photoframe_image", suitImg);
                    mStickerHash.put("photoframe_overlay_image", suitOverlay);
                    mPhotoFrameTemplate.add(mStickerHash);
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
            photoFrameTemplateAdapter = new PhotoFrameTemplateAdapter(SuitTemplateActivity.this, mPhotoFrameTemplate);
            recyclerObjectTemplate.setAdapter(photoFrameTemplateAdapter);
        } catch (final JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * The same bitmap is stored both as template and as overlay, and the caller reads both from
     * the session after RESULT_OK.
     */
    public void setTemplateBitmap(Bitmap bitmap) {
        session.setTemplateBitmap(bitmap);
        session.setTemplateOverlayBitmap(bitmap);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Back goes to displayDialogBack instead of the default handling, since super is not called,
     * so the screen is not closed here directly.
     */
    @Override
    public void onBackPressed() {
        displayDialogBack(this);
    }
}
