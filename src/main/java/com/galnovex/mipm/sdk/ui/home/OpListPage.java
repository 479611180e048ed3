/*
 * Builds a scrolling list of tools from the JSON that DetectOptions.buildToolList derives from the
 * stored user config. Each entry of "vlist" becomes a gray header from its "opname", and each
 * entry of its "oplist" becomes a row that shows "name" and asks the host to open "id". The list
 * is built once from the constructor and again in onShow, each time starting from an empty
 * container so rows never pile up. Each row gets a letter icon whose fill color is picked by group
 * position, so all tools of one group share a color.
 */
package com.galnovex.mipm.sdk.ui.home;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.ui.ThemeColors;
import com.galnovex.mipm.sdk.ui.WebLikePage;
import com.galnovex.mipm.sdk.ui.dialog.TextDrawable2;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.SettingsStore;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The tool list: one section per group of DetectOptions, one row per tool; a row opens its page
 * and the title bar's right label opens the data sync page.
 */
public class OpListPage extends WebLikePage {
    /**
     * Fill colors for the row icons, indexed by group position modulo the array length: groups 0,
     * 1 and 2 get the three colors in order, and group 3 starts over at the first.
     */
    private static final int[] ICON_COLORS = {0xFF3A7BD5, 0xFF27AE60, 0xFF8E44AD};
    /**
     * Vertical container inside the scroll view; showList empties and refills it.
     */
    private LinearLayout listView;

    public OpListPage(Context context, DetectHost host, DetectOptions.DetectCallback callback) {
        super(context, host, callback);
        initViews(context);
    }

    private void initViews(Context context) {
        setLeftText("关闭");
        setRightText("上传日志");
        setRightVisible(true);
        // A height of 0 with weight 1 lets the scroll view take whatever height the page's other
        // children leave, so only the list scrolls.
        ScrollView scrollView = new ScrollView(context);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, 0);
        llp.weight = 1;
        scrollView.setLayoutParams(llp);
        addView(scrollView);
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listView, new ScrollView.LayoutParams(-1, -2));
        showList();
    }

    private void showList() {
        // Clearing first makes repeated calls from onShow replace the rows instead of appending a
        // second copy.
        listView.removeAllViews();
        JSONObject tools = DetectOptions.buildToolList(SettingsStore.getInstance().getUserConfig());
        JSONArray groups = tools.optJSONArray("vlist");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            listView.addView(createHeader(group.optString("opname")));
            JSONArray items = group.optJSONArray("oplist");
            for (int j = 0; j < items.length(); j++) {
                JSONObject item = items.optJSONObject(j);
                listView.addView(createItem(item.optString("id"), item.optString("name"), ICON_COLORS[i % ICON_COLORS.length]));
            }
        }
    }

    private View createHeader(String name) {
        TextView header = new TextView(getContext());
        header.setTextSize(COMPLEX_UNIT_SP, 13);
        header.setTextColor(ThemeColors.gray());
        header.setText(name);
        header.setPadding(AppEnv.dpToPx(16), AppEnv.dpToPx(14), AppEnv.dpToPx(16), AppEnv.dpToPx(6));
        return header;
    }

    /**
     * The id is final because the click listener captures it; the view's tag holds the same id.
     */
    private View createItem(final String id, String name, int color) {
        TextView item = new TextView(getContext());
        item.setTextSize(COMPLEX_UNIT_SP, 15);
        item.setTextColor(ThemeColors.charcoal());
        item.setBackgroundColor(ThemeColors.white());
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setText(name);
        item.setTag(id);
        int size = AppEnv.dpToPx(24);
        TextDrawable2 icon = new TextDrawable2();
        // The icon shows the first character of the name, so a tool named "内存" gets "内";
        // substring(0, 1) needs a name of at least one character.
        icon.setText(name.substring(0, 1));
        icon.setFillColor(color);
        icon.setTextColor(ThemeColors.white());
        icon.setCornerRadius(6f);
        icon.setTextSize(13f);
        // Bounds are set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws the drawable at its current bounds.
        icon.setBounds(0, 0, size, size);
        item.setCompoundDrawables(icon, null, null, null);
        item.setCompoundDrawablePadding(AppEnv.dpToPx(12));
        item.setPadding(AppEnv.dpToPx(16), 0, AppEnv.dpToPx(16), 0);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, AppEnv.dpToPx(48));
        // A one-pixel bottom margin leaves a gap between consecutive rows.
        llp.bottomMargin = 1;
        item.setLayoutParams(llp);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the tool's id to the host's open, which is how a row leads to its tool
                // page.
                getHost().open(id, null);
            }
        });
        return item;
    }

    /**
     * Called when the user config changes: the server may have switched tools on or off.
     */
    @Override
    public void onShow() {
        // Rebuilds from the current user config rather than reusing the old rows, so the list
        // reflects that config as of this call.
        showList();
    }
}
