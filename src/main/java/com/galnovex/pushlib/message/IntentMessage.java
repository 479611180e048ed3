/*
 * Plain holder for a push message. The static build fills the five text fields, and the instance
 * build attaches the extras map and returns the same object, so the two chain as
 * IntentMessage.build(...).build(extras).
 */
package com.galnovex.pushlib.message;

import java.util.Map;

/**
 * A vendor message in one shape; the field names are the keys of the JSON handed to the page.
 */
public class IntentMessage {

    private String title;
    private String description;
    private String content;
    private String id;
    private String type;
    private Map<String, String> extras;

    public IntentMessage() {
    }

    public static IntentMessage build(String title, String description, String content, String id, String type) {
        IntentMessage message = new IntentMessage();
        message.title = title;
        message.description = description;
        message.content = content;
        message.id = id;
        message.type = type;
        return message;
    }

    public IntentMessage build(Map<String, String> extras) {
        this.extras = extras;
        return this;
    }
}
