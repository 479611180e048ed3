/*
 * A broadcast receiver whose onReceive is empty, so any broadcast delivered to it is accepted and
 * ignored.
 */
package com.galnovex.shortcutcreator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShortcutCreateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // (不需要处理) 这里可以做一些获取快捷方式之后的操作，由开发者自己定义，这里为空没有处理。
    }

}
