/*
 * Measures this process's CPU usage as a percentage. On API 26 and later it runs top once and
 * reads this pid's CPU column, divided by the processor count. Earlier levels read cumulative tick
 * counters from /proc/stat and /proc/<pid>/stat and compare them with the previous call's readings
 * kept in fields. On those levels the first call only sets the baseline and returns 0, and the two
 * readers stay open between calls.
 */
package com.galnovex.mipm.sdk.monitor.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.galnovex.mipm.sdk.util.FileUtils;
import com.galnovex.mipm.sdk.util.TextFileReader;

import java.io.RandomAccessFile;

final class NetworkCollector {
    private RandomAccessFile statReader;

    private Long lastTotalTime;

    private RandomAccessFile processStatReader;

    private Long lastProcessTime;

    NetworkCollector(Context ctx) {

    }

    /**
     * 进程 CPU 使用率（百分比），由 /proc/stat 与 /proc/[pid]/stat 两次读取的增量计算
     */
    final float getCpuUsage() {
        if (Build.VERSION.SDK_INT >= 26) {
            return readTopCpuUsage();
        } else {
                float value = 0;
            try {
                // Opened on the first call and then reused, rewound to the start rather than
                // reopened.
                if (statReader == null || processStatReader == null) {
                    statReader = new RandomAccessFile("/proc/stat", "r");
                    processStatReader = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r");
                } else {
                    statReader.seek(0);
                    processStatReader.seek(0);
                }

                String toks = statReader.readLine();
                String appToks = processStatReader.readLine();

                // The aggregate line starts with "cpu" and two spaces, so split(" ") leaves an
                // empty token at index 1 and indexes 2 to 8 are the first seven tick counters.
                String[] rates = toks.split(" ");

                long totalTime = Long.parseLong(rates[2]) + Long.parseLong(rates[3]) + Long.parseLong(rates[4]) + Long.parseLong(rates[5]) + Long.parseLong(rates[6]) + Long.parseLong(rates[7]) + Long.parseLong(rates[8]);

                String[] appRates = appToks.split(" ");

                // Indexes 13 and 14 are the process's user and system ticks.
                long processTime = Long.parseLong(appRates[13]) + Long.parseLong(appRates[14]);

                // Both null means no baseline yet: the first call stores the readings and returns
                // 0.
                if (lastTotalTime == null && lastProcessTime == null) {
                    lastTotalTime = totalTime;
                    lastProcessTime = processTime;
                    return 0;
                } else {
                    // Example: process ticks up by 30 while total ticks rise by 600 gives 30 / 600
                    // * 100 = 5.0.
                    value = (float) (processTime - lastProcessTime) / (totalTime - lastTotalTime) * 100;
                }
                lastTotalTime = totalTime;
                lastProcessTime = processTime;
            } catch (Exception e) {
                // A read or parse failure leaves value at 0 and keeps the previous baselines,
                // which are only updated after a successful computation.
                e.printStackTrace();
            }

            return value;
        }
    }

    /**
     * 8.0 后，通过读 top 命名，计算 CPU 使用率。
     */
    @SuppressWarnings("resource")
    private float readTopCpuUsage() {
        Process process = null;
        TextFileReader reader = null;

        try {
            String currentPid = String.valueOf(android.os.Process.myPid());
            process = Runtime.getRuntime().exec("top -n 1");

            reader = new TextFileReader(process.getInputStream());

            int cpuIndex = -1;
            String strLine;
            while ((strLine = reader.readLine()) != null) {
                strLine = strLine.trim();
                if (TextUtils.isEmpty(strLine)) {
                    continue;
                }

                // A line naming a CPU column sets the index and is skipped; a later such line
                // replaces it.
                int tempIndex = findCpuColumn(strLine);
                if (tempIndex != -1) {
                    cpuIndex = tempIndex;
                    continue;
                }

                // Lines were trimmed, so a pid after leading spaces still matches; rows seen
                // before any header are skipped.
                if (strLine.startsWith(currentPid)) {
                    if (cpuIndex == -1) {
                        continue;
                    }
                    String[] strArray = strLine.split("\\s+");
                    if (strArray.length <= cpuIndex) {
                        continue;
                    }
                    String cpu = strArray[cpuIndex];
                    if (cpu.endsWith("%")) {
                        cpu = cpu.substring(0, cpu.lastIndexOf("%"));
                    }
                    // Dividing by the processor count: 38 with 8 processors gives 4.75.
                    return Float.parseFloat(cpu) / Runtime.getRuntime().availableProcessors();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader is closed and the top process destroyed whether or not a value was found.
            FileUtils.closeQuietly(reader);
            if (process != null) {
                process.destroy();
            }
        }
        // 0 when no header or no row for this pid appeared, or parsing failed.
        return 0;
    }

    /**
     * Returns the index of the first whitespace-separated token containing "CPU", for example 2
     * for "PID USER %CPU", or -1 when the line has none.
     */
    private int findCpuColumn(String strLine) {
        if (strLine.contains("CPU")) {
            String[] titles = strLine.split("\\s+");
            for (int i = 0; i < titles.length; i++) {
                if (titles[i].contains("CPU")) {
                    return i;
                }
            }
        }
        return -1;
    }
}
