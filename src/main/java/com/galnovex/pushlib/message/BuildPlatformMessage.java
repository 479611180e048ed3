/*
 * Turns each vendor SDK's message object into an IntentMessage. The caller's platform code picks
 * which cast and field mapping to apply, and an unknown code yields an empty IntentMessage. Every
 * mapper fills the same five positional arguments of IntentMessage.build. The Xiaomi, vivo and
 * Huawei mappers then add their key-value extras with a second build call.
 */
package com.galnovex.pushlib.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.heytap.msp.push.mode.DataMessage;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.huawei.hms.push.RemoteMessage;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

public class BuildPlatformMessage {
    /**
     * The object is cast to the type the code implies, so a mismatch such as "oppo" with a
     * MiPushMessage throws ClassCastException. A null code throws NullPointerException from the
     * string switch.
     */
    public static IntentMessage buildPhoneMessage(Object o, String phone) {
        switch (phone) {
            case BuildMessage.HW:
                return buildHWMessage((RemoteMessage) o);
            case BuildMessage.XM:
                return buildXMMessage((MiPushMessage) o);
            case BuildMessage.OP:
                return buildOPMessage((DataMessage) o);
            case BuildMessage.VV:
                return buildVVMessage((UnvarnishedMessage) o);
            case BuildMessage.MZ:
                return buildMZMessage((MzPushMessage) o);
            case BuildMessage.HN:
                return buildHNMessage((HonorPushDataMsg) o);
            default:
                return new IntentMessage();
        }
    }

    /**
     * Only Xiaomi payloads are read from an Intent; every other code returns an empty message.
     */
    public static IntentMessage buildIntentMessage(Intent o, String phone) {
        switch (phone) {
            case BuildMessage.XM:
                return buildXMMessage(o);
            default:
                return new IntentMessage();
        }
    }

    // 小米消息以 JSON 形式存放在 intent 的 extras 中
    private static IntentMessage buildXMMessage(Intent o) {
        // A missing intent, missing extras or an empty "key_message" all yield an empty message
        // instead of failing.
        if (o == null) return getEmpty();
        Bundle extras = o.getExtras();
        if (extras == null) return getEmpty();
        String key = extras.getString("key_message");
        if (TextUtils.isEmpty(key)) {
            return getEmpty();
        }
        // The JSON is rebuilt into a MiPushMessage so that the Intent path uses the same field
        // mapping as the SDK-object path below.
        MiPushMessage message = new Gson().fromJson(key, MiPushMessage.class);
        return buildXMMessage(message);
    }

    private static IntentMessage getEmpty() {
        return new IntentMessage();
    }

    /**
     * @param o 对应手机品牌的消息结构类
     * @return 结构化后的消息
     */
    private static IntentMessage buildMZMessage(MzPushMessage o) {
        // The content fills both the second and third arguments. Appending "" turns a null title
        // into the text "null".
        return IntentMessage.build(o.getTitle() + "",
                o.getContent(),
                o.getContent(),
                o.getNotifyId() + "",
                o.getPushType() + "");
    }

    private static IntentMessage buildVVMessage(UnvarnishedMessage o) {
        // The message id fills both the first and fourth arguments, and the second is empty. The
        // params map is added afterwards.
        return IntentMessage.build(o.getMsgId() + "",
                "",
                o.getMessage(),
                o.getMsgId() + "",
                o.getTargetType() + "")
                .build(o.getParams());
    }

    private static IntentMessage buildOPMessage(DataMessage o) {
        return IntentMessage.build(o.getTitle() + "",
                o.getDescription(),
                o.getContent(),
                o.getMessageID() + "",
                o.getType() + "");
    }

    private static IntentMessage buildHWMessage(RemoteMessage o) {
        // Unlike the other mappers, the id and type are passed without appending "", so null
        // values stay null.
        return IntentMessage.build(o.getMessageId(),
                "",
                o.getData(),
                o.getMessageId(),
                o.getMessageType())
                .build(o.getDataOfMap());
    }

    private static IntentMessage buildHNMessage(HonorPushDataMsg o) {
        return IntentMessage.build(o.getMsgId() + "",
                "",
                o.getData(),
                o.getMsgId() + "",
                o.getType() + "");
    }

    private static IntentMessage buildXMMessage(MiPushMessage o) {
        return IntentMessage.build(o.getTitle(),
                o.getDescription(),
                o.getContent(),
                o.getNotifyId() + "",
                o.getNotifyType() + "")
                .build(o.getExtra());
    }

}
