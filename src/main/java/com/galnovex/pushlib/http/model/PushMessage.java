/*
 * Serializable holder for a push message's id, title and content, with a toString that prints all
 * three.
 */
package com.galnovex.pushlib.http.model;

import java.io.Serializable;

public class PushMessage implements Serializable {
    public String msgId;
    public String msgTitle;
    public String msgContent;

    @Override
    public String toString() {
        return "PushMessage{" +
                "msgId='" + msgId + '\'' +
                ", msgTitle='" + msgTitle + '\'' +
                ", msgContent='" + msgContent + '\'' +
                '}';
    }
}
