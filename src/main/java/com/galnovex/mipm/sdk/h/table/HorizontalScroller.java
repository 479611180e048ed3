/*
 * Horizontal scroll container for the table pages. It stretches its single child to at least the
 * viewport width and draws a 4dp scrollbar over the content edge, without fading edges.
 */
package com.galnovex.mipm.sdk.h.table;

import android.content.Context;
import android.os.Build;
import android.widget.HorizontalScrollView;

/**
 * 水平滚动容器 —— 填满视口，显示外侧覆盖式滚动条，不显示边缘渐隐。
 */
class HorizontalScroller extends HorizontalScrollView {
    HorizontalScroller(Context context) {
        super(context, null, android.R.attr.horizontalScrollViewStyle);
        // Lets a narrow table still fill the screen width.
        setFillViewport(true);
        setClipToPadding(false);
        setNestedScrolling(true);
        setHorizontalScrollBarEnabled(true);
        setScrollBarSize(Dimens.dp(4));
        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        setHorizontalFadingEdgeEnabled(false);
    }

    /** 参数未使用：API 21 及以上总是启用嵌套滚动。 */
    final void setNestedScrolling(boolean enabled) {
        // Below API 21 nothing is set.
        if (Build.VERSION.SDK_INT >= 21) {
            super.setNestedScrollingEnabled(true);
        }
    }

}
