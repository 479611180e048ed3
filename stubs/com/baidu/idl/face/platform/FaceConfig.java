/*
 * Stand-in for the face SDK (camera, native detector and licence; no registry serves it).
 * The detector's settings; there is no detector to take them.
 */
package com.baidu.idl.face.platform;

import java.util.List;

public class FaceConfig {

    public void setBlurnessValue(float value) {
    }

    public void setBrightnessValue(float value) {
    }

    public void setCropHeight(int value) {
    }

    public void setHeadPitchValue(int value) {
    }

    public void setHeadRollValue(int value) {
    }

    public void setHeadYawValue(int value) {
    }

    public void setMinFaceSize(int value) {
    }

    public void setNotFaceValue(float value) {
    }

    public void setOcclusionValue(float value) {
    }

    public void setCacheImageNum(int value) {
    }

    public void setSound(boolean value) {
    }

    public void setLivenessTypeList(List<LivenessTypeEnum> list) {
    }

    public void setLivenessRandom(boolean value) {
    }

    public void setLivenessRandomCount(int value) {
    }
}
