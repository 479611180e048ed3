/*
 * Finds the name of the current process by matching this process's pid against ActivityManager's
 * list of running app processes. It returns an empty string when no entry matches.
 */
package com.galnovex.mtlpush;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppProcessUtils {

    public static String getAppProcessName(Context context) {
        //当前应用pid
        int pid = android.os.Process.myPid();
        //任务管理类
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //遍历所有运行中的进程
        List<ActivityManager.RunningAppProcessInfo> rList = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : rList) {
            if (info.pid == pid)
                return info.processName;
        }
        return "";
    }
}
