/*
 * Stand-in for the host program's request result: the HTTP status (-1 when no answer came), the
 * body as text, and a description of a failure.
 */
package com.uzmap.pkg.uzkit.request;

public class HttpResult {

    public int statusCode = -1;
    public String data;
    private String des;

    public boolean success() {
        return statusCode >= 200 && statusCode < 300;
    }

    public String getDes() {
        return des;
    }

    void setDes(String des) {
        this.des = des;
    }

    @Override
    public String toString() {
        return "HttpResult{statusCode=" + statusCode + ", des=" + des + ", data=" + data + "}";
    }
}
