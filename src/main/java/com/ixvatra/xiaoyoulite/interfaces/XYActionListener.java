/*
 * Callback that receives a Context together with one string payload.
 */
package com.ixvatra.xiaoyoulite.interfaces;

import android.content.Context;

public interface XYActionListener {
    void callback(Context context, String data);
}
