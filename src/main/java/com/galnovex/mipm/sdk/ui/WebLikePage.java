/*
 * Lays out a vertical page whose first child is a TitleBar showing the config's title; subclasses
 * append content views below it. The page is its own view, so createView returns it. By default
 * the back label closes the page through the host, using the config key. dispatchMessage answers
 * the alert, toast and confirm actions itself and passes any other action to handleAction.
 */
package com.galnovex.mipm.sdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovex.mipm.sdk.ui.dialog.DialogUtils;
import com.galnovex.mipm.sdk.web.bridge.BridgeCall;
import com.galnovex.mipm.sdk.web.bridge.JsReturnValue;

public abstract class WebLikePage extends LinearLayout implements Page {
    private final DetectHost host;
    private final DetectOptions.DetectCallback config;
    private TitleBar titleBar;

    /**
     * value must be non-null, because its title is read while the views are built in this
     * constructor.
     */
    public WebLikePage(Context context, DetectHost host, DetectOptions.DetectCallback value) {
        super(context);
        this.host = host;
        this.config = value;
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ThemeColors.offWhite());
        titleBar = new TitleBar(context);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        titleBar.setLayoutParams(lp);
        addView(titleBar);
        setTitle(config.title);
        setRightVisible(false);
        // Left taps close the page through the host, while the right label starts hidden and its
        // taps do nothing.
        setTitleBarListener(new TitleBar.SimpleTitleBarListener() {

            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {
            }
        });
    }

    @Override
    public void onMessage(Object data) {

    }

    @Override
    public void onResult(Object value) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public final JsReturnValue dispatchMessage(String action, BridgeCall call) {
        // Each built-in action reads its text from the call's "msg" argument, shows it and returns
        // null, as the default handleAction also does. action must not be null, because a switch
        // on a null String throws NullPointerException.
        switch (action) {
            case "alert":
                String msg = call.getString("msg");
                DialogUtils.showAlert(getContext(), msg);
                return null;
            case "toast":
                String msg2 = call.getString("msg");
                DialogUtils.showToast(getContext(), msg2);
                return null;
            case "confirm":
                String msg3 = call.getString("msg");
                DialogUtils.showConfirm(getContext(), msg3);
                return null;
        }
        return handleAction(action, call);
    }

    public JsReturnValue handleAction(String action, BridgeCall call) {
        return null;
    }

    @Override
    public String toJson(Object value) {
        return "{}";
    }

    @Override
    public boolean isBackable() {
        return false;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    public void onShow() {

    }

    public final void setTitle(String title) {
        titleBar.setTitle(title);
    }

    public final void setRightVisible(boolean visible) {
        titleBar.setRightVisible(visible);
    }

    public final void setLeftText(String text) {
        titleBar.setLeftText(text);
    }

    public final void setRightText(String text) {
        titleBar.setRightText(text);
    }

    public final void setRightArrowVisible(boolean visible) {
        titleBar.setRightArrowVisible(visible);
    }

    public final void setDividerVisible(boolean visible) {
        titleBar.setDividerVisible(visible);
    }

    @Override
    public final View createView() {
        return this;
    }

    /**
     * Asks the host to close this page by its config key, passing whether the page is still
     * loading.
     */
    protected final void onBackPressed() {
        getHost().closePage(config.key, isLoading());
    }

    protected final void setTitleBarListener(TitleBar.TitleBarListener listener) {
        titleBar.setListener(listener);
    }

    /**
     * Forwards a request of the given type to the host and returns the host's boolean answer.
     */
    protected final boolean callHost(String type, Object args) {
        return getHost().open(type, args);
    }

    protected final DetectOptions.DetectCallback getConfig() {
        return config;
    }

    protected final DetectHost getHost() {
        return host;
    }

    @Override
    public String toString() {
        return "view[" + config.title + "]";
    }
}
