/*
 * Page that shows one record as name/value pairs. onMessage expects an ArrayList of DetailRow and
 * wraps it in a DetailAdapter. It then hands the adapter to ResultPage.setAdapter, which also
 * leaves the empty state.
 */
package com.galnovex.mipm.sdk.h.table;

import android.content.Context;

import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;

import java.util.ArrayList;

/**
 * SQLite 行详情页。
 *
 * <p>{@link #onMessage(Object)} 接收 {@code ArrayList<DetailRow>}，以字段名/字段值两列展示。
 */
public class DetailListPage extends ResultPage {
    public DetailListPage(Context context, DetectHost host, DetectOptions.DetectCallback callback) {
        super(context, host, callback);
    }

    private void showRows(ArrayList<DetailRow> rows) {
        setAdapter(new DetailAdapter(this, rows));
    }

    @Override public void onMessage(Object o) {
        showRows((ArrayList<DetailRow>) o);
    }
}
