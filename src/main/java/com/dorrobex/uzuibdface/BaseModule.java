/*
 * Holds the face-capture settings that script calls can override, writes them into the face SDK's
 * shared configuration, and starts the SDK when the module is built. The constructor first copies
 * license values from the module's features into Config, then initializes the SDK with whatever
 * Config holds. For each capture, initConfig copies request values into the fields, and
 * setLiveness or initLiveness fills the action list. setFaceConfig then fetches the SDK config
 * object and writes the fields into it. setConfig must run after setFaceConfig, because it uses
 * the config field that setFaceConfig sets and hands that object back to the SDK manager.
 */
package com.dorrobex.uzuibdface;

import android.text.TextUtils;

import com.dorrobex.uzuibdface.Utils.LogUtil;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceEnvironment;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The public fields are mutable state that lasts as long as the module instance, so a value set by
 * one configuration call stays in force for every later capture until it is overwritten.
 */
public class BaseModule extends UZModule {

    //是否需要随机动作
    public boolean isLivenessRandom = false;
    // 活体动作列表
    public List<LivenessTypeEnum> livenessList = new ArrayList<>();
    //人脸最小检测阈值
    public int minFaceSize = 200;
    //裁剪宽
    public int cropFaceSizeWidth = 400;
    //遮挡阈值
    public float occluThreshold = 0.5f;
    //图像亮度阈值
    public int illumThreshold = 40;
    //图像模糊阈值
    public float blurThreshold = 0.7f;
    //欧拉角阈值
    public int pitch = 10;
    public int yaw = 10;
    public int roll = 10;
    //是否进行质量检测
    public boolean isCheckQuality = true;
    //操作超时时间
    public int timeout = 10;
    //人脸检测可信阈值
    public float threshold = 0.6f;
    //裁图的数量
    public int maxCropImageNum = 1;
    //声音开关
    public boolean sound = true;
    /**
     * Stays null until setFaceConfig runs; calling setConfig before that would throw a
     * NullPointerException.
     */
    FaceConfig config = null;

    public BaseModule(UZWebView uzWebView) {
        super(uzWebView);
        // initLicense must run first so that Config holds the feature values before initLib reads
        // them.
        initLicense();
        initLib();
    }

    /**
     * Both feature values must be non-empty; if either one is missing, neither Config field
     * changes and both keep their current values. The locals named apiKey and secretKey carry the
     * license ID and the license file name.
     */
    private void initLicense() {
        String apiKey = getFeatureValue("UIBdFace","licenseID_android");
        String secretKey = getFeatureValue("UIBdFace","licenseName_android");
        if (!TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(secretKey)){
            Config.licenseID = apiKey;
            Config.licenseFileName = secretKey;
        }

    }



    /**
     * Each opt call falls back to the field's current value, so a key missing from the request
     * keeps what an earlier call set, not necessarily the declared default. Doubles are narrowed
     * to float.
     */
    void initConfig(UZModuleContext uzModuleContext){
        minFaceSize = uzModuleContext.optInt("minFaceSize",minFaceSize);
        cropFaceSizeWidth = uzModuleContext.optInt("cropFaceSizeWidth",cropFaceSizeWidth);
        occluThreshold = (float) uzModuleContext.optDouble("occluThreshold",occluThreshold);
        illumThreshold = uzModuleContext.optInt("illumThreshold",illumThreshold);
        blurThreshold = (float) uzModuleContext.optDouble("blurThreshold",blurThreshold);
        JSONObject eulurAngle = uzModuleContext.optJSONObject("eulurAngle");
        // With no eulurAngle object, all three angles stay as they are; with an object that lacks
        // one key, only that angle stays unchanged.
        if (eulurAngle != null){
            pitch = eulurAngle.optInt("pitch",pitch);
            yaw = eulurAngle.optInt("yaw",yaw);
            roll = eulurAngle.optInt("roll",roll);
        }
        isCheckQuality = uzModuleContext.optBoolean("isCheckQuality",isCheckQuality);
        timeout = uzModuleContext.optInt("timeout",timeout);
        threshold = (float) uzModuleContext.optDouble("threshold",threshold);
        maxCropImageNum = uzModuleContext.optInt("maxCropImageNum",maxCropImageNum);
        sound = uzModuleContext.optBoolean("sound",sound);
    }

