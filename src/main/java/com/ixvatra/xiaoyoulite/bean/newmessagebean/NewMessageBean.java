package com.ixvatra.xiaoyoulite.bean.newmessagebean;

/**
 * 小柚助手推送的消息
 */
public class NewMessageBean {
}
