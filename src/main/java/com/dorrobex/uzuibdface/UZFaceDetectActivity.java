/*
 * Extends the SDK's detection screen so that it reports progress and its result to the calling
 * script. Every status passed to onRefreshView except OK is turned into a numeric code and sent
 * through detectCallback. When detection completes with OK and the base class's mIsCompletion is
 * set, the source image with the highest key score is sent with status 0, and the screen finishes.
 * The static detectActivity lets close() reach the screen; the module sets detectCallback before
 * the screen starts.
 */
package com.dorrobex.uzuibdface;

import android.os.Bundle;

import com.dorrobex.uzuibdface.Utils.LogUtil;
import com.dorrobex.uzuibdface.Utils.MouleUtil;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UZFaceDetectActivity extends FaceDetectActivity {
    /**
     * The module assigns this before starting the screen; every report reads it at send time.
     */
    public static UZModuleContext detectCallback;
    public static UZFaceDetectActivity detectActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded so the static close() can finish this screen.
        detectActivity = this;
    }

    public static void close(){
        if (detectActivity!=null){
            detectActivity.finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDetectCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap) {
        super.onDetectCompletion(status, message, base64ImageCropMap, base64ImageSrcMap);
        // A result is sent only when the status is OK and the base class's mIsCompletion flag is
        // set; otherwise nothing is sent here.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            getBestImage(base64ImageCropMap,base64ImageSrcMap);
            finish();
        }
    }

    @Override
    protected void onRefreshView(FaceStatusNewEnum status, String message) {
        super.onRefreshView(status, message);
        // Turns the screen status into the numeric code sent to the script; for example, a
        // yaw-left action prompt sends 22 and a timeout sends 36. OK only logs, and any status not
        // listed sends 6.
        switch (status) {
            case OK:
                LogUtil.logi("ok");
                break;
            case FaceLivenessActionComplete:
                callBack(27);
                LogUtil.logi("liveness ok");
                break;
            case FaceLivenessActionTypeLiveEye:
                callBack(20);
                LogUtil.logi("Liveness_Eye");
                break;
            case FaceLivenessActionTypeLiveMouth:
                callBack(21);
                LogUtil.logi("Liveness_Mouth");
                break;
            case FaceLivenessActionTypeLivePitchUp:
                callBack(24);
                LogUtil.logi("Liveness_HeadUp");
                break;
            case FaceLivenessActionTypeLivePitchDown:
                callBack(25);
                LogUtil.logi("Liveness_HeadDown");
                break;
            case FaceLivenessActionTypeLiveYawLeft:
                callBack(22);
                LogUtil.logi("Liveness_HeadLeft");
                break;
            case FaceLivenessActionTypeLiveYawRight:
                callBack(23);
                LogUtil.logi("Liveness_HeadRight");
                break;
            case DetectRemindCodePitchOutofUpRange:
                callBack(2);
                LogUtil.logi("Detect_PitchOutOfUpMaxRange");
                break;
            case DetectRemindCodePitchOutofDownRange:
                callBack(1);
                LogUtil.logi("Detect_PitchOutOfDownMaxRange");
                break;
            case DetectRemindCodeYawOutofLeftRange:
                callBack(3);
                LogUtil.logi("Detect_PitchOutOfLeftMaxRange");
                break;
            case DetectRemindCodeYawOutofRightRange:
                callBack(4);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            case DetectRemindCodeImageBlured:
                callBack(9);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            case DetectRemindCodeOcclusionLeftEye:
                callBack(10);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            case DetectRemindCodeOcclusionRightEye:
                callBack(11);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            case DetectRemindCodeOcclusionNose:
                callBack(12);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            case DetectRemindCodeOcclusionMouth:
                callBack(13);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            case DetectRemindCodeOcclusionLeftContour:
                callBack(14);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            case DetectRemindCodeOcclusionRightContour:
                callBack(15);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            case DetectRemindCodeOcclusionChinContour:
                callBack(16);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            case DetectRemindCodeTimeout:
                callBack(36);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            default:
                callBack(6);
                LogUtil.logi("default");
                break;

        }
    }
    /**
     * Splits each key on underscores and parses the third part as a float score, sorting in
     * descending order so the highest score comes first: a key ending in _0.93 comes before one
     * ending in _0.71. A key with fewer than three parts throws ArrayIndexOutOfBoundsException,
     * and a non-numeric third part throws NumberFormatException.
     */
    private void getBestImage(HashMap<String, ImageInfo> cropImageMap, HashMap<String, ImageInfo> srcImageMap) {
        if (cropImageMap != null && cropImageMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> bestImageList = new ArrayList<Map.Entry<String, ImageInfo>>(cropImageMap.entrySet());
            Collections.sort(bestImageList, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    String[] o1Name = o1.getKey().split("_");
                    String score1 = o1Name[2];
                    String[] o2Name = o2.getKey().split("_");
                    String score2 = o2Name[2];
                    return Float.valueOf(score2).compareTo(Float.valueOf(score1));
                }
            });
        }

        // Stays null when the source map is null or empty, so the script then receives status 0
        // with a null image.
        String bestImageStr = null;
        if (srcImageMap != null && srcImageMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> bestImageList = new ArrayList<Map.Entry<String, ImageInfo>>(srcImageMap.entrySet());
            Collections.sort(bestImageList, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    String[] o1Name = o1.getKey().split("_");
                    String score1 = o1Name[2];
                    String[] o2Name = o2.getKey().split("_");
                    String score2 = o2Name[2];
                    return Float.valueOf(score2).compareTo(Float.valueOf(score1));
                }
            });

            // Index 0 holds the entry with the highest score after the descending sort.
            bestImageStr = bestImageList.get(0).getValue().getBase64();
        }

        HashMap<String,Object> backData = new HashMap<>();
        backData.put("bestImageStr",bestImageStr);
        backData.put("status",0);
        MouleUtil.succes(detectCallback,backData,false);
    }

    /**
     * Sends a status-only progress report through the current detectCallback.
     */
    private void callBack(int status){
        HashMap<String,Object> backData = new HashMap<>();
        backData.put("status",status);
        MouleUtil.succes(detectCallback,backData,false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is cleared only while this instance is still the recorded screen, so
        // destroying an older screen does not remove a newer screen's callback.
        if (detectActivity == this) {
            detectCallback = null;
        }
    }
}
