package com.dalvanix.sleep.relax.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Storage permission for downloads and the gallery.
 */
public class PermissionHandler {

    /**
     * The activity's onRequestPermissionsResult receives this code for the request.
     */
    public static final int READ_WRITE_PERMISSION_REQUEST = 101;
    private static final String[] READ_WRITE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    Activity context;

    public PermissionHandler(Activity context) {
        this.context = context;
    }

    /**
     * True while read or write external storage is not granted yet, so the caller asks for it.
     */
    public boolean isReadWritePermissionMissing() {
        // Both permissions are needed; one missing is enough to ask again.
        for (String permission : READ_WRITE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public void requestReadWritePermissions() {
        // Asks for both at once; the answer arrives later in the activity's callback.
        ActivityCompat.requestPermissions(context, READ_WRITE_PERMISSIONS, READ_WRITE_PERMISSION_REQUEST);
    }
}
