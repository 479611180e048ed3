package com.galnovex.mipm.sdk.request.progress;

/**
 * 进度监听器.
 */
public interface ProgressListener {
    /**
     * 状态改变.
     *
     * @param status 当前信息.
     */
    void onStatusChanged(ProgressStatus status);

}
