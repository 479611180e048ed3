/*
 * Holds two broadcast action strings and two further keys, named for action data and action, as
 * shared constants.
 */
package com.ixvatra.xiaoyoulite.utils;

public class XYReceiverUtil {

    /**
     * 发送BroadCast的Action
     */
    public final static String IXVATRA_RECEIVER_ACTION = "ixvatra_receiver_action";
    public final static String IXVATRA_MODULE_RECEIVER_ACTION = "ixvatra_module_receiver_action";
    public final static String IXVATRA_ACTION_DATA = "ixvatra_action_data";
    public final static String IXVATRA_ACTION = "ixvatra_action";

}
