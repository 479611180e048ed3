/*
 * Stand-in for the face SDK (camera, native detector and licence; no registry serves it).
 * Told whether the SDK accepted its licence.
 */
package com.baidu.idl.face.platform.listener;

public interface IInitCallback {

    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
