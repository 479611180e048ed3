/*
 * Contract for a detection page: createView supplies its view, and the other methods deliver
 * messages, results, bridge actions, show and destroy events to it.
 */
package com.galnovex.mipm.sdk.ui;

import android.view.View;

import com.galnovex.mipm.sdk.web.bridge.BridgeCall;
import com.galnovex.mipm.sdk.web.bridge.JsReturnValue;

public interface Page {

    View createView();

    void onMessage(Object data);

    void onResult(Object value);

    void onDestroy();

    boolean isBackable();

    boolean isLoading();

    JsReturnValue dispatchMessage(String action, BridgeCall call);

    String toJson(Object value);

    void onShow();
}
