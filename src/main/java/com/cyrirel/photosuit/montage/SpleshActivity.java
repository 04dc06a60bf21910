/*
 * Splash screen that fills a progress bar while it gets storage permission, fetches the ads list
 * and then opens HomeActivity. onCreate stores default eraser settings, starts the timer, picks
 * the permission by platform version and calls takePermission. A grant leads to getAdsList, whose
 * success and failure callbacks both schedule the move to HomeActivity five seconds later. A
 * denial asks again, and a denial by the system sends the user to the app's settings page, with
 * onActivityResult asking again on return.
 */
package com.cyrirel.photosuit.montage;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.cyrirel.photosuit.montage.interfacesHelper.GetApiResult;
import com.cyrirel.photosuit.montage.util.Constant;
import com.cyrirel.photosuit.montage.util.PermissionHelper;
import com.cyrirel.photosuit.montage.util.SharedPrefs;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SpleshActivity extends ParentActivity {
    ProgressBar progress;
    private boolean sentToSettings = false;
    PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session.setInterstitialAds();
        session.isNeedtoShow();
        setContentView(R.layout.splesh_activity);
        SharedPrefs.save(SpleshActivity.this, "eraser_offset", 30);
        SharedPrefs.save(SpleshActivity.this, "eraser_size", 20);
        initUI();
        initClickEvents();
        // When isVersionGraterQ is true only read access is requested, otherwise write access.
        if (appUtility.isVersionGraterQ()) {
            permissionHelper = new PermissionHelper(SpleshActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, Constant.ALL_PERMISSION);
        } else {
            permissionHelper = new PermissionHelper(SpleshActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constant.ALL_PERMISSION);
        }
        takePermission();
    }

    @Override
    public void initUI() {

    }

    @Override
    public void initClickEvents() {
        // The progress view is looked up here because initUI is empty; the timer lasts 5000 ms and
        // ticks every 100 ms.
        progress = findViewById(R.id.pSpinnerProgress);
        new CountDownTimer(5000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, so 4900 ms left gives 49 and |49 - 100| =
                // 51; the value rises from about 50 toward 100 as the time left falls to zero.
                int progress_value = Math.abs((int) millisUntilFinished / 100 - 100);
                progress.setProgress(progress_value);
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    public void getAdsList() {
        HashMap<String, String> params = new HashMap<>();
        apiHelper.doGetResult(SpleshActivity.this, Constant.ADS_URL + getPackageName(), params, new GetApiResult() {
            @Override
            public void onSuccesResult(JSONObject jsonObject) throws JSONException {
                // The raw response is cached under "ads_jason"; on failure the earlier cached
                // value is left as it was.
                SharedPrefs.save(SpleshActivity.this, "ads_jason", jsonObject.toString());
                goToMainActivity(5000);
            }

            @Override
            public void onFailureResult(String message, JSONObject jsonObject) throws JSONException {
                goToMainActivity(5000);
            }
        });

    }

    /**
     * Waits the given delay on a new Handler, then starts HomeActivity and finishes the splash so
     * back does not return to it.
     */
    public void goToMainActivity(int millis) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SpleshActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        }, millis);
    }

    public void takePermission() {
        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                Log.d("Permission", "onPermissionGranted() called");
                getAdsList();
            }

            @Override
            public void onPermissionDenied() {
                // A plain denial repeats the request at once.
                takePermission();
            }

            @Override
            public void onPermissionDeniedBySystem() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                // Opens this app's system settings page after a permanent denial; onActivityResult
                // asks again once it returns.
                startActivityForResult(intent, Constant.CAMERA_PERMISSION);
            }

            @Override
            public void onIndividualPermissionGranted(String[] grantedPermission) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            // Passes the result on so the helper can call the callbacks registered in
            // takePermission.
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from the settings page, keyed by Constant.CAMERA_PERMISSION, triggers a
        // new permission request.
        if (requestCode == Constant.CAMERA_PERMISSION) {
            takePermission();
        }
    }

}
