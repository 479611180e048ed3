package com.galnovex.mipm.sdk.ui;

/**
 * Single completion callback with no arguments and no result.
 */
public interface DirectPage {

    void onDone();
}
