/*
 * An Activity with no content view that asks for one runtime permission and reports the answer
 * through its result code. READ_MEDIA_IMAGES is used on API 33 and up, READ_EXTERNAL_STORAGE
 * below. A granted permission ends it with RESULT_OK, anything else with RESULT_CANCELED.
 */
package com.dorrobex.hwscanner;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for the album read permission and finishes with RESULT_OK when it is granted.
 */
public class RequestPermissionActivity extends Activity {

    private static final int REQUEST_ALBUM_PERMISSION_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 33 and later, image access needs READ_MEDIA_IMAGES instead of the storage
        // permission.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_ALBUM_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes leave the Activity open.
        if (requestCode == REQUEST_ALBUM_PERMISSION_CODE) {
            // An empty result array, which happens when the request is interrupted, counts as
            // denied.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            setResult(granted ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }
}
