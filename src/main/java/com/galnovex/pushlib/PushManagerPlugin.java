/*
 * Static entry points that forward every call to the MTLPushServiceFactory singleton, adding empty
 * defaults for userId and baseUrl. The init overloads differ only in whether a userId, base URL,
 * app credentials or a ready certificate are given; registration happens only when a userId is
 * non-empty.
 */
package com.galnovex.pushlib;

import android.content.Context;

import com.galnovex.pushlib.http.model.AppCertificate;
import com.galnovex.pushlib.message.IntentMessage;

/**
 * 应用消息推送组件
 * <p>
 * PushManagerPlugin.init(context); //初始化
 * PushManagerPlugin.registerPush(userId); //注册推送
 * PushManagerPlugin.turnOffPush(context); //停止接受通知
 */
public class PushManagerPlugin {


    /**
     * 开发调试打印
     */
    private static final String TAG = "MTL_PushManager";

    private PushManagerPlugin() {

    }

    /**
     * 无基地址域名---使用appkey / appSecret 已经在MTLPushServiceFactory 内部获取初始化
     * @param mContext
     */
    public static void init(Context mContext) {
        // Leads to the factory's three-argument init with an empty userId and baseUrl: the
        // certificate and manager are set up, but nothing is registered.
        init(mContext, "");
    }

    /**
     *
     * @param mContext
     * @param userId 用户ID
     * @param baseUrl 基地址（域名）
     * @param appKey 应用唯一标识
     * @param appSecret 应用secret值
     */
    public static void init(Context mContext, String userId, String baseUrl, String appKey, String appSecret) {
        MTLPushServiceFactory.instance().init(mContext, userId, baseUrl, appKey, appSecret);
    }
    public static void init(Context mContext, String userId,String baseUrl, AppCertificate appCertificate) {
        MTLPushServiceFactory.instance().init(mContext,userId,baseUrl,appCertificate);
    }

    /**
     * 初始化   多传一个user 参数则 调注册接口
     * @param mContext
     * @param userId
     */
    public static void init(Context mContext, String userId) {
        init(mContext, userId, "");
    }

    public static void init(Context mContext,String userId,String baseUrl) {
        MTLPushServiceFactory.instance().init(mContext, userId, baseUrl);
    }

    /**
     * 取消推送
     */
    public static void unRegisterPush() {
        MTLPushServiceFactory.instance().unRegisterPush();
    }


    public static void registerPush(String userId) {
        MTLPushServiceFactory.instance().registerPush(userId);
    }

    public static void setPushBaseUrl(String baseUrl) {
        MTLPushServiceFactory.instance().setBaseUrl(baseUrl);
    }

    /**
     * 注册推送   不传user 需要到 registerPush 单独调用注册
     */
    public static void registerPush() {
        // Passes null, so vendor push is turned on without fetching a user token, and device
        // tokens go only to the callback unless a userId was set earlier.
        MTLPushServiceFactory.instance().registerPush(null);
    }

    /**
     * 关闭周接收通知
     *
     * @param mContext
     */
    public static void turnOffPush(Context mContext) {
        // The context argument is not used; the factory's manager from init is switched off.
        MTLPushServiceFactory.instance().turnOffPush();
    }

    /**
     * 设置通知回调接口
     *
     * @param service
     */
    public static void registerServerCallBack(IPushServerCallBack service) {
        // Must follow init, because each init replaces the handler that holds this callback.
        MTLPushServiceFactory.instance().setIPushServerCallBack(service);
    }


    public static IntentMessage parseMessage(Object object) {
        return MTLPushServiceFactory.instance().parseMessage(object);
    }
}
