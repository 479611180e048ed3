/*
 * Exposes the script-callable methods: store the camera configuration, open or close the liveness
 * screen, and open or close the detection screen. Each open applies the stored settings to the
 * SDK, then places the request context in a static field of the target activity before starting
 * it, so the screen can send its results back.
 */
package com.dorrobex.uzuibdface;

import android.content.Intent;
import android.util.Log;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;

public class UIBdFaceModule extends BaseModule {
    public UIBdFaceModule(UZWebView uzWebView) {
        super(uzWebView);
    }

    public void jsmethod_test(UZModuleContext moduleContext){
        Log.i("devtag","-- "+FaceSDKManager.getVersion());
    }

    /**
     * 传递相机相关配置
     *
     * **/
    public void jsmethod_configuration(UZModuleContext moduleContext){
        initConfig(moduleContext);
    }


    /**
     *
     * 打开活体检测相机
     *
     * **/
    public void jsmethod_openLivenessView(UZModuleContext moduleContext){
        // A missing actions array makes setConfig receive true, so only the random count
        // (numOfLiveness, default 3) is applied and the action list is not pushed.
        JSONArray livenessList = moduleContext.optJSONArray("actions");
        boolean isLivenessOrder = moduleContext.optBoolean("isByOrder",true);
        int livenessNum = moduleContext.optInt("numOfLiveness",3);
        // isByOrder defaults to true, which makes the action order non-random.
        isLivenessRandom = !isLivenessOrder;
        setLiveness(livenessList);
        setFaceConfig();
        setConfig(livenessList==null,livenessNum);
        // Must be set before startActivity so the new screen's onCreate captures this context.
        UZFaceLivenessActivity.livenessCallbak = moduleContext;
        startActivity(new Intent(context(), UZFaceLivenessActivity.class));
    }

    /**
     *
     * 打开人脸识别相机
     *
     * **/
    public void jsmethod_openDetectionView(UZModuleContext moduleContext){
        UZFaceDetectActivity.detectCallback = moduleContext;
        setFaceConfig();
        // Pushes whatever livenessList currently holds, which can be the list from an earlier
        // liveness open, together with the current isLivenessRandom.
        setConfig(false,0);
        startActivity(new Intent(context(), UZFaceDetectActivity.class));
    }


    /**
     *
     * 关闭活体检测相机
     *
     * **/
    public void jsmethod_closeLivenessView(UZModuleContext moduleContext){
        // Finishes only the most recently created liveness screen, and does nothing if none has
        // been created.
        UZFaceLivenessActivity.close();
    }

    /**
     *
     * 关闭人脸识别相机
     *
     * **/
    public void jsmethod_closeDetectionView(UZModuleContext moduleContext){
        UZFaceDetectActivity.close();
    }
}
