package com.galnovex.mipm.sdk.ui;

import com.galnovex.mipm.sdk.web.bridge.BridgeCall;
import com.galnovex.mipm.sdk.web.bridge.JsReturnValue;

/**
 * Host of the detection pages.
 *
 * @see Page
 */
public interface DetectHost {

    /**
     * 为页面提供宿主名称
     */
    public String getHostName();

    /**
     * @param pageId 页面的唯一标识
     * @param viewId 视图的标识
     * @param call   调用参数
     */
    public JsReturnValue request(String pageId, String viewId, BridgeCall call);

    /**
     * @param action
     * @param args
     */
    public boolean post(String action, Object args);

    /**
     * @param action
     * @param args
     */
    public boolean dispatch(String action, Object args);

    /**
     * @param viewId
     * @param args
     */
    public String invoke(String viewId, Object args);
}
