/*
 * ListView for the table pages, with no divider, a 4dp scrollbar drawn over the content edge and
 * no fading edges. The row separators come from the rows' own insets instead of dividers.
 */
package com.galnovex.mipm.sdk.h.table;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 垂直列表视图 —— 无分割线，显示外侧覆盖式滚动条，不显示边缘渐隐。
 *
 * <p>setNestedScrolling 在 API 23+ 上按参数设置嵌套滚动，低版本设置为相反值。
 */
class VerticalListView extends ListView {
    /**
     * Starts false, so the constructor's setNestedScrolling(true) call reaches the platform
     * method.
     */
    private boolean nestedScrolling;

    VerticalListView(Context context) {
        this(context, null);
    }

    VerticalListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setClipToPadding(false);
        setNestedScrolling(true);
        setVerticalScrollBarEnabled(true);
        setScrollBarSize(Dimens.dp(4));
        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        setVerticalFadingEdgeEnabled(false);
        setDividerHeight(0);
    }

    final void setNestedScrolling(boolean enabled) {
        // Repeated calls with the same value do nothing.
        if (nestedScrolling == enabled) return;
        if (Build.VERSION.SDK_INT >= 23) {
            super.setNestedScrollingEnabled(enabled);
        } else {
            super.setNestedScrollingEnabled(!enabled);
        }
        nestedScrolling = enabled;
    }

}
