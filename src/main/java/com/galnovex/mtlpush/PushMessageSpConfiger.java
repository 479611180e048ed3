/*
 * Keeps unread push data as JSONArrays in AppCache under two keys, PUSH_MESSAGE and PUSH_NOTIFY.
 * saveOffLineData appends one object to a key's array, and getOffLinePush returns the arrays and
 * removes them from the cache. The data therefore lives in memory and is handed out once per
 * batch.
 */
package com.galnovex.mtlpush;

import android.content.Context;

import com.galnovex.pushlib.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushMessageSpConfiger {
    public static final String SP_NAME = "RemoteMessageList";
    public static final String PUSH_MESSAGE = "push_message";
    public static final String PUSH_NOTIFY = "push_notify";

    /**
     * type 1 returns {message:[...]}, type 2 returns {notify:[...]}, and any other value returns
     * whichever of the two keys exist. Reading removes each returned array, so a second call right
     * after returns {}.
     */
    public static JSONObject getOffLinePush(Context context, int type) {
        JSONObject jsonObject = new JSONObject();
        LogUtils.logd("[getOffLinePush] type===" + type);
        if (type == 1) {
            try {
                Object object = AppCache.getAppCache().getValue(PUSH_MESSAGE);
                if (object instanceof JSONArray) {
                    jsonObject.put("message", (JSONArray) object);

                    AppCache.getAppCache().removeValue(PUSH_MESSAGE);

                } else {
                    // An empty object comes back when nothing is cached; for example, type 1 with
                    // no message list gives {}.
                    jsonObject = new JSONObject();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 2) {
            try {
                Object object = AppCache.getAppCache().getValue(PUSH_NOTIFY);
                if (object instanceof JSONArray) {
                    jsonObject.put("notify", (JSONArray) object);

                    AppCache.getAppCache().removeValue(PUSH_NOTIFY);

                } else {
                    jsonObject = new JSONObject();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Object object = AppCache.getAppCache().getValue(PUSH_MESSAGE);
                if (object instanceof JSONArray) {
                    jsonObject.put("message", (JSONArray) object);

                    AppCache.getAppCache().removeValue(PUSH_MESSAGE);

                } else {
                    // A missing message list still lets notify be added below, giving
                    // {notify:[...]} on its own.
                    jsonObject = new JSONObject();
                }

                Object object1 = AppCache.getAppCache().getValue(PUSH_NOTIFY);
                if (object1 instanceof JSONArray) {
                    jsonObject.put("notify", (JSONArray) object1);

                    AppCache.getAppCache().removeValue(PUSH_NOTIFY);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    public static void saveOffLineData(Context context, JSONObject jsonObject, String key) {
        // Appends to the existing array in place, or starts a new one when the key is absent. A
        // non-array value under the key makes the call do nothing. For example, two saves in a row
        // leave an array of two objects until getOffLinePush takes it.
        Object remoteList = AppCache.getAppCache().getValue(key);
        JSONArray MessageArrayList = null;
        if (remoteList == null) {
            MessageArrayList = new JSONArray();

        } else if (remoteList instanceof JSONArray) {
            MessageArrayList = (JSONArray) remoteList;
        }

        if (MessageArrayList != null) {
            MessageArrayList.put(jsonObject);

            AppCache.getAppCache().setValue(key, MessageArrayList);
        }
    }

}
