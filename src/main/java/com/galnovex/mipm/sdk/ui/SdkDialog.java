/*
 * Shows the SDK's full-screen page UI as one shared dialog held in a static field. showDialog
 * creates the dialog, or replaces it when the host context differs, then shows it and optionally
 * opens a named page. closeInstance dismisses it, notifies the close listener, destroys the index
 * page and clears the field. On each show the dialog fetches the user config and, unless debugging
 * is enabled in SettingsStore, closes itself with a toast. Back presses go to the PageContainer
 * first and close the dialog only when no page handles them.
 */
package com.galnovex.mipm.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.galnovex.mipm.sdk.CloseListener;
import com.galnovex.mipm.sdk.request.ApiCallback;
import com.galnovex.mipm.sdk.request.ApiClient;
import com.galnovex.mipm.sdk.request.ApiResponse;
import com.galnovex.mipm.sdk.util.ActivityResolver;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.LocaleStrings;
import com.galnovex.mipm.sdk.util.ResourceUtils;
import com.galnovex.mipm.sdk.util.SettingsStore;

public final class SdkDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    /**
     * The single live dialog. It is null after closeInstance and replaced by showDialog when a
     * different context asks for it.
     */
    private static SdkDialog instance;
    private static CloseListener closeListener;
    private Context context;
    private PageContainer pageView;

    /**
     * Cancellation is turned off, and the PageContainer is created here so that openPage can reach
     * it right after show.
     */
    private SdkDialog(Context context2, String str) {
        super(context2, android.R.style.Theme_DeviceDefault_Light_Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setOnShowListener(this);
        setOnDismissListener(this);
        setOnCancelListener(this);
        setCancelable(false);
        this.context = context2;
        this.pageView = new PageContainer(context2, str);
        applyWindowStyle();
    }

    /**
     * Order matters: the instance is dismissed and the listener told before the index page is
     * destroyed. The field is cleared last, so a second call does nothing.
     */
    public static void closeInstance() {
        SdkDialog sdkDialog = instance;
        if (sdkDialog != null) {
            sdkDialog.dismiss();
            CloseListener closeListener2 = closeListener;
            if (closeListener2 != null) {
                closeListener2.onClose(null);
            }
            instance.destroyIndexPage();
            instance = null;
        }
    }

    /**
     * Contexts are compared by identity, and the page URL passed in is always the app data
     * directory. str names a page that is opened only when DetectOptions knows it.
     */
    public static void showDialog(Context context2, String str) {
        SdkDialog sdkDialog = instance;
        if (sdkDialog == null) {
            instance = new SdkDialog(context2, AppEnv.getDataDir(context2));
        } else if (!(sdkDialog == null || sdkDialog.hostContext() == context2)) {
            closeInstance();
            instance = new SdkDialog(context2, AppEnv.getDataDir(context2));
        }
        instance.show();
        if (!TextUtils.isEmpty(str) && DetectOptions.findEntry(str) != null) {
            instance.openPage(str, null);
        }
    }

    public static void setCloseListener(CloseListener closeListener2) {
        // Kept for the dialogs opened later as well.
        closeListener = closeListener2;
    }

    /**
     * Closes the dialog when the container reports nothing to go back to.
     */
    private void handleBack() {
        if (!this.pageView.handleBack()) {
            closeInstance();
        }
    }

    private Context hostContext() {
        return this.context;
    }

    /**
     * Makes the window full screen, undimmed and transparent. A width and height of -1 mean match
     * parent, and the flags let content draw behind the system bars.
     */
    private void applyWindowStyle() {
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(0.0f);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            decorView.setSystemUiVisibility(13312);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = -1;
            attributes.height = -1;
            attributes.gravity = Gravity.FILL;
            attributes.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            ResourceUtils.adjustWindowLayout(attributes);
            window.setAttributes(attributes);
        }
    }

    /**
     * The listener is added before the fetch so that a change to user_configs during the request
     * re-checks the debug setting and refreshes the index page. It is removed when the response
     * arrives, whether it succeeded or not. The final ensureServiceEnabled call checks the current
     * setting straight away.
     */
    private void loadUserConfig() {
        final SettingsStore.SettingListener settingListener = new SettingsStore.SettingListener() {
            @Override
            public void onSettingChanged(String str, Object obj) {
                if (SdkDialog.this.ensureServiceEnabled()) {
                    SdkDialog.this.pageView.showIndex();
                }
            }
        };
        SettingsStore.getInstance().addListener("user_configs", settingListener);
        ApiClient.fetchConfig(new ApiCallback(true) {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                if (apiResponse.isSuccessful()) {
                    SettingsStore.getInstance().setUserConfig(apiResponse);
                }
                SettingsStore.getInstance().removeListener("user_configs", settingListener);
            }
        }, false);
        ensureServiceEnabled();
    }

    /**
     * When debugging is off, shows a toast and closes the dialog, then returns false so that the
     * settings listener skips refreshing the index.
     */
    private boolean ensureServiceEnabled() {
        if (SettingsStore.getInstance().isDebugEnabled()) {
            return true;
        }
        Toast.makeText(getContext(), LocaleStrings.serviceDisabled, Toast.LENGTH_SHORT).show();
        closeInstance();
        return false;
    }

    public final void openPage(String str, Object obj) {
        PageContainer pageContainer = this.pageView;
        if (pageContainer != null) {
            pageContainer.openPage(str, obj);
        }
    }

    public void destroyIndexPage() {
        PageContainer pageContainer = this.pageView;
        if (pageContainer != null) {
            pageContainer.destroyIndex();
        }
    }

    @Override
    public void dismiss() {
        // Dismisses only while the host activity is not destroyed.
        Activity activity = ActivityResolver.findActivity(hostContext());
        if (!activity.isDestroyed() && !activity.isDestroyed()) {
            super.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(this.pageView, new ViewGroup.LayoutParams(-1, -1));
        // When the container has nothing left to close, it closes the dialog through
        // closeInstance.
        this.pageView.setCallback(new OnCloseCallback() {
            @Override
            public void onClose() {
                SdkDialog.closeInstance();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        return super.onKeyUp(i, keyEvent);
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Every show starts a new config fetch and debug check.
        loadUserConfig();
    }
}
