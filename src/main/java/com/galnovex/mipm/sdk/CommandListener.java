/*
 * Callback interface for typed commands, with one command type constant and a boolean result from
 * onCommand.
 */
package com.galnovex.mipm.sdk;

public interface CommandListener {
    int COMMAND_TYPE_SET_DEBUGGING = 1;

    boolean onCommand(int type, Object args);
}
