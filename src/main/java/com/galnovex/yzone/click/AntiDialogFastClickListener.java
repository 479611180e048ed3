/*
 * Dialog click listener that drops any click arriving within a set interval of the last accepted
 * one and passes the rest to onValidClick, which subclasses implement. The timestamp belongs to
 * the listener instance, so one instance shared by several dialog buttons throttles them all
 * together.
 */
package com.galnovex.yzone.click;

import android.content.DialogInterface;

/**
 * 用来禁止dialog多次快速点击的Listener，继承自{@link DialogInterface.OnClickListener}
 */
public abstract class AntiDialogFastClickListener implements DialogInterface.OnClickListener {

    /**
     * 默认使用间隔500ms
     */
    public static final long INTERVAL = 500;

    /**
     * 多次响应的间隔
     */
    private final long mInterval;

    /**
     * 上次点击的时间
     */
    private long mLastClickTime;

    public AntiDialogFastClickListener() {
        this(INTERVAL);
    }

    public AntiDialogFastClickListener(long interval) {
        mInterval = interval;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With the default 500 ms, accepted clicks at 1000 and 1300 ms give 300 < 500, so the
        // second is ignored. A click at 1600 gives 600 and passes. mLastClickTime starts at 0, so
        // the first click always passes.
        long currentClickTime = System.currentTimeMillis();
        // 快速时连续点击不响应
        if (currentClickTime - mLastClickTime < mInterval) {
            return;
        }
        // Only accepted clicks move the timestamp, so the window counts from the last accepted
        // click and not the last tap.
        mLastClickTime = currentClickTime;

        onValidClick(dialog, which);
    }

    /**
     * 代替{@link DialogInterface.OnClickListener#onClick(DialogInterface, int)}的有效回调操作
     *
     * @param dialog 相关的弹出对话框
     * @param which 点击的位置
     */
    protected abstract void onValidClick(DialogInterface dialog, int which);
}
