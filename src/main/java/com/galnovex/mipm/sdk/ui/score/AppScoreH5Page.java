/*
 * Web page for the experience score. Each message reloads the HTML that DetectOptions maps to this
 * page's config key. toJson ignores its argument and answers only {"appname": the app name}.
 * isBackable runs onBackPressed itself before reporting true.
 */
package com.galnovex.mipm.sdk.ui.score;

import android.content.Context;

import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.ui.WebViewPage;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.JsonBuilder;

/**
 * 应用评分（体验）: the H5 page app_score_h5.html.
 */
public class AppScoreH5Page extends WebViewPage {

    public AppScoreH5Page(Context context, DetectHost host, DetectOptions.DetectCallback callback) {
        super(context, host, callback);
    }

    @Override
    public void onMessage(Object msg) {
        loadUrl(DetectOptions.getHtmlUrl(getConfig().key));
    }

    @Override
    public String toJson(Object value) {
        JsonBuilder builder = new JsonBuilder();
        builder.put("appname", AppEnv.getAppName());
        return builder.toString();
    }

    @Override
    public boolean isBackable() {
        onBackPressed();
        return true;
    }
}
