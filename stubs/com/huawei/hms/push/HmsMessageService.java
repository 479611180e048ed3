/*
 * Stand-in for the Huawei Mobile Services push SDK (com.huawei.hms, not served): the app's service
 * for the vendor's messages; deliver hands a message to each service that the app declares for the
 * vendor's action, as the vendor's push service does.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.util.Log;

public class HmsMessageService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.huawei.push.action.MESSAGING_EVENT";

    public static void deliver(Context context, RemoteMessage message) {
        Intent query = new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(query, 0)) {
            try {
                HmsMessageService service = (HmsMessageService) Class.forName(info.serviceInfo.name).newInstance();
                // The service is made by reflection and given only a base context, so onCreate and
                // the other lifecycle calls the system makes for a real service never run.
                service.attachBaseContext(context);
                service.onMessageReceived(message);
            } catch (ReflectiveOperationException e) {
                Log.e("HmsMessageService", "service " + info.serviceInfo.name + " not started", e);
            }
        }
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
