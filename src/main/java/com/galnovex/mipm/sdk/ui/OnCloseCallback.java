/*
 * Callback that takes no arguments and returns nothing, named for a close event.
 */
package com.galnovex.mipm.sdk.ui;

public interface OnCloseCallback {

    void onClose();
}
