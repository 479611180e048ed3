/*
 * Shared click filter. checkClick rejects a click inside the interval since the last accepted one.
 * In status mode it also rejects a view whose earlier accepted click has not yet been released
 * with setClickable. Subclasses call checkClick before doing the work. In status mode they must
 * call setClickable once that work ends, or the view stays blocked for good.
 */
package com.galnovex.yzone.click;

import android.util.SparseBooleanArray;
import android.view.View;

/**
 * 防止快速点击。
 *
 */
public abstract class AntiFastClickBase {
    private static final String TAG = "AntiFastClickBase";
    /**
     * 默认使用间隔500ms
     */
    public static final long INTERVAL = 500;

    private final long mInterval;

    /**
     * 是否检测View在上次点击响应周期内的状态，耗时操作例如使用mLastClickTime进行判断。
     */
    private final boolean mCheckStatus;

    /**
     * click->true, act.done->deleted, initialized:empty
     */
    private final SparseBooleanArray mClickingViews;

    private long mLastClickTime;

    public AntiFastClickBase() {
        this(INTERVAL, false);
    }

    public AntiFastClickBase(long interval, boolean checkStatus) {
        mInterval = interval;
        mCheckStatus = checkStatus;

        // The per-view map exists only in status mode. Otherwise it stays null, checkClick skips
        // per-view tracking and setClickable does nothing.
        if (checkStatus) {
            mClickingViews = new SparseBooleanArray();
        } else {
            mClickingViews = null;
        }
    }

    /**
     * Check whether this click is valid or not.
     *
     * @see View.OnClickListener#onClick(View)
     */
    protected boolean checkClick(View view) {
        long currentClickTime = System.currentTimeMillis();
        // 快速时连续点击不响应，不对View进行判断，避免要求获取View参数。
        if ((currentClickTime - mLastClickTime < mInterval)) {
            return false;
        }

        // A null view or a view with id 0 skips per-view tracking and is throttled by time alone.
        // The map is locked both here and in setClickable, so the check and the mark happen as one
        // step.
        if (mCheckStatus && mClickingViews != null && view != null && view.getId() != 0) {
            // 判断View在上一个点击完成前是否还在执行（耗时操作），即使设置时间间隔非常短，耗时操作仍在可能执行时
            synchronized (mClickingViews) {
                if (mClickingViews.get(view.getId())) {
                    return false;
                }
                // Once an id is marked, later clicks on it return false whatever the interval,
                // until setClickable deletes the entry.
                mClickingViews.put(view.getId(), true);
            }
        }

        // 记录View上次响应的时间，避免View为空或者view.getId()为0，要求之前运行到这一步
        mLastClickTime = currentClickTime;

        return true;
    }

    /**
     * 设置本次{@link View.OnClickListener#onClick(View)}被处理完成，这样才能响应下次。
     */
    public void setClickable(View view) {
        if (view == null) {
            return;
        }

        if (mClickingViews != null && view.getId() != 0) {
            synchronized (mClickingViews) {
                // Deleting an id that was never marked leaves the map unchanged.
                mClickingViews.delete(view.getId());
            }
        }
    }
}
