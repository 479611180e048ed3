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
     * @param pageId 页面的唯一标识
     * @param action 动作
     * @param call   调用参数
     */
    public JsReturnValue dispatch(String pageId, String action, BridgeCall call);

    /**
     * @param pageId
     * @param args
     */
    public boolean open(String pageId, Object args);

    /**
     * @param pageId
     * @param args
     */
    public boolean close(String pageId, Object args);

    public void closePage(String pageId, boolean destroy);

    /**
     * 沙箱根目录
     */
    public String getPageUrl();

    public String dataJson(String pageId, Object args);
}
