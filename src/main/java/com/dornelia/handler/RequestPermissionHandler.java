package com.dornelia.handler;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

/**
 * Asks an activity for the runtime permissions it does not hold yet.
 */
public class RequestPermissionHandler {
    private RequestPermissionListener mListener;
    private int mRequestCode;

    public interface RequestPermissionListener {
        void onSuccess();

        void onFailed();
    }

    /**
     * Calls onSuccess at once when every permission is already granted; otherwise asks for the
     * missing ones with the given request code, and onRequestPermissionsResult answers the listener.
     */
    public void requestPermission(Activity activity, String[] permissions, int requestCode,
                                  RequestPermissionListener listener) {
        ArrayList<String> missing = new ArrayList<>();
        // Below M, permissions are granted at install, so nothing is missing and onSuccess is
        // called at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            listener.onSuccess();
        } else {
            // A later request replaces both, so only the latest request's result reaches a
            // listener.
            mListener = listener;
            mRequestCode = requestCode;
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * Takes the activity's permission result: onSuccess when every asked permission was granted,
     * onFailed when one was refused or the request was cancelled (no results).
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for another request code, or with no request pending, are left alone.
        if (mListener == null || requestCode != mRequestCode) {
            return;
        }
        RequestPermissionListener listener = mListener;
        // Cleared before answering, so one pending request answers its listener at most once.
        mListener = null;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onSuccess();
        } else {
            listener.onFailed();
        }
    }
}
