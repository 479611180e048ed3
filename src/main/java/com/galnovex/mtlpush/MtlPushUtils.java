/*
 * Starts push registration: PushManagerPlugin.init receives the context, user id and base URL, and
 * then the given listener is registered to receive results.
 */
package com.galnovex.mtlpush;

import android.content.Context;

import com.galnovex.pushlib.PushManagerPlugin;

public class MtlPushUtils {
    private static final String TAG = MtlPushUtils.class.getSimpleName();

    public static void init(final Context context, final String userId, final String baseURL, PushServerCallBack pushServerCallBack) {
        PushManagerPlugin.init(context,userId,baseURL);

        PushManagerPlugin.registerServerCallBack(pushServerCallBack);
    }


}
