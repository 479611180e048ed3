/*
 * Three callbacks for an extraction job: an integer progress value, a success with a status
 * string, and a failure with no detail.
 */
package com.ixvatra.xiaoyoulite.interfaces;

public interface ZipExtraResultInterface {

    void ZipExtraStatus(int percent);
    
    void ZipExtraSuccess(String status);

    void ZipExtraError();
}
