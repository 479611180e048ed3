/*
 * Turns an incoming message into one of four numbered commands and runs it. Codes 1 and 2 start
 * sync exports, and codes 3 and 4 switch web debugging on or off. handleCommand parses the message
 * first and then dispatches on the code. The export paths only log their outcome through a
 * listener. The debug paths let a registered CommandListener take the change before WebDebug is
 * touched.
 */
package com.galnovex.mipm.sdk.command;

import com.galnovex.mipm.sdk.CommandListener;
import com.galnovex.mipm.sdk.SyncDataListener;
import com.galnovex.mipm.sdk.debug.WebDebug;
import com.galnovex.mipm.sdk.request.progress.ProgressTracker;
import com.galnovex.mipm.sdk.request.progress.SyncManager;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.Logger;

import java.util.Map;

public final class CommandHandler {

    /**
     * Set through setCommandListener; while it is null, every debug toggle goes straight to
     * WebDebug.
     */
    private static CommandListener commandListener;

    /** ***************************命令处理******************************* */
    static final int commandPrefixLength = "MIPM:COMMAND:".length();

    private static void syncLastHour() {
        SyncDataListener listener = new SyncDataListener() {

            @Override
            public void onFinish(boolean success, String message) {
                Logger.info("doSyncLastHourData: " + success + ", "
                        + message);
            }

        };
        // The tracker reports to the listener, so success or failure only reaches the log.
        SyncManager.exportPending(new ProgressTracker(listener));
    }

    public static void setCommandListener(CommandListener commandListener) {
        CommandHandler.commandListener = commandListener;
    }

    private static void executeCommand(boolean enabled) {
        CommandListener listener = commandListener;
        // The local copy keeps one listener for both the null check and the call, even if the
        // field changes in between. The listener gets code 1 with the flag, and a true return
        // means it handled the change, so WebDebug is skipped.
        if (listener == null || !listener.onCommand(1, enabled)) {
            WebDebug.setDebugEnabled(AppEnv.getAppContext(), enabled);
        }
    }

    public static boolean handleCommand(Object message) {
        int command;
        command = parseCommand(message);

        // Only codes 1 to 4 return true; anything else, including the -1 that parseCommand returns
        // on failure, does nothing and returns false.
        switch (command) {
            case 1:
                syncLastHour();
                return true;
            case 2:
                syncLastDay();
                return true;
            case 3:
                executeCommand(true);
                return true;
            case 4:
                executeCommand(false);
                return true;
        }
        return false;
    }

    private static int parseCommand(Object message) {
        // A Map message carries its code under "command" as an Integer. Any other message is read
        // through toString and must start with the prefix.
        if (message instanceof Map) {
            Object value = ((Map<?, ?>) message).get("command");
            return value != null ? (Integer) value : -1;
        }
        String command = message.toString();
        if (command != null && command.startsWith("MIPM:COMMAND:")) {
            try {
                return Integer
                        .valueOf(command.substring(commandPrefixLength));
            } catch (Exception e) {
            }
        }
        return -1;
    }

    private static void syncLastDay() {
        SyncDataListener listener = new SyncDataListener() {

            @Override
            public void onFinish(boolean success, String message) {
                Logger.info("doSyncLastDayData: " + success + ", "
                        + message);
            }

        };
        SyncManager.exportAll(new ProgressTracker(listener));
    }


}
