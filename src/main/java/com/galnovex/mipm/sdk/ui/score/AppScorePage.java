/*
 * Scores the app from the stored samples of each monitor type in TYPES. onMessage sends one load
 * request per type to FrameMonitor. Each answer adds a summary row and adds its counts to running
 * totals. The big score text changes from "--" to a number only once every type has answered. The
 * counters total, exceeded and pending are shared: onMessage resets them and addResult accumulates
 * them, so each message starts a fresh round.
 */
package com.galnovex.mipm.sdk.ui.score;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.mipm.sdk.monitor.view.FrameBatch;
import com.galnovex.mipm.sdk.monitor.view.FrameCallback;
import com.galnovex.mipm.sdk.monitor.view.FrameMonitor;
import com.galnovex.mipm.sdk.monitor.view.FrameSample;
import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.ui.ThemeColors;
import com.galnovex.mipm.sdk.ui.TitleBar;
import com.galnovex.mipm.sdk.ui.WebLikePage;
import com.galnovex.mipm.sdk.util.AppEnv;

/**
 * 应用评分: reads the stored records of each monitor and scores the share of records within their
 * limits (100 when nothing is recorded); the right label opens the H5 experience score.
 */
public class AppScorePage extends WebLikePage {
    /**
     * Monitor types queried, with one request and one row each; the array length also sets how
     * many answers a round waits for.
     */
    static final int[] TYPES = {0, 1, 2, 3, 5, 6, 8, 9};

    private TextView scoreView;
    private LinearLayout listView;
    /**
     * Answers still outstanding in this round; the score is shown when this reaches zero.
     */
    private int pending;
    private int total;
    private int exceeded;

    public AppScorePage(Context context, DetectHost host, DetectOptions.DetectCallback callback) {
        super(context, host, callback);
        initViews(context);
    }

    private void initViews(Context context) {
        setRightText("体验评分");
        setRightVisible(true);
        setTitleBarListener(new TitleBar.SimpleTitleBarListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {
                getHost().open("app_score_h5", null);
            }
        });
        scoreView = new TextView(context);
        scoreView.setTextSize(COMPLEX_UNIT_SP, 40);
        scoreView.setTextColor(ThemeColors.charcoal());
        scoreView.setGravity(Gravity.CENTER);
        scoreView.setPadding(0, AppEnv.dpToPx(20), 0, AppEnv.dpToPx(20));
        addView(scoreView, new LinearLayout.LayoutParams(-1, -2));
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        addView(listView, new LinearLayout.LayoutParams(-1, -2));
    }

    @Override
    public void onMessage(Object msg) {
        listView.removeAllViews();
        scoreView.setText("--");
        pending = TYPES.length;
        total = 0;
        exceeded = 0;
        for (final int type : TYPES) {
            FrameMonitor.getInstance().requestLoad(new FrameCallback(type, 0, false) {
                @Override
                public void onBatch(FrameBatch batch, int count) {
                    addResult(type, batch);
                }
            });
        }
    }

    /**
     * A sample whose valid flag is set counts toward over, which colors the row and feeds
     * exceeded.
     */
    private void addResult(int type, FrameBatch batch) {
        int over = 0;
        for (FrameSample sample : batch.items) {
            if (sample.valid) {
                over++;
            }
        }
        total += batch.size();
        exceeded += over;
        TextView row = new TextView(getContext());
        row.setTextSize(COMPLEX_UNIT_SP, 14);
        row.setTextColor(over > 0 ? ThemeColors.slate() : ThemeColors.charcoal());
        row.setBackgroundColor(ThemeColors.white());
        row.setText(FrameMonitor.getTypeName(type) + "：" + batch.size() + " 条记录，超出阈值 " + over + " 条");
        int padding = AppEnv.dpToPx(14);
        row.setPadding(padding, AppEnv.dpToPx(10), padding, AppEnv.dpToPx(10));
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, -2);
        llp.bottomMargin = 1;
        listView.addView(row, llp);
        // Shows the score only on the last answer; if some type never answers, the text stays
        // "--".
        if (--pending == 0) {
            scoreView.setText(String.valueOf(getScore()));
        }
    }

    /**
     * Percent of samples not counted as over, rounded. A total of 20 with 3 exceeded gives
     * round(85.0) = 85. A total of 3 with 1 exceeded gives round(66.67) = 67. With no samples at
     * all the score is 100, which also avoids dividing by zero; the 100f keeps the division in
     * floating point.
     */
    final int getScore() {
        return total == 0 ? 100 : Math.round(100f * (total - exceeded) / total);
    }
}
