/*
 * Stand-in for the vivo push SDK (com.vivo.push, not served): one pass-through message.
 */
package com.vivo.push.model;

import java.util.Map;

public class UnvarnishedMessage {
    private final long msgId;
    private final String message;
    private final int targetType;
    private final Map<String, String> params;

    public UnvarnishedMessage(long msgId, String message, int targetType, Map<String, String> params) {
        this.msgId = msgId;
        this.message = message;
        this.targetType = targetType;
        this.params = params;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getMessage() {
        return message;
    }

    public int getTargetType() {
        return targetType;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