    /**
     * Changes the SDK's own config object in place, so the new values take effect without creating
     * a new config.
     */
    void setFaceConfig(){
        config = FaceSDKManager.getInstance().getFaceConfig();
        // 设置图像模糊阈值
        config.setBlurnessValue(blurThreshold);
        // 设置图像亮度阈值
        config.setBrightnessValue(illumThreshold);
        // 设置剪切图像宽高
        config.setCropHeight(cropFaceSizeWidth);
        // 设置欧拉角pitch角阈值
        config.setHeadPitchValue(pitch);
        // 设置欧拉角roll角阈值
        config.setHeadRollValue(roll);
        // 设置欧拉角yaw角阈值
        config.setHeadYawValue(yaw);
        // 设置人脸检测最小阈值
        config.setMinFaceSize(minFaceSize);
        // 设置抠图人脸可信阈值
        config.setNotFaceValue(threshold);
        // 设置遮挡阈值
        config.setOcclusionValue(occluThreshold);
        //设置最大截取人脸图的数量
        config.setCacheImageNum(maxCropImageNum);
        //提示声音
        config.setSound(sound);
        // 超时时间
        FaceEnvironment.TIME_MODULE = timeout * 1000;
    }

    /**
     * When useRandomCount is true, the action list is not pushed and only a random count is set.
     * Otherwise the current livenessList is applied as given.
     */
    void setConfig(boolean useRandomCount,int livenessNum){
        if (!useRandomCount){
            config.setLivenessTypeList(livenessList);
        }
        config.setLivenessRandom(isLivenessRandom);
        if (useRandomCount){
            config.setLivenessRandomCount(livenessNum);
        }
        // Hands the modified object back so the SDK uses the merged settings.
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    /**
     * Clearing first keeps repeated calls from adding duplicates; the result is all six actions in
     * a fixed order.
     */
    void initLiveness(){
        livenessList.clear();
        livenessList.add(LivenessTypeEnum.Eye);
        livenessList.add(LivenessTypeEnum.Mouth);
        livenessList.add(LivenessTypeEnum.HeadUp);
        livenessList.add(LivenessTypeEnum.HeadDown);
        livenessList.add(LivenessTypeEnum.HeadLeft);
        livenessList.add(LivenessTypeEnum.HeadRight);
    }

    /**
     * The list is cleared before the null check, so a null array leaves it empty. Entries are read
     * with optInt, which returns 0 for a non-numeric entry, so such an entry adds Eye. Duplicates
     * are kept. For example, [2, 0, 9] yields HeadRight, then Eye.
     */
    void setLiveness(JSONArray jsonArray){
        livenessList.clear();
        if (jsonArray == null ){
            return;
        }
        for (int i = 0; i <jsonArray.length();i++){
            int livenessModel = jsonArray.optInt(i);
            // Codes outside 0–5 match no case and are skipped without notice.
            switch (livenessModel){
                case 0://眨眼
                    livenessList.add(LivenessTypeEnum.Eye);
                    break;
                case 1://张嘴
                    livenessList.add(LivenessTypeEnum.Mouth);
                    break;
                case 2://向右摇头
                    livenessList.add(LivenessTypeEnum.HeadRight);
                    break;
                case 3://向左摇头
                    livenessList.add(LivenessTypeEnum.HeadLeft);
                    break;
                case 4://向上摇头
                    livenessList.add(LivenessTypeEnum.HeadUp);
                    break;
                case 5://向下摇头
                    livenessList.add(LivenessTypeEnum.HeadDown);
                    break;

            }

        }
    }

    /**
     * The outcome is only logged, so a failed initialization does not stop the module, and later
     * open calls still go ahead.
     */
    void initLib(){
        LogUtil.logd("[initLib] licenseID ==" + Config.licenseID);
        LogUtil.logd("[initLib] licenseFileName ==" +  Config.licenseFileName);
        FaceSDKManager.getInstance().initialize(context(), Config.licenseID, Config.licenseFileName, new IInitCallback() {
            @Override
            public void initSuccess() {
                LogUtil.logi("init success");
            }

            @Override
            public void initFailure(int errCode, String errMsg) {
                LogUtil.logi("init faile");
            }
        });
    }
}
