package com.dornelia.handler;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

/**
 * Asks an activity for the runtime permissions it does not hold yet.
 */
public class RequestPermissionHandler {

    public interface RequestPermissionListener {
        void onSuccess();

        void onFailed();
    }

    /**
     * Calls onSuccess at once when every permission is already granted; otherwise asks for the
     * missing ones with the given request code.
     */
    public void requestPermission(Activity activity, String[] permissions, int requestCode,
                                  RequestPermissionListener listener) {
        ArrayList<String> missing = new ArrayList<>();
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
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }
}
