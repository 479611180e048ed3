/*
 * Stand-in for the host program's result of an HTTP request (the host is not in this tree and no
 * registry serves it): the status code, 2xx being a success.
 */
package com.uzmap.pkg.uzkit.request;

public class HttpResult {

    final int statusCode;

    HttpResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean success() {
        return statusCode >= 200 && statusCode < 300;
    }
}
