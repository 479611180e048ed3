/*
 * Single-method callback that receives one result object of any type, which implementations must
 * check and cast themselves.
 */
package com.ixvatra.xiaoyoulite.interfaces;

public interface MessageHandleListener {
    void callback(Object obj);
}
