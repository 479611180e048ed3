/*
 * Derives a short caller key from a TraceRecord's sampled stacks and looks up the current process
 * name. extractCaller reads only the first non-empty stack entry and returns the parenthesized
 * part of its first frame that is in the SDK package or starts with the process name. If no frame
 * matches, it falls back to the parenthesized part of the entry's first line. The process name is
 * read once, on the first frame check, and cached in static fields.
 */
package com.galnovex.mipm.sdk.monitor.block;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.galnovex.mipm.sdk.util.AppEnv;

import java.util.Iterator;
import java.util.List;

/**
 * 栈信息解析
 */
final class StackTraceParser {
    private static String processName;
    private static boolean initialized;

    /**
     * Scans ActivityManager's running processes for this pid; returns null when the list is null
     * or empty or no entry matches.
     */
    public static String getProcessName() {
        Context context = AppEnv.getAppContext();
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        if (l == null || l.isEmpty()) {
            return null;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();
            if (info != null && info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * 从堆栈中提取调用位置，优先取 SDK 或本进程包名开头的帧，只保留括号中的内容
     * <p>
     * 例如 {android.app.ActivityThread.handleResumeActivity(ActivityThread.java:1984)}
     * 转换 {ActivityThread.java:1984}
     */
    static String extractCaller(TraceRecord record) {
        String caller = "";

        // Each entry is a numbered header line followed by frames, so it is split into lines
        // before matching.
        for (String line : record.getStack()) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            String[] subLines = line.split(AppEnv.lineSeparator);
            for (String subLine : subLines) {
                String out = extractFrame(subLine);
                if (out != null) {
                    return out;
                }
            }
            // This return ends the loop on the first non-empty entry, so later entries are never
            // examined.
            return extractParenthesized(subLines[0]);
        }
        // Reached only when the stack list is empty or every entry is empty, giving an empty key
        // that addRecord discards.
        return caller;

    }

    private static String extractFrame(String s) {
        if (s == null)
            return null;
        if (!initialized) {
            initialized = true;
            processName = getProcessName();
        }
        // Sampled frames read "  at <frame>", so the indent and "at " go before the match.
        String frame = s.trim();
        if (frame.startsWith("at ")) {
            frame = frame.substring(3);
        }
        // A null process name makes every line a match, so the entry's first line is used.
        if (processName == null || frame.startsWith("com.galnovex.mipm.sdk") || frame.startsWith(processName)) {
            return extractParenthesized(s);
        }
        return null;
    }

    private static String extractParenthesized(String s) {
        // Example: "  at com.x.Foo.run(Foo.java:42)" gives "Foo.java:42"; a string lacking either
        // parenthesis comes back unchanged.
        int p = s.indexOf('(');
        int pe = s.indexOf(')');
        if (p >= 0 && pe >= 0) {
            return s.substring(p + 1, pe);
        }
        return s;
    }
}
