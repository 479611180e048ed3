/*
 * Stand-in for the scan kit's encoding error (com.huawei.hms.hmsscankit, not served): the text
 * can't be written in the asked format.
 */
package com.huawei.hms.hmsscankit;

public class WriterException extends Exception {

    public WriterException(String message, Throwable cause) {
        super(message, cause);
    }
}
