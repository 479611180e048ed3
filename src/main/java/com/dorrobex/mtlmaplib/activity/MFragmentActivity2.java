/*
 * Abstract base activity that calls the init hook from onCreate, before it stores the fragment
 * manager, and makes the back key finish the activity at once. The default init records privacy
 * consent with the map SDK, so a subclass that overrides init skips those calls unless it calls
 * super.
 */
package com.dorrobex.mtlmaplib.activity;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.amap.api.maps.MapsInitializer;
import com.dorrobex.mtlmaplib.utils.LogUtil;

public abstract class MFragmentActivity2 extends FragmentActivity {

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before fragmentManager is assigned, so an init override must not rely on that
        // field.
        init(savedInstanceState);

        fragmentManager = getFragmentManager();
        LogUtil.logd("[MFragmentActivity2] fragmentManager ===" + fragmentManager);
    }


    protected void init(Bundle savedInstanceState) {
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.logd("[onKeyDown] 系统返回键 === ");
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void setStatusBar() {}

}
