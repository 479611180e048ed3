/*
 * View click listener that passes each click through checkClick and calls onValidClick only when
 * the click is accepted.
 */
package com.galnovex.yzone.click;

import android.view.View;

/**
 * 防止View快速连续点击的监听者，继承自{@link View.OnClickListener}，一般用于修改内容后的保存，
 * 或者删除之类的逻辑和ListView等Adapter中提供快速删除之类的功能。
 */
public abstract class AntiFastClickListener extends AntiFastClickBase implements View.OnClickListener {

    public AntiFastClickListener() {
    	super();
    }

    /**
     * @see AntiFastClickBase#AntiFastClickBase(long, boolean)
     */
    public AntiFastClickListener(long interval, boolean checkStatus) {
    	super(interval, checkStatus);
    }

    /**
     * 过滤后的有效回调操作
     *
     * @see View.OnClickListener#onClick(View)
     */
    protected abstract void onValidClick(View view);

    @Override
    public void onClick(View view) {
        // In status mode the subclass must call setClickable(view) after onValidClick's work is
        // done. Otherwise every later click on that view id is dropped here.
        if (!checkClick(view)) {
            return;
        }
        onValidClick(view);
    }
}
