/*
 * Drives Xiaomi push through MiPushClient. Turning on registers with the certificate's push id and
 * app key, but only in the app's main process, and then always resumes delivery. Turning off
 * pauses delivery without unregistering, and unRegisterPush unregisters quietly. Registration
 * results arrive in MIPushMessageReceiver, not here.
 */
package com.galnovex.pushlib.mi;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Message;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.galnovex.pushlib.BasePushManager;
import com.galnovex.pushlib.LogUtils;
import com.galnovex.pushlib.http.model.AppCertificate;

import java.util.List;

public class MIPushManagerImpl extends BasePushManager {
    private static final String TAG = "MTL_MIPushManagerImpl";


    @Override
    public void init(Context context, AppCertificate certificate) {
        super.init(context, certificate);
    }

    /**
     * 取消小米推送
     */
    @Override
    public void unRegisterPush() {
        try {
            // Exceptions are swallowed, so a failed unregister is not reported here. A completed
            // one arrives as an "unregister" command in MIPushMessageReceiver.
            MiPushClient.unregisterPush(mContext);
        } catch (Exception ignored) {}
    }

    @Override
    public void turnOnPush() {
        LogUtils.logd("[MIPushManagerImpl]  turnOnPush" + "===");
        LogUtils.logd("[MIPushManagerImpl]  shouldInit" + "===" + shouldInit());

        // In a secondary process registration is skipped, but resumePush below still runs.
        if (shouldInit()) {
            LogUtils.logd("[MIPushManagerImpl]  miPid" + "===" + mCertificate.getAndroidPushId());
            LogUtils.logd("[MIPushManagerImpl]  miPk" + "===" + mCertificate.getAndroidPushAppkey());
            MiPushClient.registerPush(mContext,
                    mCertificate.getAndroidPushId(),
                    mCertificate.getAndroidPushAppkey());
            LogUtils.logd("[MIPushManagerImpl]  MiPushClient.registerPush" + "===");
        }
        // 恢复push
        MiPushClient.resumePush(mContext, null);
        LogUtils.logd("[MIPushManagerImpl]  MiPushClient.resumePush" + "===");
    }

    /**
     * 暂停接收push消息，直到再次调用 MiPushClient.resumePush
     */
    @Override
    public void turnOffPush() {
        // The registration stays in place; only unRegisterPush removes it.
        MiPushClient.pausePush(mContext, null);
    }

    @Override
    public void getNotifyMessage() {

    }

    @Override
    public void sendMessage(Message data) {

    }

    /**
     * Scans the running processes for the entry with this pid. It returns true only when that
     * entry's name equals the package name, which is the main process's name. For the package
     * "com.example.app", a process named "com.example.app:push" gives false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = mContext.getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    LogUtils.logd("MIPushManagerImple shouldInit");
                    return true;
                }
            }
        }
        return false;
    }


}
