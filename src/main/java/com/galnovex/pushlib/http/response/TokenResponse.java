/*
 * Holds a token reply. result marks success, data carries the token and its expiration, and
 * errorMsg carries failure text; toString prints all three for logging.
 */
package com.galnovex.pushlib.http.response;

public class TokenResponse {
    /**
     * success
     */
    public String result = "";
    public Data data;
    public String errorMsg;

    /**
     * Because the constant comes first in the comparison, a null result returns false rather than
     * throwing.
     */
    public boolean isSuccess() {
        return "success".equals(result);
    }

    @Override
    public String toString() {
        return "TokenResponse{" +
                "result='" + result + '\'' +
                ", data=" + data +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }

    public class Data {
        public String token;
        public String expiration;
    }
}
