/*
 * Draws text, possibly over several lines, onto a copy of a bitmap at one of eight positions
 * chosen by an integer gravity code, with size and margins in dip and alpha as a fraction.
 * drawRichText wraps the text with a StaticLayout. For the centered and right-hand positions it
 * places the layout using the widest explicit line, measured by getMaxLengthInLines.
 */
package com.dorrobex.imagehandle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.uzmap.pkg.uzkit.UZUtility;

public class WaterMarkUtil {

    public static Bitmap drawRichText(Context context, Bitmap bitmap,
                           String textSrc, int textSize,  int textColor, int paddingLeft,
                           int paddingTop, int gravity, double alpha) {
        // Empty or null text returns the input bitmap itself, not a copy.
        if (TextUtils.isEmpty(textSrc)) {
            return bitmap;
        }
        paddingLeft = UZUtility.dipToPix(paddingLeft);
        paddingTop = UZUtility.dipToPix(paddingTop);
        // 获取 bitmap
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        bitmap = bitmap.copy(bitmapConfig == null ? Bitmap.Config.ARGB_8888 : bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        Rect bounds = new Rect();
        textPaint.setColor(textColor);
        textPaint.setTextSize(UZUtility.dipToPix(textSize));
        // Alpha must be set after setColor, which would otherwise replace it with the color's own
        // alpha.
        textPaint.setAlpha((int)(255 * alpha));
        textPaint.getTextBounds(textSrc, 0, textSrc.length(), bounds);

        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);
        textPaint.setAntiAlias(true);
        //创建文本
        StaticLayout staticLayout = new StaticLayout(textSrc ,textPaint,
                canvas.getWidth()- paddingLeft - paddingLeft, Layout.Alignment.ALIGN_NORMAL ,1.0F ,0.0F , false);

        // Codes 0 to 7 map to bottom center, top center, left center, right center, left top, left
        // bottom, right top and right bottom, and any other code leaves the layout at (0, 0). The
        // bottom positions use paddingLeft as the bottom margin. Example for code 0: width 1080
        // and a widest line of 300 give x = 390.
        int textMaxWidth;
        if(gravity == 0){//bottom center
            textMaxWidth = getMaxLengthInLines(textSrc, textPaint, canvas.getWidth());
            int y = canvas.getHeight()-staticLayout.getHeight()-paddingLeft;
            canvas.translate((canvas.getWidth() - textMaxWidth)/2 , y);
        }else if(gravity == 1){//top center
            textMaxWidth = getMaxLengthInLines(textSrc, textPaint, canvas.getWidth());
            canvas.translate((canvas.getWidth() - textMaxWidth)/2 , paddingTop);
        }else if(gravity == 2){//left center
            canvas.translate(paddingLeft , (canvas.getHeight()-staticLayout.getHeight())/2);
        }else if(gravity == 3){//right center
            textMaxWidth = getMaxLengthInLines(textSrc, textPaint, staticLayout.getWidth());
            int y = (canvas.getHeight()-staticLayout.getHeight())/2;
            canvas.translate(canvas.getWidth()- textMaxWidth - paddingLeft,y);
        }else if(gravity == 4){//left top
            canvas.translate(paddingLeft ,paddingTop);
        }else if(gravity == 6){//right top
            textMaxWidth = getMaxLengthInLines(textSrc, textPaint, staticLayout.getWidth());
            canvas.translate(canvas.getWidth() - textMaxWidth - paddingLeft ,paddingTop);
        }else if(gravity == 7){//right bottom
            textMaxWidth = getMaxLengthInLines(textSrc, textPaint, staticLayout.getWidth());
            int y = canvas.getHeight() - staticLayout.getHeight() - paddingLeft;
            canvas.translate(canvas.getWidth() - textMaxWidth - paddingLeft ,y);
        }else if(gravity == 5){//left bottom
            int y = canvas.getHeight() - staticLayout.getHeight() - paddingLeft;
            canvas.translate(paddingLeft ,y);
        }
        staticLayout.draw(canvas);
        canvas.save();
        canvas.restore();

        return  bitmap;
    }

    /**
     * Splits on newline characters, measures each part with getTextBounds and returns the widest,
     * capped at viewWidth. Example: parts 120 and 340 wide with viewWidth 300 return 300. Lines
     * that StaticLayout wraps further are not measured separately.
     */
    public static int getMaxLengthInLines(String text,Paint textPaint , int viewWidth) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        Rect textBounds = new Rect();
        String[] textArr = text.split("\n");
        int maxLength = 0 ;
        for (int i=0 ; i< textArr.length ; i++){
            textPaint.getTextBounds(textArr[i], 0, textArr[i].length(), textBounds);
            if (textBounds.width() > maxLength) {
                maxLength = textBounds.width();
            }
        }

        return  maxLength > viewWidth ? viewWidth : maxLength ;
    }
}
