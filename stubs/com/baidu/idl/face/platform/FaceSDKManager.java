/*
 * Stand-in for the face SDK (camera, native detector and licence; no registry serves it).
 * The licence check stays in force: this stand-in holds no licence and accepts none, so
 * initialize always answers initFailure, and the screens never detect a face.
 */
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;

public class FaceSDKManager {

    public static final int LICENSE_REFUSED = -1;

    private static FaceSDKManager instance;

    private FaceConfig faceConfig = new FaceConfig();

    public static synchronized FaceSDKManager getInstance() {
        if (instance == null) {
            instance = new FaceSDKManager();
        }
        return instance;
    }

    /**
     * A fixed text, not the SDK version the face SDK returns.
     */
    public static String getVersion() {
        return "stand-in";
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        faceConfig = config;
    }

    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        callback.initFailure(LICENSE_REFUSED, "licence refused: " + licenseId);
    }
}
