/*
 * Reads the scanning screen's layout and look from a module call's parameters once, in the
 * constructor, and exposes them through getters. The nested objects rect, rectOfInterest, scanLine
 * and closeButton each fill their fields only when present; otherwise those fields keep Java's
 * defaults of 0 or null. The constructor also derives the corner length from the scan region and,
 * for scanUIStyle 0, switches off the tip, description and light options.
 */
package com.dorrobex.hwscanner.parames;

import com.dorrobex.hwscanner.R;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

/**
 * @description: 扫码界面自定义参数
 **/
public class CustomParam {

    /**
     * When rect is given, missing w or h read as -1; when rectOfInterest is given, missing w or h
     * read as -2; an absent object leaves all four of its fields at 0.
     */
    private int x, y, w, h, scanX, scanY, scanW, scanH, closeButtonSize, closeButtonTop, closeButtonLeft, marginB, cornerLength;
    private int scanLineWidth;
    private double cornerLenthRatio = 0.1;
    private String tipString = "";
    private String formatType, maskColor, sound, closeImage, scanLineColor;
    private JSONObject closeButton;
    private boolean fixed, isShowClose, isShowLight, isShowScanDesc;
    private String fixedOn;
    private int scanUIStyle;

    public CustomParam(UZModuleContext moduleContext) {

        JSONObject rectJO = moduleContext.optJSONObject("rect");
        JSONObject rectScan = moduleContext.optJSONObject("rectOfInterest");//识别区域尺寸
        JSONObject scanLineJsonObject = moduleContext.optJSONObject("scanLine");
        this.closeButton = moduleContext.optJSONObject("closeButton");

        if (rectJO != null) {
            this.x = rectJO.optInt("x", 0);
            this.y = rectJO.optInt("y", 0);
            this.w = rectJO.optInt("w", -1);
            this.h = rectJO.optInt("h", -1);
        }
        if (rectScan != null) {
            this.scanX = rectScan.optInt("x", 0);
            this.scanY = rectScan.optInt("y", 0);
            this.scanW = rectScan.optInt("w", -2);
            this.scanH = rectScan.optInt("h", -2);
        }
        if (scanLineJsonObject != null) {
            this.scanLineColor = scanLineJsonObject.optString("color", "#ff0000");
            this.scanLineWidth = scanLineJsonObject.optInt("thickness", 1);
        }
        if (closeButton != null) {
            this.closeImage = closeButton.optString("image");
            this.closeButtonSize = closeButton.optInt("size", 32);
            this.closeButtonLeft = closeButton.optInt("left", 16);
            this.closeButtonTop = closeButton.optInt("top", 16);
            // closeImage is first read raw, then replaced by makeRealPath's result, so the getter
            // returns the resolved path rather than the value passed in.
            this.closeImage = moduleContext.makeRealPath(closeImage);
        }

        this.isShowClose = moduleContext.optBoolean("isShowClose", false);
        this.isShowLight = moduleContext.optBoolean("isShowLight", false);
        this.isShowScanDesc = moduleContext.optBoolean("isShowScanDesc", false);
        // An absent tipString falls back to the qrscan_scantips string resource of the module's
        // context.
        this.tipString = moduleContext.optString("tipString", moduleContext.getContext().getResources().getString(R.string.qrscan_scantips));
        this.maskColor = moduleContext.optString("maskColor", "rgba(0,0,0,0.5)");
        this.marginB = moduleContext.optInt("marginB", 44);
        this.sound = moduleContext.optString("sound");
        this.sound = moduleContext.makeRealPath(sound);
        this.formatType = moduleContext.optString("formatType");
        this.fixed = moduleContext.optBoolean("fixed", true);
        this.fixedOn = moduleContext.optString("fixedOn");
        this.cornerLenthRatio = moduleContext.optDouble("cornerLenthRatio", 0.1);

        // Ratios outside 0 to 0.5 fall back to 0.1, so 0.8 or -0.2 both become 0.1.
        if (this.cornerLenthRatio > 0.5 || this.cornerLenthRatio < 0) {
            cornerLenthRatio = 0.1;
        }
        // Corner length is the shorter scan side times the ratio, truncated: scanW 300, scanH 200
        // and ratio 0.25 give 200 * 0.25 = 50. With rectOfInterest absent both sides are 0, giving
        // 0, and a -2 default gives -0.2, which the cast truncates to 0.
        int lenth = scanW > scanH ? scanH : scanW;
        this.cornerLength = (int) (lenth * cornerLenthRatio);
        this.scanUIStyle = moduleContext.optInt("scanUIStyle",0);
        // Style 0 is the default, so unless scanUIStyle is passed as another value, the
        // description, tip text and light options are turned off whatever the call passed.
        if(scanUIStyle==0){
            isShowScanDesc=false;
            tipString="";
            isShowLight=false;
        }

    }

    public boolean getFixed() {
        return fixed;
    }

    public String getFixedOn() {
        return fixedOn;
    }

    public String getFormatType() {
        return formatType;
    }

    public int getH() {
        return h;
    }

    public int getScanH() {
        return scanH;
    }

    public int getScanW() {
        return scanW;
    }

    public int getScanX() {
        return scanX;
    }

    public int getScanY() {
        return scanY;
    }

    public int getW() {
        return w;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getTipString() {
        return tipString;
    }

    /**
     * This and the other setters change values after construction, so they can restore what the
     * scanUIStyle 0 reset turned off.
     */
    public void setTipString(String tipString) {
        this.tipString = tipString;
    }

    public int getCornerLength() {
        return cornerLength;
    }

    public String getScanLineColor() {
        return scanLineColor;
    }

    public int getScanLineWidth() {
        return scanLineWidth;
    }

    public String getMaskColor() {
        return maskColor;
    }

    public int getMarginB() {
        return marginB;
    }


    public String getSound() {
        return sound;
    }

    public boolean isShowClose() {
        return isShowClose;
    }

    public int getCloseButtonSize() {
        return closeButtonSize;
    }

    public int getCloseButtonLeft() {
        return closeButtonLeft;
    }

    public int getCloseButtonTop() {
        return closeButtonTop;
    }

    public String getCloseImage() {
        return closeImage;
    }

    public JSONObject getCloseButton() {
        return closeButton;
    }

    public boolean isShowLight() {
        return isShowLight;
    }

    public void setShowLight(boolean showLight) {
        isShowLight = showLight;
    }

    public boolean isShowScanDesc() {
        return isShowScanDesc;
    }

    public void setShowScanDesc(boolean showScanDesc) {
        isShowScanDesc = showScanDesc;
    }
    public double getCornerLenthRatio() {
        return cornerLenthRatio;
    }
    public int getScanUIStyle() {
        return scanUIStyle;
    }

}
