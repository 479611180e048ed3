/*
 * Stand-in for the host program's request: what RequestParam describes, and the callbacks that
 * APICloudHttpClient tells when it ends.
 */
package com.uzmap.pkg.uzkit.request;

import com.uzmap.pkg.uzkit.fineHttp.RequestParam;

import java.util.ArrayList;
import java.util.List;

public class Request {

    final RequestParam param;
    final List<RequestCallback> callbacks = new ArrayList<>();

    public Request(RequestParam param) {
        this.param = param;
    }

    public void addCallback(RequestCallback callback) {
        callbacks.add(callback);
    }

    /** Seconds that the host keeps between two sends of this request; one send here. */
    public void setMinGapTime(int seconds) {
    }
}
