/*
 * Stand-in for the Honor push SDK (com.hihonor.push.sdk, not served): the app's service for the
 * vendor's messages; deliver hands a message to each service that the app declares for the
 * vendor's action, as the vendor's push service does.
 */
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.util.Log;

public class HonorMessageService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.hihonor.push.action.MESSAGING_EVENT";

    /**
     * Each declared service is built by reflection and only attached to the context, so onCreate
     * never runs, unlike a service the system starts.
     */
    static void deliver(Context context, HonorPushDataMsg message) {
        Intent query = new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(query, 0)) {
            try {
                HonorMessageService service = (HonorMessageService) Class.forName(info.serviceInfo.name).newInstance();
                service.attachBaseContext(context);
                service.onMessageReceived(message);
            } catch (ReflectiveOperationException e) {
                Log.e("HonorMessageService", "service " + info.serviceInfo.name + " not started", e);
            }
        }
    }

    public void onMessageReceived(HonorPushDataMsg message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
