/*
 * Serves as the app's start screen: it shows a StartApp splash and a banner, lists promoted apps
 * in a three-column grid, and links to the album, sharing, rating and the privacy page. Picking a
 * photo starts a chain run through onActivityResult, where each returning step launches the next
 * one: gallery or camera, then CropActivity, EraseActivity, SuitTemplateActivity and finally
 * EditorActivity. The chosen bitmap travels through session.setBitmapMainImage rather than inside
 * the intent, and the URI string rides along as the "selectedImage" extra. Promoted-app JSON is
 * cached in SharedPrefs under "ads_jason" and is fetched only when that cache is empty. Sticker
 * JSON is fetched on every create and saved under "template_json".
 */
package com.cyrirel.photosuit.montage;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrirel.photosuit.montage.adapter.NewAppsAdapter;
import com.cyrirel.photosuit.montage.interfacesHelper.GetApiResult;
import com.cyrirel.photosuit.montage.interfacesHelper.RecyclerItemClickListener;
import com.cyrirel.photosuit.montage.model.AdsModel;
import com.cyrirel.photosuit.montage.util.BitmapManager;
import com.cyrirel.photosuit.montage.util.Constant;
import com.cyrirel.photosuit.montage.util.FileUtils;
import com.cyrirel.photosuit.montage.util.SharedPrefs;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends ParentActivity {
    private LinearLayout lnvStart, lnvMyCreativity,lnvShareApp,lnvRateUs,lnvPolicy;
    RecyclerView recyclerAds;
    /**
     * Filled by bindNewApp and null until it runs. Click positions in recyclerAds index into this
     * list.
     */
    ArrayList<AdsModel> newAppList;
    NewAppsAdapter newAppsAdapter;
    /**
     * Set just before the camera is launched and read back in onActivityResult for CAMERA_REQUEST.
     */
    Uri selectedCameraImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before showSplash so the splash request goes through an
        // initialised SDK; the false flag is passed through as given.
        StartAppSDK.init(this, Constant.STARTAPP_APP_ID, false);
        StartAppAd.showSplash(this, savedInstanceState,
                new SplashConfig()
                        .setTheme(SplashConfig.Theme.BLAZE)
                        .setAppName(getString(R.string.app_name))
                        .setLogo(R.drawable.ic_launcher)
                        .setOrientation(SplashConfig.Orientation.PORTRAIT)
        );
        // The layout must be set before initUI looks up views. initUI must run before initAdsData,
        // because bindNewApp writes into recyclerAds, and before initClickEvents, which attaches
        // listeners to those views.
        setContentView(R.layout.home_activity);
        displayAdmobBanner();
        initUI();
        initAdsData();
        initClickEvents();
        getStickers();
    }

    public void initUI() {
        lnvStart = findViewById(R.id.lnvStart);
        lnvMyCreativity = findViewById(R.id.lnvMyCreativity);
        lnvShareApp = findViewById(R.id.lnvShareApp);
        lnvRateUs = findViewById(R.id.lnvRateUs);
        lnvPolicy = findViewById(R.id.lnvPolicy);

        recyclerAds = findViewById(R.id.recyclerAds);
    }

    public void initClickEvents() {
        lnvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                // The picked image comes back in onActivityResult with PICK_IMAGE_REQUEST and
                // starts the crop step.
                startActivityForResult(Intent.createChooser(intent, "Select File"), Constant.PICK_IMAGE_REQUEST);

            }
        });
        lnvMyCreativity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, MyAlbemActivity.class);
                startActivity(intent);
            }
        });
        lnvShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackageName = getPackageName();
                final String shareBody = getResources().getString(R.string.share_app_text) + appPackageName;
                // If no app can handle ACTION_SEND, the exception is caught and the tap does
                // nothing.
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                } catch (android.content.ActivityNotFoundException anfe) {
                }
            }
        });
        lnvRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appPackageName = getPackageName();
                // Tries the store app's market: scheme first; if no activity handles it, falls
                // back to the web store page for the same package.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageName)));

                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        lnvPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = Constant.SERVER_NAME+"privacy.html";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        // The position indexes newAppList. This works because bindNewApp builds the adapter over
        // that same list, so adapter positions and list positions match.
        recyclerAds.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerAds,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        String app_id = newAppList.get(position).getAndroid_link();
                        goToAppMarket(app_id);
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                    }
                }));
    }

    public void goToAppMarket(String app_id) {
        Uri uri = Uri.parse("market://details?id=" + app_id);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page out of the back stack once the user leaves it, and
        // NEW_DOCUMENT with MULTIPLE_TASK opens it in its own task, separate from this app.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + app_id)));
        }
    }

    /**
     * The response is only stored. A failure is ignored, which leaves any previously saved
     * "template_json" value in place.
     */
    public void getStickers() {
        HashMap<String, String> param = new HashMap<>();
        apiHelper.doGetResult(this, Constant.STICKER_URL+ Constant.APPID, param, new GetApiResult() {
            @Override
            public void onSuccesResult(JSONObject object) throws JSONException {

                SharedPrefs.save(HomeActivity.this, "template_json", object.toString());


            }

            @Override
            public void onFailureResult(String error, JSONObject errorObject) throws JSONException {

            }
        });
    }

    /**
     * Offers camera or gallery in a cancelable dialog with no title; each choice dismisses the
     * dialog before launching its intent.
     */
    public void shopImagePicDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.capture_photo_dialog);
        ImageView imbClose = dialog.findViewById(R.id.imbClose);
        ImageView imgCamera = dialog.findViewById(R.id.imgCamera);
        ImageView imgGallary = dialog.findViewById(R.id.imgGallary);

        imbClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        imgCamera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = createImageForCamera();
                if (file != null) {
                    // The camera writes the full image to this FileProvider URI. The same URI is
                    // kept in selectedCameraImageUri because the result Intent is not read for
                    // CAMERA_REQUEST.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(HomeActivity.this, "com.intuit.sdp.provider", file));
                    selectedCameraImageUri = FileProvider.getUriForFile(HomeActivity.this, "com.intuit.sdp.provider", file);
                    startActivityForResult(intent, Constant.CAMERA_REQUEST);
                }
            }
        });

        imgGallary.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select File"), Constant.PICK_IMAGE_REQUEST);
            }
        });
        dialog.show();
    }

    /**
     * Uses the external storage root when it is mounted and the app cache dir otherwise. Because
     * the name is always temp.png, each capture overwrites the previous one.
     */
    public File createImageForCamera() {
        File file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            file = new File(Environment.getExternalStorageDirectory(), "temp.png");
        else
            file = new File(getCacheDir(), "temp.png");
        return file;
    }

    private void initAdsData() {
        // A non-empty cached string is bound directly and no request is made. For example, after a
        // first successful fetch, later launches read only the cache.
        if (!SharedPrefs.getString(this, "ads_jason").equals("")) {
            bindNewApp(SharedPrefs.getString(this, "ads_jason"));
        } else {
            getAdsJSON();
        }
    }

    public void getAdsJSON() {
        HashMap<String, String> param = new HashMap<>();
        apiHelper.doGetResult(this, Constant.ADS_URL + getPackageName(), param, new GetApiResult() {
            @Override
            public void onSuccesResult(JSONObject object) throws JSONException {

                SharedPrefs.save(HomeActivity.this, "ads_jason", object.toString());
                // Binding re-reads the value just saved, so it parses the same string the cache
                // path would.
                bindNewApp(SharedPrefs.getString(HomeActivity.this, "ads_jason"));

            }

            @Override
            public void onFailureResult(String error, JSONObject errorObject) throws JSONException {

            }
        });
    }

    /**
     * Rebuilds newAppList from scratch. The grid is set up only when "status" reads as the string
     * "true"; any other status leaves newAppList empty and recyclerAds unchanged. A parse error is
     * caught and printed, possibly after some entries were added but before the adapter is set.
     */
    public void bindNewApp(String adsList) {
        newAppList = new ArrayList<AdsModel>();
        try {
            JSONObject json_object = new JSONObject(adsList);
            if (json_object.getString("status").equals("true")) {
                JSONArray array_new_apps = json_object.getJSONArray("new_apps");
                for (int i = 0; i < array_new_apps.length(); i++) {
                    JSONObject object = array_new_apps.getJSONObject(i);
                    AdsModel adsModel = new AdsModel();
                    adsModel.setApp_id(object.getString("app_id"));
                    adsModel.setApp_name(object.getString("app_name"));
                    adsModel.setAndroid_link(object.getString("android_link"));
                    // The logo is stored as a full URL by putting ADS_IMAGE_URL in front of the
                    // relative name from the JSON.
                    adsModel.setApp_logo(Constant.ADS_IMAGE_URL + object.getString("app_logo"));
                    // Size, downloads and rating come from appUtility's random helpers rather than
                    // from the JSON, and are stored as strings.
                    adsModel.setApp_size("" + appUtility.getAppRandomSize());
                    adsModel.setDownload("" + appUtility.getAppRandomDownload());
                    adsModel.setRating("" + appUtility.getAppRandomRating());

                    newAppList.add(adsModel);
                }
                Log.e("Size", newAppList.size() + "---");
                // Three columns, scrolling vertically.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
                gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerAds.setLayoutManager(gridLayoutManager);
                newAppsAdapter = new NewAppsAdapter(this, newAppList);
                recyclerAds.setAdapter(newAppsAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each RESULT_OK for one step launches the next: PICK_IMAGE_REQUEST or CAMERA_REQUEST, then
     * PICK_IMAGE_CROP, PICK_IMAGE_ERASE and PICK_IMAGE_FRAME, and finally EditorActivity, which is
     * started without a result. A cancelled or first-user result ends the chain silently, and any
     * exception in the whole handler is caught and printed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            // Built up front for the two picker branches; later steps replace it with a fresh
            // intent for their own activity.
            Intent sendIntent = new Intent(HomeActivity.this, CropActivity.class);

            Log.e("result", "1");
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (requestCode == Constant.PICK_IMAGE_REQUEST) {
                        Bitmap bitmap = null;
                        Uri imageUri = data.getData();
                        // URIs with this photos-app prefix are read as a stream through the
                        // ContentResolver instead of being resolved to a file. This happens only
                        // when session reports a connection; offline, the pick is dropped.
                        if (data.getData().toString().startsWith("content://com.google.android.apps.photos.content")) {
                            if (session.isConnectingToInternet()) {
                                try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                                    if (in != null) {
                                        bitmap = BitmapFactory.decodeStream(in);
                                        sendIntent.putExtra("selectedImage", imageUri.toString());
                                        // The bitmap is resized before it is placed on session.
                                        // The image itself travels through session, while the
                                        // extra carries only the URI string.
                                        session.setBitmapMainImage(BitmapManager.resizeBitmap(bitmap));
                                        startActivityForResult(sendIntent, Constant.PICK_IMAGE_CROP);
                                    }
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            // Any other URI is turned into a File by FileUtils and decoded from
                            // that file's path.
                            File selectedImageFile = FileUtils.getFile(this, imageUri);
                            bitmap = BitmapFactory.decodeFile(selectedImageFile.getAbsolutePath());
                            sendIntent.putExtra("selectedImage", imageUri.toString());
                            session.setBitmapMainImage(BitmapManager.resizeBitmap(bitmap));
                            startActivityForResult(sendIntent, Constant.PICK_IMAGE_CROP);
                        }
                    } else if (requestCode == Constant.CAMERA_REQUEST) {
                        Uri selectedImageUri = selectedCameraImageUri;
                        ContentResolver cr = getContentResolver();
                        Bitmap bitmap = null;
                        try {
                            // Reads back the file the camera wrote to selectedCameraImageUri.
                            // Unlike the gallery branches, this bitmap is stored on session
                            // without resizing.
                            bitmap = MediaStore.Images.Media.getBitmap(cr, selectedImageUri);
                            session.setBitmapMainImage(bitmap);
                            sendIntent.putExtra("selectedImage", selectedImageUri.toString());
                            startActivityForResult(sendIntent, Constant.PICK_IMAGE_CROP);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    else if (requestCode == Constant.PICK_IMAGE_CROP) {
                        sendIntent = new Intent(HomeActivity.this, EraseActivity.class);
                        startActivityForResult(sendIntent, Constant.PICK_IMAGE_ERASE);
                    }
                    else if (requestCode == Constant.PICK_IMAGE_ERASE) {
                        sendIntent = new Intent(HomeActivity.this, SuitTemplateActivity.class);
                        startActivityForResult(sendIntent, Constant.PICK_IMAGE_FRAME);
                    }
                    else if (requestCode == Constant.PICK_IMAGE_FRAME) {
                        sendIntent = new Intent(HomeActivity.this, EditorActivity.class);
                        startActivity(sendIntent);
                    }

                    // 10001 is the request code onBackPressed uses for AdsActivity; a RESULT_OK
                    // from it finishes this screen.
                    switch (requestCode) {
                        case 10001:
                            finish();
                            break;
                    }
                    break;
                case Activity.RESULT_CANCELED:
                case Activity.RESULT_FIRST_USER:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When online, shows AdsActivity first and leaves closing to the 10001 case in
     * onActivityResult, which finishes only on RESULT_OK. Offline, it closes at once.
     */
    public void onBackPressed() {
        if (appUtility.isNetworkAvailable()) {
            Intent intent = new Intent(HomeActivity.this, AdsActivity.class);
            startActivityForResult(intent, 10001);
        } else {
            finish();
        }
    }
}
