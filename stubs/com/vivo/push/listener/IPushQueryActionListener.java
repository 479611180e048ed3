/*
 * Stand-in for the vivo push SDK (com.vivo.push, not served): the answer to a regid query.
 */
package com.vivo.push.listener;

public interface IPushQueryActionListener {
    void onSuccess(String regId);

    void onFail(Integer state);
}
