/*
 * Callback interface that receives a single untyped hint object when onClose is invoked.
 */
package com.galnovex.mipm.sdk;

public interface CloseListener {
    void onClose(Object hint);
}
