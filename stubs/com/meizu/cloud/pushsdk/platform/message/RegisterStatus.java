/*
 * Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk, not served): the result of a register.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    private final String pushId;

    public RegisterStatus(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
