/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, not served): the result of a command
 * such as register or unregister.
 */
package com.xiaomi.mipush.sdk;

import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage {
    private final String command;
    private final List<String> commandArguments = new ArrayList<>();
    private final long resultCode;

    MiPushCommandMessage(String command, String argument, long resultCode) {
        this.command = command;
        if (argument != null) {
            commandArguments.add(argument);
        }
        this.resultCode = resultCode;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }
}
