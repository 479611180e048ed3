/*
 * Turns a callback payload, given either as JSON text or as a JSONObject, into a JSONObject and
 * hands it to the static yonzoneCallback held by XYLigthModule, logging the data it sent. Any
 * exception during parsing or forwarding is caught and only logged, so callers never see a
 * failure. A private dispatcher picks a handler from the payload's "eventAction" value; both
 * handlers only log the data. The forget flag and the message bean are plain stored values that
 * callback never reads.
 */
package com.ixvatra.xiaoyoulite.meeting;

import android.util.Log;

import com.ixvatra.xiaoyoulite.XYLigthModule;
import com.ixvatra.xiaoyoulite.bean.newmessagebean.NewMessageBean;
import com.ixvatra.xiaoyoulite.interfaces.MessageHandleListener;
import com.ixvatra.xiaoyoulite.utils.LogUtil;
import com.ixvatra.xiaoyoulite.utils.XYConfig;

import org.json.JSONObject;

public class MessageHandleListenerImp implements MessageHandleListener {
    private final String TAG = "HandleListenerImp";

    /**
     * Stored only for callers through its getter and setter; nothing in this class reads it.
     */
    private boolean needForget = false;

    private NewMessageBean messageBean;

    public MessageHandleListenerImp() {
    }

    @Override
    public void callback(Object data) {
        // Stays null when data is neither a String nor a JSONObject.
        JSONObject callFunctionData = null;
        try {
            if (data instanceof String) {
                // The string must be valid JSON text; otherwise the JSONException is caught below
                // and nothing is forwarded.
                callFunctionData = new JSONObject((String) data);
            } else if (data instanceof JSONObject) {
                callFunctionData = (JSONObject) data;
            }
            // yonzoneCallback is a static field read at call time, so whatever callback
            // XYLigthModule holds at that moment receives the data.
            XYLigthModule.yonzoneCallback.success(callFunctionData, false);
            LogUtil.logd("[MessageHandleListenerImp] callback 友空间回调数据：" + callFunctionData.toString());
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    //静默执行的项目
    private void executeStaticBacks(JSONObject actionDataDetail) {
        if (actionDataDetail == null)
            return;

        // optString returns "" for a missing key, so the equals checks below never see null and
        // simply match neither event.
        String event = actionDataDetail.optString("eventAction");
        if (event.equals(XYConfig.ROBOT_PAGE_ORDER_CONFERENCE)) {
            executConferenceEvent(actionDataDetail);
        } else if (event.equals(XYConfig.ROBOT_SCHEDULE_CREATE)) {
            executScheduleCreateEvent(actionDataDetail);
        }
    }

    //执行创建日程的消息
    private void executScheduleCreateEvent(JSONObject robot_data) {
        LogUtil.logd("[MessageHandleListenerImp] executScheduleCreateEvent robot_data===" + robot_data.toString());
    }

    //执行创建会议的消息
    private void executConferenceEvent(JSONObject robot_data) {
        LogUtil.logd("[MessageHandleListenerImp] executConferenceEvent robot_data===" + robot_data.toString());
        robot_data.optInt("code");
    }

    public boolean isNeedForget() {
        return needForget;
    }

    public void setNeedForget(boolean needForget) {
        this.needForget = needForget;
    }

    public NewMessageBean getMessageBean() {
        return messageBean;
    }

    public void setMessageBean(NewMessageBean messageBean) {
        this.messageBean = messageBean;
    }
}
