/*
 * Shows the images saved under the app's folder in the public Pictures directory as a two-column
 * grid. doGetMyPhoto builds the list of URIs and then sets a fresh MyPhotoAdapter. On Android Q
 * and later it queries MediaStore; on earlier versions it lists the folder's files directly. The
 * list is rebuilt in onResume and again after any activity result, so coming back from another
 * screen reloads the grid.
 */
package com.cyrirel.photosuit.montage;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrirel.photosuit.montage.adapter.MyPhotoAdapter;
import com.cyrirel.photosuit.montage.util.Constant;
import com.cyrirel.photosuit.montage.util.StorageHelper;

import java.io.File;
import java.util.ArrayList;

public class MyAlbemActivity extends ParentActivity {
    ImageView ic_img_back, img_more_app;
    RecyclerView recyclerMyPhoto;
    MyPhotoAdapter myPhotoAdapter;
    public GridLayoutManager gridLayoutManager;
    StorageHelper storageHelper;
    File file;
    /**
     * Rebuilt by doGetMyPhoto. It holds content URIs on Q and later and file URIs on earlier
     * versions.
     */
    ArrayList<Uri> mPathList;
    private File[] listFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_albem_activity);
        initUI();
        initClickEvents();
        displayAdmobBanner();
        session.displayInterstitialAds(this);
    }

    public void initUI() {
        ic_img_back = findViewById(R.id.ic_img_back);
        img_more_app = findViewById(R.id.img_more_app);
        recyclerMyPhoto = findViewById(R.id.recyclerMyPhoto);
        // The layout manager is set here in onCreate, before onResume first attaches an adapter.
        gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerMyPhoto.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new helper and list are made on each resume; doGetMyPhoto then clears the list and
        // refills it.
        storageHelper = new StorageHelper();
        mPathList = new ArrayList<>();
        doGetMyPhoto();
    }

    private void doGetMyPhoto() {
        mPathList.clear();
        try {
            if (storageHelper.isExternalStorageAvailable() && storageHelper.isExternalStorageAvailableAndWriteable()) {
                File albumF = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Constant.APP_FOLDER_NAME);
                // Creates the folder if it is missing so the older-version branch has a directory
                // to list; a failed mkdirs is only logged.
                if (!albumF.exists()) {
                    if (!albumF.mkdirs()) {
                        Log.e("MyCameraApp", "failed to create directory");
                    }
                }
                if (appUtility.isVersionGraterQ() || appUtility.isVersionEQUALQ())  {
                    // Matches rows whose _data path contains APP_FOLDER_NAME anywhere, since the
                    // pattern has % on both sides, so a parent folder that contains the name also
                    // matches.
                    String mSelection = "_data like ? ";
                    String[] mSelectionArgs = {"%" + Constant.APP_FOLDER_NAME + "%"};
                    Cursor cursor1 = mContext.getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, mSelection, mSelectionArgs, null);
                    if (cursor1!=null) {
                        while (cursor1.moveToNext()) {
                            long id = cursor1.getLong(cursor1.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                            // Each row's _ID becomes a content URI under the external images
                            // collection.
                            Uri contentUri = ContentUris.withAppendedId(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                            mPathList.add(contentUri);
                        }
                        cursor1.close();
                    }
                }
                else {
                    // listFiles returns null when the folder cannot be read, and the list then
                    // stays empty.
                    if ((listFile = albumF.listFiles()) != null) {
                        for (int i = 0; i < listFile.length; i++) {
                            Uri uri = Uri.fromFile(listFile[i].getAbsoluteFile());
                            mPathList.add(uri);
                        }
                    }
                }
            }
            // The adapter is set even when storage is unavailable, so the grid then shows nothing.
            myPhotoAdapter = new MyPhotoAdapter(this, mPathList);
            recyclerMyPhoto.setAdapter(myPhotoAdapter);
        } catch (Exception e) {
            Log.e("Error", e.getLocalizedMessage().toString());
        }
    }

    public void initClickEvents() {
        ic_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    /**
     * Passes the URI as a string under KEY_IMAGE_PATH; it may be a content URI or a file URI,
     * depending on the version branch that produced it.
     */
    public void goToShareActivity(Uri uri) {
        Intent intent = new Intent(this, SavedPhotoActivity.class);
        intent.putExtra(Constant.KEY_IMAGE_PATH, uri.toString());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the grid after every result, whatever the request code or result code.
        doGetMyPhoto();
    }
}
