/*
 * Stand-in for the OPPO/HeyTap push SDK (com.heytap.msp.push, not served): one data message.
 */
package com.heytap.msp.push.mode;

public class DataMessage {
    private final String messageID;
    private final int type;
    private final String title;
    private final String description;
    private final String content;

    /**
     * Immutable: each field is fixed by this constructor and no setter changes it.
     */
    public DataMessage(String messageID, int type, String title, String description, String content) {
        this.messageID = messageID;
        this.type = type;
        this.title = title;
        this.description = description;
        this.content = content;
    }

    public String getMessageID() {
        return messageID;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

}
