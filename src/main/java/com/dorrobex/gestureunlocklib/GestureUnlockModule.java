/*
 * Exposes gesture-lock functions to the web layer. create and validate launch the two activities
 * and pass their listener events back to the calling JavaScript context as objects with an
 * "eventType" field. delete and gesturesPassword work directly on the ACache entry under
 * Constant.GESTURE_PASSWORD. The static mContext and isOri fields carry settings from create to
 * the activities.
 */
package com.dorrobex.gestureunlocklib;

import android.content.Context;
import android.content.Intent;

import com.dorrobex.gestureunlocklib.util.cache.ACache;
import com.dorrobex.gestureunlocklib.util.constant.Constant;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class GestureUnlockModule extends UZModule {
    public static Context mContext;
    /**
     * Set only by jsmethod_create and read by GestureLoginActivity, so the landscape choice made
     * at create time also applies to later validate screens.
     */
    public static Boolean isOri = false;

    public GestureUnlockModule(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_create(final UZModuleContext uzContext) {
        isOri = uzContext.optBoolean("isOri");
        mContext = this.getContext();
        // The listener goes into a static slot, so a later create call replaces it and only the
        // newest uzContext receives back and complete events.
        CreateGestureActivity.setOnCreateGestureListener(new CreateGestureActivity.OnCreateGestureListener() {
            @Override
            public void onBack() {
                callback(uzContext, "back");
            }

            @Override
            public void onComplete() {
                callback(uzContext, "complete");
            }
        });

        Intent intent = new Intent(context(), com.dorrobex.gestureunlocklib.CreateGestureActivity.class);
        startActivity(intent);
    }

    public void jsmethod_validate(final UZModuleContext uzContext) {
        Intent intent = new Intent(context(), com.dorrobex.gestureunlocklib.GestureLoginActivity.class);
        // Registered before startActivity because the activity can report notSet as soon as it
        // initialises.
        GestureLoginActivity.setOnGestureLoginListener(new GestureLoginActivity.OnGestureLoginListener() {
            @Override
            public void onNoSetPassword() {
                callback(uzContext, "notSet");
            }

            @Override
            public void onForget() {
                callback(uzContext, "forget");
            }

            @Override
            public void onError() {
                callback(uzContext, "error");
            }

            @Override
            public void onSuccess() {
                callback(uzContext, "success");
            }

            @Override
            public void onClickOther() {

            }

            @Override
            public void onBack() {
                callback(uzContext, "back");
            }
        });
        startActivity(intent);
    }

    public void jsmethod_delete(final UZModuleContext context) {
        ACache aCache = ACache.get(context());
        // No result is sent back to the caller.
        aCache.remove(Constant.GESTURE_PASSWORD);
    }

    public void jsmethod_gesturesPassword(final UZModuleContext context) {
        ACache aCache = ACache.get(context());
        byte[] gesturePassword = aCache.getAsBinary(Constant.GESTURE_PASSWORD);
        if (gesturePassword != null) {
            StringBuilder sb = new StringBuilder();
            // Appends each byte's signed decimal value with no separator, so bytes {0, 4, 8} give
            // "048", while {1, 2} and {12} both give "12".
            for (int i = 0; i < gesturePassword.length; i++) {
                sb.append(gesturePassword[i]);
            }
            JSONObject obj = new JSONObject();
            try {
                obj.put("status",true);
                obj.put("password",sb.toString());
                context.success(obj,false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JSONObject obj = new JSONObject();
            try {
                obj.put("status", false);
                context.success(obj,false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //从activity传过来的监听状态
    public void callback(final UZModuleContext uzContext, String status) {
        // Every event from either activity is reported as a success callback that carries only the
        // eventType string.
        JSONObject obj = new JSONObject();
        try {
            obj.put("eventType", status);
            uzContext.success(obj, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
