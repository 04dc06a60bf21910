/*
 * Wraps one permission request: request stores the callback and either reports a grant at once or
 * asks the system for the whole set. The owning Activity must forward its
 * onRequestPermissionsResult here so the stored callback hears the outcome; the request code ties
 * that answer to this helper.
 */
package com.cyrirel.photosuit.montage.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * Asks for a set of runtime permissions and reports the outcome to one callback.
 */
public class PermissionHelper {
    private final Activity activity;
    private final String[] permissions;
    private final int requestCode;
    private PermissionCallback callback;

    public PermissionHelper(Activity activity, String[] permissions, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    public void request(PermissionCallback callback) {
        this.callback = callback;
        for (String permission : permissions) {
            // If any one permission is missing, all of them are requested again, including those
            // already granted.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, requestCode);
                return;
            }
        }
        callback.onPermissionGranted();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers for another request code, before any request, or with no results are ignored.
        if (requestCode != this.requestCode || callback == null || grantResults.length == 0) {
            return;
        }
        ArrayList<String> granted = new ArrayList<>();
        boolean deniedBySystem = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (!activity.shouldShowRequestPermissionRationale(permissions[i])) {
                // Denied with "don't ask again": the system no longer shows the request.
                deniedBySystem = true;
            }
        }
        // Outcomes are checked in order: all granted, then any permanent denial, then a partial
        // grant, then plain denial; with two of three granted and the third permanently denied,
        // onPermissionDeniedBySystem is reported, not the partial grant.
        if (granted.size() == permissions.length) {
            callback.onPermissionGranted();
        } else if (deniedBySystem) {
            callback.onPermissionDeniedBySystem();
        } else if (!granted.isEmpty()) {
            callback.onIndividualPermissionGranted(granted.toArray(new String[0]));
        } else {
            callback.onPermissionDenied();
        }
    }

    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();

        void onPermissionDeniedBySystem();

        void onIndividualPermissionGranted(String[] grantedPermission);
    }
}
