/*
 * Extends the SDK's liveness screen with the same status-to-code reporting and best-image
 * selection as the detection screen, but sends through livenessCallbak. onCreate records the
 * instance for close() and keeps a snapshot of the callback in effect at that moment. On OK
 * completion with mIsCompletion set, it sends the highest-scoring source image with status 0 and
 * finishes. On destroy, the snapshot decides whether the shared callback can be cleared.
 */
package com.dorrobex.uzuibdface;

import android.os.Bundle;

import com.dorrobex.uzuibdface.Utils.LogUtil;
import com.dorrobex.uzuibdface.Utils.MouleUtil;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UZFaceLivenessActivity extends FaceLivenessActivity {
    /**
     * Set by the module before the screen starts; reports read it when they are sent, not from the
     * snapshot.
     */
    public static UZModuleContext livenessCallbak;
    public static UZFaceLivenessActivity livenessActivity;
    /**
     * Used only in onDestroy to tell whether the shared callback still belongs to this screen.
     */
    private UZModuleContext ownCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        livenessActivity = this;
        // Captures the callback the module set just before startActivity.
        ownCallback = livenessCallbak;
    }

    public static void close(){
        if (livenessActivity!=null){
            livenessActivity.finish();
        }
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap, int currentLiveness) {
        super.onLivenessCompletion(status, message, base64ImageCropMap, base64ImageSrcMap, currentLiveness);
        // Sends the result only for an OK status with the base class's mIsCompletion set.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            getBestImage(base64ImageCropMap,base64ImageSrcMap);
            finish();
        }
    }


    @Override
    protected void onRefreshView(FaceStatusNewEnum status, String message, int currentLiveness) {
        super.onRefreshView(status, message, currentLiveness);
        // Uses the same code table as the detection screen, for example 21 for the mouth prompt
        // and 6 for any unlisted status. The currentLiveness argument does not affect the code.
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
     * Ranks entries by the float after the second underscore in each key, from highest to lowest:
     * for keys ending in _0.52 and _0.88, the _0.88 entry comes first. A key that lacks three
     * underscore-separated parts, or has a non-numeric score, throws while sorting.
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

        // Remains null if the source map is null or empty; the report still carries status 0.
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


            bestImageStr = bestImageList.get(0).getValue().getBase64();
        }

        HashMap<String,Object> backData = new HashMap<>();
        backData.put("bestImageStr",bestImageStr);
        backData.put("status",0);
        // Sends through the static field, which at this point may hold the context of a liveness
        // screen opened later.
        MouleUtil.succes(livenessCallbak,backData,false);
    }


    /**
     * Sends a status-only progress report; no image is included.
     */
    private void callBack(int status){
        HashMap<String,Object> backData = new HashMap<>();
        backData.put("status",status);
        MouleUtil.succes(livenessCallbak,backData,false);
    }


    @Override
    public void finish() {
        super.finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is cleared on destroy, unless a newer screen has set its own, so a
        // finished screen cannot report into a stale script context.
        if (livenessCallbak == ownCallback) {
            livenessCallbak = null;
        }
    }
}
