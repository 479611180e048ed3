/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, not served): one pushed message.
 */
package com.xiaomi.mipush.sdk;

import java.util.Map;

/**
 * Unlike Xiaomi's MiPushMessage, this one carries no message id, topic or alias.
 */
public class MiPushMessage {
    String title;
    String description;
    String content;
    int notifyId;
    int notifyType;
    Map<String, String> extra;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
