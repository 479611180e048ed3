/*
 * Stand-in for the host program's request callback: the result once the request ends, and the
 * bytes sent so far for a request that reports progress.
 */
package com.uzmap.pkg.uzkit.request;

public abstract class RequestCallback {

    public abstract void onFinish(HttpResult result);

    public void onProgress(long sent, double percent) {
    }
}
