/*
 * Scales a bitmap by one uniform factor, the larger of the width and height ratios, so that it
 * covers the target size, then crops its top-left corner to exactly that size.
 */
package com.dorrobex.gestureunlocklib.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 常用的bitmap操作工具方法等
 */
public class BitmapUtil {

    /** 
     * 把传进来的原始图片resize 到显示屏幕大小
     */
    public static Bitmap resizeBitmap(int screenWidth,int screenHeight,Bitmap bitmap) {
        
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float)screenWidth) / width;
        float scaleHeight = ((float)screenHeight) / height;
        float scale = 1f;
        // When the ratios differ, the larger always wins; equal ratios of at least 1 give that
        // ratio. For example, a 540x1280 bitmap on a 1080x1920 screen gives ratios 2 and 1.5, so
        // scale is 2.
        if(scaleWidth >= scaleHeight && scaleHeight>= 1){
        	scale = scaleWidth;
        }else if(scaleWidth > scaleHeight && scaleWidth < 1){
        	scale = scaleWidth;
        }else if(scaleWidth >= 1 && scaleHeight < 1){
        	scale = scaleWidth;
        }
        if(scaleHeight > scaleWidth && scaleWidth >= 1){
        	scale = scaleHeight;
        }else if(scaleHeight > scaleWidth && scaleHeight < 1){
        	scale = scaleHeight;
        }else if(scaleWidth < 1 && scaleHeight >= 1){
        	scale = scaleHeight;
        }
        
        // 缩放图片动作
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Continuing the example, this yields 1080x2560, and the crop below keeps the top
        // 1080x1920.
        bitmap = Bitmap.createBitmap(bitmap,0,0,width,height,matrix,true);
        
        // 从左上角裁剪到屏幕大小
        return Bitmap.createBitmap(bitmap,0,0,screenWidth,screenHeight);
    }
    
    
}
