/*
 * Receives the outcome of an HTTP request: either the response body or an error message.
 */
package com.ixvatra.xiaoyoulite;

public interface MyOkHttpCallBack {

    void onSuccess(String response);

    void onError(String message);
}
