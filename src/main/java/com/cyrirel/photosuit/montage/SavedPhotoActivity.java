/*
 * Shows a saved photo whose path comes in the launching Intent and offers ways to share, delete or
 * rate it. onCreate looks up the views, wires the click handlers and then loads the image.
 * displayImage sets mPath, the shared path string that every share handler and deletePhoto read
 * when clicked. The share buttons each build an ACTION_SEND Intent with that path parsed as a Uri
 * in EXTRA_STREAM, either aimed at one app's package or passed to a system chooser, and the share
 * handlers first ask the session to show an interstitial ad.
 */
package com.cyrirel.photosuit.montage;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyrirel.photosuit.montage.util.Constant;
import com.cyrirel.photosuit.montage.util.StorageHelper;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SavedPhotoActivity extends ParentActivity {

    private ImageView imgPhtoPreview;
    private ImageView imgFacebook, imgInsta, imgWhatsapp, imgMore;
    private Button btnFeedback, btnMoreApp, btnRate;
    String mPath = "";
    StorageHelper storageHelper;
    ImageView img_delete_pic, img_more_app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saved_photo_activity);
        session.displayInterstitialAds(SavedPhotoActivity.this);
        // initUI must run first because initClickEvents attaches listeners to the views it looks
        // up; displayImage then fills mPath, which the listeners only read later, on click.
        initUI();
        initClickEvents();
        displayImage();
        displayAdmobBanner();
    }

    @Override
    public void initUI() {
        img_more_app = findViewById(R.id.img_more_app);
        img_delete_pic = findViewById(R.id.img_delete_pic);
        imgPhtoPreview = findViewById(R.id.imgPhtoPreview);
        imgFacebook = findViewById(R.id.imgFacebook);
        imgInsta = findViewById(R.id.imgInsta);
        imgWhatsapp = findViewById(R.id.imgWhatsapp);
        imgMore = findViewById(R.id.imgMore);
        btnFeedback = findViewById(R.id.btnFeedback);
        btnMoreApp = findViewById(R.id.btnMoreApp);
        btnRate = findViewById(R.id.btnRate);
        // Used by deletePhoto to remove the file at mPath and to refresh the gallery afterwards.
        storageHelper = new StorageHelper();
        // Alpha goes from 1 to 0 over 500 ms and, with REVERSE and INFINITE repeat, back again, so
        // the rate button blinks in a one-second cycle indefinitely.
        Animation myFadeInAnimation = new AlphaAnimation(1.0f, 0.0f);
        myFadeInAnimation.setDuration(500);
        myFadeInAnimation.setInterpolator(new LinearInterpolator());
        myFadeInAnimation.setRepeatCount(Animation.INFINITE);
        myFadeInAnimation.setRepeatMode(Animation.REVERSE);
        btnRate.startAnimation(myFadeInAnimation);

    }

    @Override
    public void initClickEvents() {
        img_more_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreAPP();
            }
        });
        img_delete_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePhoto();
            }
        });
        imgFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.displayInterstitialAds(SavedPhotoActivity.this);
                try {
                    // Queries every activity that accepts an image/jpeg send, keeps only those
                    // whose package or class name contains "facebook", and builds one targeted
                    // Intent per match. The first match becomes the chooser's main Intent and the
                    // rest go in EXTRA_INITIAL_INTENTS, so the chooser lists only those targets.
                    List<Intent> targetedShareIntents = new ArrayList<>();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    List<ResolveInfo> resInfo = getPackageManager()
                            .queryIntentActivities(shareIntent, 0);
                    // With no send handlers at all, no chooser is opened.
                    if (!resInfo.isEmpty()) {
                        for (ResolveInfo resolveInfo : resInfo) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String packageName = resolveInfo.activityInfo.packageName;
                            String name = resolveInfo.activityInfo.name;
                            if (!packageName.toLowerCase().contains("facebook") && !name.toLowerCase().contains("facebook"))
                                continue;
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Sample Photo");
                            intent.putExtra(Intent.EXTRA_TEXT, "This photo is created by App Name");
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(mPath));
                            intent.setPackage(packageName);
                            targetedShareIntents.add(intent);
                        }
                        // If nothing matched, the list is empty and remove(0) throws
                        // IndexOutOfBoundsException, which the catch below only logs, so the click
                        // shows nothing.
                        Intent chooserIntent = Intent.createChooser(
                                targetedShareIntents.remove(0), "Select app to share");
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                                targetedShareIntents.toArray(new Parcelable[]{}));
                        startActivity(chooserIntent);
                    }
                } catch (Exception e) {

                    Log.v("VM", "Exception while sending image onfacebook " + e.getMessage());
                }
            }
        });

        imgInsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.displayInterstitialAds(SavedPhotoActivity.this);
                Intent instagramIntent = new Intent(android.content.Intent.ACTION_SEND);
                instagramIntent.setType("image/*");
                instagramIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(mPath));
                // setPackage limits the query to Instagram's activities; the loop pins the exact
                // class of the first match, and the toast covers the case where the query finds
                // none.
                instagramIntent.setPackage("com.instagram.android");
                boolean instagramInstalled = false;
                PackageManager pm = getPackageManager();
                for (ResolveInfo ri : pm.queryIntentActivities(instagramIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    if (ri.activityInfo.packageName.startsWith("com.instagram.android")) {
                        instagramInstalled = true;
                        instagramIntent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
                        break;
                    }
                }
                if (instagramInstalled) {
                    startActivity(instagramIntent);
                } else {
                    Toast.makeText(SavedPhotoActivity.this, "Instagram App is not installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        imgWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.displayInterstitialAds(SavedPhotoActivity.this);
                // The text extra is a Play Store web link built from this app's own package name,
                // sent along with the image.
                final String appPackageName = getPackageName();
                String shareMessage = "http://play.google.com/store/apps/details?id=" + appPackageName;
                final Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse(mPath));
                // When WhatsApp is missing, isPackageInstalled has already shown the lookup error
                // as a toast and nothing is started.
                if (isPackageInstalled("com.whatsapp")) {
                    share.setPackage("com.whatsapp");
                    startActivity(share);
                }
            }
        });

        imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.displayInterstitialAds(SavedPhotoActivity.this);
                Intent intent = new Intent(Intent.ACTION_SEND);
                Uri uri = Uri.parse(mPath);
                try (InputStream stream = getContentResolver().openInputStream(uri)) {
                    // This only checks that the Uri can be opened; the stream is closed at once and
                    // a missing file is only logged, so the chooser still opens.
                } catch (IOException e) {
                    e.printStackTrace();
                }
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "Share image using"));
            }
        });

        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto Uri built from the R.string.email resource limits
                // the chooser to apps that handle mailto, with that address filled in.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.email), null));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_title));
                intent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });

        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName();
                try {
                    // Tries the market: scheme first; if no installed app handles it,
                    // ActivityNotFoundException falls back to the same listing as a web URL.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        btnMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreAPP();
            }
        });
    }

    /**
     * Reads the path under Constant.KEY_IMAGE_PATH: a non-empty value is kept in mPath and loaded
     * into the preview by Picasso, an empty one shows an alert and leaves mPath empty. Without any
     * extras nothing happens.
     */
    public void displayImage() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (!bundle.getString(Constant.KEY_IMAGE_PATH).equals("")) {
                mPath = bundle.getString(Constant.KEY_IMAGE_PATH);
                Picasso.with(this).load(Uri.parse(mPath)).into(imgPhtoPreview);
            } else {
                appUtility.createAlertDialog(getString(R.string._img_title), getString(R.string._img_title_message),
                        getString(R.string._btn_ok));
            }
        }
    }

    /**
     * Checks installation by asking for the package info; a NameNotFoundException means not
     * installed, and its message is shown as a long toast before returning false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Only a successful delete refreshes the gallery and shows a dialog that back or outside taps
     * cannot dismiss; its OK closes this screen. A failed delete gives no feedback.
     */
    public void deletePhoto() {
        if (storageHelper.deleteImage(mPath)) {
            storageHelper.refreshGallary(this);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Your image has been deleted!").setCancelable(
                    false).setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            finish();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }
}
