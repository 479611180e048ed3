package com.galnovex.mipm.sdk.thread;

import android.os.Handler;

/**
 * 后台消息回调标记接口。
 *
 * <p>当前不定义额外方法。</p>
 */
public interface MessageCallback extends Handler.Callback {
}
