/*
 * Wraps a Context for network checks and dialogs, and makes random display figures for promoted
 * apps from a Random owned by each instance.
 */
package com.cyrirel.photosuit.montage.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.Random;

/**
 * Platform checks, network state, display helpers and the made-up size, download and rating
 * figures shown beside promoted apps.
 */
public class AppUtility {
    private final Context mContext;
    private final Random random = new Random();

    public AppUtility(Context context) {
        this.mContext = context;
    }

    /**
     * True only above API level Q; Q itself is covered by isVersionEQUALQ.
     */
    public boolean isVersionGraterQ() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
    }

    public boolean isVersionEQUALQ() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public String getAppRandomSize() {
        // nextInt(45) gives 0 to 44, so sizes run from "5 MB" to "49 MB".
        return (5 + random.nextInt(45)) + " MB";
    }

    public String getAppRandomDownload() {
        // Runs from "1K+" to "500K+".
        return (1 + random.nextInt(500)) + "K+";
    }

    public String getAppRandomRating() {
        // nextInt(16)/10 adds 0.0 to 1.5, so ratings run from "3.5" to "5.0"; Locale.US keeps a
        // dot as the separator.
        return String.format(Locale.US, "%.1f", 3.5f + random.nextInt(16) / 10f);
    }

    public int calculateNoOfColumns(Context context, float columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        // Rounds to the nearest whole column and never goes below 1: a 360 dp wide screen with 100
        // dp columns gives 3.6 + 0.5 = 4.1, so 4 columns.
        return Math.max(1, (int) (screenWidthDp / columnWidthDp + 0.5f));
    }

    public AlertDialog createAlertDialog(String title, String message, String button) {
        return new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, null)
                .show();
    }
}
