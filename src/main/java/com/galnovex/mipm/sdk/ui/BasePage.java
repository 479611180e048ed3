package com.galnovex.mipm.sdk.ui;

import android.content.Context;
import android.view.View;

import com.galnovex.mipm.sdk.web.bridge.BridgeCall;
import com.galnovex.mipm.sdk.web.bridge.JsReturnValue;

/**
 * Every page callback here is a no-op that cannot be overridden. createView returns null, so this
 * page supplies no view of its own; launch runs onShow. Only onShow and dispatchMessage can be
 * overridden.
 */
public abstract class BasePage implements DirectPage, Page {
    private final Context context;
    private final DetectHost host;
    private final DetectOptions.DetectCallback config;

    public BasePage(Context context, DetectHost host, DetectOptions.DetectCallback config) {
        this.context = context;
        this.host = host;
        this.config = config;
    }

    @Override
    public final void onResult(Object value) {

    }

    @Override
    public final void onMessage(Object data) {

    }

    @Override
    public final String toJson(Object value) {
        return "{}";
    }

    @Override
    public final boolean isBackable() {
        return false;
    }

    @Override
    public final boolean isLoading() {
        return false;
    }

    @Override
    public final View createView() {
        return null;
    }

    @Override
    public final void onDestroy() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public JsReturnValue dispatchMessage(String action, BridgeCall call) {
        return null;
    }

    @Override
    public final void launch() {
        onShow();
    }

    protected final Context getPageContext() {
        return context;
    }

    @Override
    public String toString() {
        // Assumes the config is non-null; a null config would throw here.
        return "Intent[" + config.title + "]";
    }
}
