/*
 * Stand-in for the scan kit's result listener (com.huawei.hms.hmsscankit, not served).
 */
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
