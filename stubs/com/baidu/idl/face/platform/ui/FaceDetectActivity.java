/*
 * Stand-in for the face SDK (camera, native detector and licence; no registry serves it).
 * The detection screen (see FaceScreen): prompts come through onRefreshView, the result through
 * onDetectCompletion.
 */
package com.baidu.idl.face.platform.ui;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

public class FaceDetectActivity extends FaceScreen {

    public void onDetectCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap) {
        mIsCompletion = true;
        onRefreshView(status, message);
    }

    protected void onRefreshView(FaceStatusNewEnum status, String message) {
        tipText.setText(message);
    }

    @Override
    void onTimeout() {
        onRefreshView(FaceStatusNewEnum.DetectRemindCodeTimeout, "检测超时");
    }
}
