/*
 * Stand-in for the OPPO/HeyTap push SDK (com.heytap.msp.push, not served): the app's service for
 * the vendor's data messages; deliver hands a message to each service that the app declares for
 * the vendor's action, as the vendor's push service does.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.util.Log;

import com.heytap.msp.push.mode.DataMessage;

public class CompatibleDataMessageCallbackService extends Service {
    public static final String ACTION_RECEIVE_MESSAGE = "com.heytap.msp.push.RECEIVE_MCS_MESSAGE";

    /**
     * Each declared service is built by reflection through its no-argument constructor and only
     * attached to the context, so onCreate never runs, unlike a service the system starts.
     */
    public static void deliver(Context context, DataMessage message) {
        Intent query = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(query, 0)) {
            try {
                CompatibleDataMessageCallbackService service =
                        (CompatibleDataMessageCallbackService) Class.forName(info.serviceInfo.name).newInstance();
                service.attachBaseContext(context);
                service.processMessage(service, message);
            } catch (ReflectiveOperationException e) {
                Log.e("CompatibleDataMessage", "service " + info.serviceInfo.name + " not started", e);
            }
        }
    }

    public void processMessage(Context context, DataMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
