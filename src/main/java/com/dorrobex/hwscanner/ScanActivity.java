/*
 * Puts a read-images permission check in front of the click handler of the img_btn view on the
 * ScanKit scanning screen. hook swaps that view's internal click listener for a
 * ProxyOnClickListener wrapping the original, and the proxy either forwards a click or starts
 * RequestPermissionActivity. onActivityResult replays the click through the outer clickListener
 * and view fields once that activity returns RESULT_OK.
 */
package com.dorrobex.hwscanner;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.huawei.hms.hmsscankit.ScanKitActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScanActivity extends ScanKitActivity {
    private final int REQUEST_CODE_SCAN_ONE = 10001;
    private String TAG = ScanActivity.class.getName();
    private View view;
    private View.OnClickListener clickListener;

    private static final int PER_REQ_CODE = 10002;

    private static final int REQUEST_ALBUM_PERMISSION_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // If no view has this id, imageView is null, the reflective invoke in hook throws, and the
        // catch leaves the view without a proxy.
        ImageView imageView = (ImageView) findViewById(R.id.img_btn);

        hook(this, imageView);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Checks READ_MEDIA_IMAGES from API 33 and READ_EXTERNAL_STORAGE on API 23 to 32; below 23 it
     * returns true, as there is no runtime grant to check.
     */
    private boolean hasPermissions() {
        boolean hasPermissions = true;
        if (Build.VERSION.SDK_INT >= 33) {
            hasPermissions = checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT >= 23) {
            hasPermissions = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return hasPermissions;
    }

    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            ActivityCompat.requestPermissions(ScanActivity.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, REQUEST_ALBUM_PERMISSION_CODE);
        } else if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(ScanActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_ALBUM_PERMISSION_CODE);
        }
    }

    /**
     * Acts only on PER_REQ_CODE: RESULT_OK calls the original listener with the view the proxy
     * saved, so the user's click completes without a second tap; any other result shows a tip
     * toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PER_REQ_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(this, R.string.qrscan_choosepictures_tips, Toast.LENGTH_SHORT).show();
            } else {
                if (clickListener != null && view != null) {
                    clickListener.onClick(view);
                }
            }
        }
    }

    /**
     * Wraps only the listener set on the view when hook runs, writing the proxy into the same
     * ListenerInfo slot that setOnClickListener fills; any reflection failure is printed and
     * leaves the view unchanged.
     */
    private void hook(Context context, View view) {
        try {
            Method method = View.class.getDeclaredMethod("getListenerInfo");
            method.setAccessible(true);
            Object listenerInfo = method.invoke(view);
            Class<?> listenerInfoClz = Class.forName("android.view.View$ListenerInfo");
            Field field = listenerInfoClz.getDeclaredField("mOnClickListener");
            //得到原来的mOnClickListener
            clickListener = (View.OnClickListener) field.get(listenerInfo);
            //代理OnClickListener
            ProxyOnClickListener proxy = new ProxyOnClickListener(clickListener);
            //将代理设置给mListenerInfo
            field.set(listenerInfo, proxy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Its clickListener is the same original listener that hook stored in the outer field and may
     * be null, in which case a granted click does nothing.
     */
    private class ProxyOnClickListener implements View.OnClickListener {

        View.OnClickListener clickListener;

        public ProxyOnClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View v) {
            view = v;
            Log.d(TAG, "点击事件被hook到了");
            if (hasPermissions()) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            } else {
                // The click is not forwarded here; onActivityResult replays it after a RESULT_OK
                // return.
                Intent intent = new Intent(ScanActivity.this, RequestPermissionActivity.class);
                startActivityForResult(intent, PER_REQ_CODE);
            }
        }
    }

}
