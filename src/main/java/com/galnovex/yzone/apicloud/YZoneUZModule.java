/*
 * Base module for the UZ web-view bridge. It keeps the module context given through setContext,
 * shows and hides one shared progress dialog, and turns a result into a success or error reply for
 * the calling page. callback uses the stored context without a null check, so setContext must run
 * before it. callHandler instead pushes data to a named page script function without answering a
 * call.
 */
package com.galnovex.yzone.apicloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.galnovex.yzone.base.R;
import com.galnovex.yzone.bean.YZoneJmodel;
import com.galnovex.yzone.util.GsonUtils;
import com.galnovex.yzone.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"unused", "WeakerAccess"})
public class YZoneUZModule extends UZModule {

    // Read by callback; each setContext replaces it, so replies go to whichever context was stored
    // last.
    protected UZModuleContext uzModuleContext;

    protected void setContext(UZModuleContext moduleContext) {
        uzModuleContext = moduleContext;
    }

    public YZoneUZModule(UZWebView uzWebView) {
        super(uzWebView);
    }

    private ProgressDialog mDialog;
    // Read only when a new dialog is built, so changing it while a dialog is showing does not
    // affect that dialog.
    private boolean cancelable;

    public void setProgressCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void showProgressDialog(Activity activity) {
        showProgressDialog(activity, activity.getResources().getString(R.string.loading));
    }

    public void showProgressDialog(Activity activity, int resId) {
        showProgressDialog(activity, activity.getResources().getString(resId));
    }

    public void showProgressDialog(Activity activity, String msg) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // At most one dialog is shown: while the stored one is showing, the call does nothing,
            // and the new message is not applied.
            if (mDialog == null || !mDialog.isShowing()) {
                mDialog = new ProgressDialog(activity, R.style.ckp_FullScreenDialog);
                mDialog.setCancelable(cancelable);
                mDialog.setCanceledOnTouchOutside(cancelable);
                mDialog.show();
                // This runs after show(), so the custom layout replaces the content the dialog
                // creates when it first shows.
                mDialog.setContentView(R.layout.galnovex_progress_dialog);
                TextView textView = (TextView) mDialog.findViewById(R.id.dialog_text);
                if (textView != null) {
                    // A null or empty message falls back to the ckp_text_loading string.
                    textView.setText(android.text.TextUtils.isEmpty(msg) ? activity.getResources().getString(R.string.ckp_text_loading) : msg);
                }
            }
        }
    }

    public void dismissProgressDialog(Activity activity) {
        // Unlike showing, this does not null-check the activity, so a null activity throws here.
        // A showing dialog is dismissed even while the activity is finishing.
        if (mDialog != null && mDialog.isShowing() && !activity.isDestroyed()) {
            mDialog.dismiss();
        }
    }

    // Only an errCode of exactly "0" counts as success; a null or any other code sends the whole
    // model as an error reply.
    public void callback(String errCode, String errDescription, Object data) {

        YZoneJmodel jmodel = new YZoneJmodel();
        jmodel.setErrCode(errCode);
        jmodel.setErrDescription(errDescription);
        jmodel.setData(data);
        LogUtil.logi("callback", "TEST--" + jmodel.toJson().toString());
        try {
            if (TextUtils.equals(errCode, "0")) {
                try {
                    // The data is read back from the model's JSON form, so its shape picks the
                    // reply. A JSON object is sent as an object. A JSON array is sent as its
                    // string with the first flag true. Anything else is sent as data.toString(),
                    // or "{}" when data is null.
                    Object d = jmodel.toJson().opt("data");
                    if (d instanceof JSONObject) {
                        Log.d("TEST", "TEST----11");
                        uzModuleContext.success((JSONObject) d, false);
                    } else if (d instanceof JSONArray) {
                        Log.d("TEST", "TEST----22");
                        uzModuleContext.success(d.toString(), true, false);
                    } else {
                        Log.d("TEST", "TEST----33");
                        uzModuleContext.success(data == null ? new JSONObject().toString() : data.toString(), false, false);
                    }
                    Log.d("TEST", "TEST----1:" + GsonUtils.toJson(data));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("TEST", "TEST----2");
                    uzModuleContext.success(data == null ? new JSONObject().toString() : data.toString(), false, false);
                }
            } else {
                Log.d("TEST", "TEST----3");
                uzModuleContext.error(jmodel.toJson(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TEST", "TEST----4");
            uzModuleContext.error(jmodel.toJson(), false);
        }
    }

    /**
     * 用于主动向前端回调方法
     *
     * @param cbName 前端方法名
     * @param data   回调数据
     */
    public void callHandler(String cbName, Object data) {
        // Returns only when both the name and the data are missing. For cbName "onScan" and data
        // serialized as {"a":1}, the script is javascript:onScan({"a":1}).
        if (TextUtils.isEmpty(cbName) && data == null) {
            return;
        }
        Log.d("TEST", "TEST---result:" + GsonUtils.toJson(data));
        String method = cbName;
        String node = "javascript:" + method + "(" + GsonUtils.toJson(data) + ")";
        execScript(node, null);
    }

}
