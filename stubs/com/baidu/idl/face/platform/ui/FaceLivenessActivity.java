/*
 * Stand-in for the face SDK (camera, native detector and licence; no registry serves it).
 * The liveness screen (see FaceScreen): prompts come through onRefreshView, the result through
 * onLivenessCompletion.
 */
package com.baidu.idl.face.platform.ui;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

public class FaceLivenessActivity extends FaceScreen {

    public void onLivenessCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap, int currentLiveness) {
        mIsCompletion = true;
        onRefreshView(status, message, currentLiveness);
    }

    protected void onRefreshView(FaceStatusNewEnum status, String message, int currentLiveness) {
        tipText.setText(message);
    }

    @Override
    void onTimeout() {
        onRefreshView(FaceStatusNewEnum.DetectRemindCodeTimeout, "检测超时", 0);
    }
}
