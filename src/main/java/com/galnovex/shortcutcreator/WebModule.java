/*
 * An activity opened by the shortcuts from ShortcutCreator.createShortcut. It reads startUrl and
 * title from the launching intent, adds a SuperWebview that fills the root layout, and starts it
 * at that url. The title is shown in the top bar, or the bar is hidden when no title is given. The
 * back control steps back through the web view's history and finishes the activity once no history
 * is left.
 */
package com.galnovex.shortcutcreator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uzmap.pkg.openapi.SuperWebview;

public class WebModule extends Activity {
    /**
     * This is kept as a field so the back button's click listener can reach the web view after
     * onCreate returns.
     */
    private SuperWebview mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yy_superwebview_layout);

        Intent intent = this.getIntent();
        String url = intent.getStringExtra("startUrl");
        String title = intent.getStringExtra("title");

        RelativeLayout rl_topbar = (RelativeLayout) findViewById(R.id.rl_topbar);

        LinearLayout mLayout = (LinearLayout) findViewById(R.id.root);
        TextView tv_title = (TextView) findViewById(R.id.wb_title);

        mWebView = new SuperWebview(this, null);
        FrameLayout.LayoutParams fll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mLayout.addView(mWebView, fll);
        mWebView.start(url);

        // A null or empty title hides the whole top bar, including the back control inside it.
        if (TextUtils.isEmpty(title)) {
            rl_topbar.setVisibility(View.GONE);
        } else {
            tv_title.setText(title);
        }


        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }
}
