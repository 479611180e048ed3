/*
 * Stand-in for the Huawei Mobile Services push SDK (com.huawei.hms, not served): one data message;
 * its data is JSON text, also given as a map.
 */
package com.huawei.hms.push;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RemoteMessage {
    private final String messageId;
    private final String messageType;
    private final String data;

    public RemoteMessage(String messageId, String messageType, String data) {
        this.messageId = messageId;
        this.messageType = messageType;
        this.data = data;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getData() {
        return data;
    }

    public Map<String, String> getDataOfMap() {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(data == null ? "{}" : data);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
