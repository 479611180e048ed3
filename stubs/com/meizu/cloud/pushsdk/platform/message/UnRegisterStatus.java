/*
 * Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk, not served): the result of an
 * unregister.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
    public String message;
    private final boolean unRegisterSuccess;

    public UnRegisterStatus(boolean unRegisterSuccess) {
        this.unRegisterSuccess = unRegisterSuccess;
        this.message = unRegisterSuccess ? "success" : "not registered";
    }

    public boolean isUnRegisterSuccess() {
        return unRegisterSuccess;
    }
}
