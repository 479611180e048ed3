package com.galnovex.mipm.sdk.ui;

public interface OnCloseCallback {

    /**
     * Takes no arguments and returns nothing, so callers get no result back.
     */
    void release();
}
