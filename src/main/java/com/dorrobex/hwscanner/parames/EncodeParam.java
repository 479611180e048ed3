/*
 * Holds the options for drawing a code image, read once from a module call's parameters: content,
 * formatType, width and height from the size object, the two colours and the margin.
 */
package com.dorrobex.hwscanner.parames;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

/**
 * @description: 生成码图片的参数类
 **/
public class EncodeParam {

    /**
     * Width and height start at 200, so an absent size object and a size object missing w or h
     * both give 200.
     */
    private int w = 200, h = 200, margin;
    private JSONObject size;
    private String formatType, backgroundColor, bitmapColor, content;

    public EncodeParam(UZModuleContext moduleContext) {
        this.formatType = moduleContext.optString("formatType");
        this.content = moduleContext.optString("content");
        this.size = moduleContext.optJSONObject("size");
        if (size != null) {
            this.w = size.optInt("w", 200);
            this.h = size.optInt("h", 200);
        }
        this.backgroundColor = moduleContext.optString("backgroundColor", "#FFFFFF");
        this.bitmapColor = moduleContext.optString("bitmapColor", "#000000");
        this.margin = moduleContext.optInt("margin", 1);
    }

    public String getFormatType() {
        return formatType;
    }

    public String getContent() {
        return content;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public JSONObject getSize() {
        return size;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBitmapColor() {
        return bitmapColor;
    }

    public int getMargin() {
        return margin;
    }

}
