/*
 * Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk, not served): one pushed notification.
 */
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
    private final String title;
    private final String content;
    private final int notifyId;
    private final int pushType;

    public MzPushMessage(String title, String content, int notifyId, int pushType) {
        this.title = title;
        this.content = content;
        this.notifyId = notifyId;
        this.pushType = pushType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public int getPushType() {
        return pushType;
    }
}
