/*
 * Stand-in for the Huawei Mobile Services SDK (com.huawei.hms, not served): a refused call.
 */
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
