package com.galnovex.mipm.sdk.ui;

import android.view.View;

import com.galnovex.mipm.sdk.web.bridge.BridgeCall;
import com.galnovex.mipm.sdk.web.bridge.JsReturnValue;

/**
 * Classes registered in DetectOptions need a public (Context, DetectHost, DetectCallback)
 * constructor.
 */
public interface Page {

    View getView();

    boolean isReady();

    boolean isBusy();

    void setArgument(Object arg);

    JsReturnValue createView(String viewId, BridgeCall call);

    void setData(Object data);

    String formatData(Object json);

    void reset();
}
