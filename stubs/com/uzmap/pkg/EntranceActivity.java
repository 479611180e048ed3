/*
 * Stand-in for the host program's main Activity: the window that holds the page and the views that
 * modules insert, and the place where the host routes Activity results and new intents back to
 * the modules that asked for them.
 */
package com.uzmap.pkg;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.uzmodule.ActivityResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import java.util.LinkedHashSet;
import java.util.Set;

public class EntranceActivity extends Activity {

    private RelativeLayout windowLayout;
    private final SparseArray<ActivityResult> resultTargets = new SparseArray<>();
    private final Set<UZModule> newIntentTargets = new LinkedHashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        windowLayout = new RelativeLayout(this);
        setContentView(windowLayout);
    }

    public RelativeLayout getWindowLayout() {
        return windowLayout;
    }

    public void addResultTarget(int requestCode, ActivityResult target) {
        resultTargets.put(requestCode, target);
    }

    public void setNewIntentTarget(UZModule module, boolean enable) {
        if (enable) {
            newIntentTargets.add(module);
        } else {
            newIntentTargets.remove(module);
        }
    }

    public String getFeatureValue(String name) {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? "" : info.metaData.getString(name, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResult target = resultTargets.get(requestCode);
        if (target != null) {
            resultTargets.remove(requestCode);
            target.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        for (UZModule module : newIntentTargets.toArray(new UZModule[0])) {
            module.onNewIntent(intent);
        }
    }
}
