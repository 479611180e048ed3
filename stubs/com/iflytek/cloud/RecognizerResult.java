/*
 * Stand-in for the speech vendor's recognition result (a vendor cloud that no registry serves): the
 * result as JSON text.
 */
package com.iflytek.cloud;

public class RecognizerResult {

    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
