/*
 * Requests the runtime permissions listed in its "reqPermissions" extra and finishes with a single
 * result for the whole set, so the caller learns all-or-nothing.
 */
package com.galnovex.youcamera;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Asks for the permissions in extra "reqPermissions"; finishes with RESULT_OK when all are
 * granted, else RESULT_CANCELED.
 */
public class RequestPermissionActivity extends Activity {

    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> permissions = getIntent().getStringArrayListExtra("reqPermissions");
        // A missing or empty list has nothing to ask for and counts as granted.
        if (permissions == null || permissions.isEmpty()) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, counts as cancelled;
        // otherwise a single denial is enough to cancel.
        int result = grantResults.length > 0 ? RESULT_OK : RESULT_CANCELED;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                result = RESULT_CANCELED;
            }
        }
        setResult(result);
        finish();
    }
}
