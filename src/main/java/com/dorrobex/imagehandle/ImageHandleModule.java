/*
 * Image-editing entry points that each read their parameters from a UZModuleContext, load the
 * referenced local image with UZUtility and build a new Bitmap from it. Each then writes the
 * result as a quality-100 JPEG named IMG plus the current milliseconds and answers through one of
 * the callback helpers with a JSON status and the file path. setMosaic averages colors over square
 * blocks, setWatermark paints a scaled image into a rectangle, setText draws a text layout at a
 * point, and addImageWaterMark hands text placement to WaterMarkUtil.drawRichText. An exception
 * inside the write step becomes a status-false reply. setWatermark and setText write into the
 * shared cacheFile directory, while setMosaic and addImageWaterMark write into the app's internal
 * cache directory.
 */
package com.dorrobex.imagehandle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageHandleModule extends UZModule {

    /**
     * Directory under the external cache where setWatermark and setText place their output; the
     * constructor creates it once.
     */
    public File cacheFile;

    public ImageHandleModule(UZWebView webView) {
        super(webView);
        cacheFile = new File(context().getExternalCacheDir(), "imageHandle");
        // mkdirs also creates missing parents; if the directory cannot be made, the later
        // FileOutputStream throws inside the try and the call answers with status false.
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
    }

    /**
     * Reads 'path', pixelates the image with blocks 20 dip wide converted to pixels, and replies
     * with the new JPEG's absolute path.
     */
    public void jsmethod_setMosaic(UZModuleContext moduleContext) {
        String imgPath = moduleContext.optString("path");
        String imgLocalPath = moduleContext.makeRealPath(imgPath);
        Bitmap bitmap = UZUtility.getLocalImage(imgLocalPath);
        try {
            File mosalFile = new File(context().getCacheDir(), "IMG"+System.currentTimeMillis()+".jpg");
            // If the image could not be loaded, BitmapMosaic returns null and compress throws a
            // NullPointerException, which the catch turns into callbackErr.
            BitmapMosaic(bitmap, UZUtility.dipToPix(20)).compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(mosalFile));
            callbackSuccess(moduleContext, mosalFile.getAbsolutePath());
        }catch (Exception e){
            callbackErr(moduleContext);
        }
    }

    /**
     * Replies with status false only; no path or error detail is included.
     */
    public void callbackErr(UZModuleContext moduleContext){
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", false);
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Success reply that carries the output file under the key 'path'; setMosaic, setWatermark and
     * setText use it.
     */
    public void callbackSuccess(UZModuleContext moduleContext ,String path){
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("path", path);
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as callbackSuccess but puts the path under the key 'image'; only addImageWaterMark uses
     * this shape.
     */
    public void callbackSuccess_(UZModuleContext moduleContext ,String path){
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("image", path);
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //马赛克
    public static Bitmap BitmapMosaic(Bitmap bm, int pixelsWidth) {
        // Splits the image into a grid of pixelsWidth-square blocks and reads each block into the
        // reusable pixels buffer. It replaces every pixel with the block's integer mean alpha,
        // red, green and blue, then writes the block to the same place in a fresh ARGB_8888
        // bitmap. Returns null for a null, empty or recycled source.
        if (null == bm || bm.getWidth() == 0 || bm.getHeight() == 0 || bm.isRecycled())
            return null;
        int colorX;
        // The buffer holds one full block; partial edge blocks use only the first countLen
        // entries.
        int TBrlen = pixelsWidth*pixelsWidth;
        int[] pixels = new int[TBrlen];
        int average_alpha,average_red,average_green,average_blue;
        Bitmap mBitmap = Bitmap.createBitmap(bm.getWidth(),bm.getHeight(),Bitmap.Config.ARGB_8888);
        int countLen;
        int width = bm.getWidth();
        int height = bm.getHeight();
        // wl and hl count whole blocks, and the loops run to them inclusive so a leftover strip is
        // handled as a narrower last column or a shorter last row. Example: width 100 with
        // pixelsWidth 30 gives wl 3 and a last column 100 - 90 = 10 pixels wide.
        int wl = width/pixelsWidth;
        int hl = height/pixelsWidth;
        for (int widthbegin = 0; widthbegin <= wl; widthbegin ++) {
            for (int heightbegin = 0; heightbegin <= hl; heightbegin ++){
                // 标记当前小块是否位于最后一列 / 最后一行
                boolean isLastRow = false;
                boolean isLastColumn = false;
                // countLen starts as a full block and is narrowed by the branches below for the
                // right column, the bottom row and the corner.
                countLen = TBrlen;
                if(widthbegin == wl && heightbegin != hl){
                    int w = width - widthbegin * pixelsWidth;
                    countLen = w * pixelsWidth;
                    // A zero width means the width divides evenly, so there is no leftover column;
                    // breaking here skips it before the averaging would divide by zero. Every
                    // remaining block of that column is empty too, so ending the inner loop loses
                    // nothing.
                    if (countLen == 0)
                        break;
                    isLastColumn = true;
                    // Stride w keeps the block's pixels in the first countLen entries of the buffer.
                    bm.getPixels(pixels, 0, w, widthbegin * pixelsWidth, heightbegin * pixelsWidth, w, pixelsWidth);//生成了小块马赛克的像素数组
                }else if(widthbegin != wl && heightbegin == hl){
                    int h = height - heightbegin * pixelsWidth;
                    countLen = h * pixelsWidth;
                    // Zero height can only happen at heightbegin == hl, the last inner pass, so
                    // the break just ends this column.
                    if (countLen == 0)
                        break;
                    isLastRow = true;
                    bm.getPixels(pixels, 0, pixelsWidth, widthbegin * pixelsWidth, heightbegin * pixelsWidth, pixelsWidth, h);//生成了小块马赛克的像素数组
                }else if(widthbegin == wl && heightbegin == hl){
                    int w = width - widthbegin * pixelsWidth;
                    int h = height - heightbegin * pixelsWidth;
                    countLen = w * h;
                    // If either dimension of the corner is zero there is nothing to draw, and the
                    // break avoids dividing by countLen.
                    if (countLen == 0)
                        break;
                    isLastColumn = true;
                    isLastRow = true;
                    // In the corner block both dimensions are partial; stride w keeps its w*h
                    // pixels together at the start of the buffer.
                    bm.getPixels(pixels, 0, w, widthbegin * pixelsWidth, heightbegin * pixelsWidth, w, h);
                }else{
                    bm.getPixels(pixels, 0, pixelsWidth, widthbegin * pixelsWidth, heightbegin * pixelsWidth, pixelsWidth, pixelsWidth);//生成了小块马赛克的像素数组
                }

                // The sums restart for every block, so each block's color depends only on its own
                // pixels.
                average_alpha=average_red=average_green=average_blue=0;
                for (int n = 0; n < countLen; n ++) {
                    average_red+=Color.red(pixels[n]);
                    average_green+=Color.green(pixels[n]);
                    average_blue+=Color.blue(pixels[n]);
                    average_alpha+=Color.alpha(pixels[n]);
                }
                // Integer division truncates: four pixels with red 10, 20, 30 and 40 sum to 100
                // and give red 25.
                colorX=Color.argb(average_alpha / countLen, average_red / countLen, average_green/countLen, average_blue/countLen);//马赛克颜色值获取
                for (int n = 0; n < countLen; n ++) {//像素数组改色
                    pixels[n]=colorX;
                }

                // Writes back with the same stride and size used when reading, so the flat buffer
                // maps onto exactly the block just averaged and every pixel of mBitmap is covered
                // by one block.
                if(isLastColumn && isLastRow){
                    int w = width - widthbegin * pixelsWidth;
                    int h = height - heightbegin * pixelsWidth;
                    mBitmap.setPixels(pixels, 0, w, widthbegin * pixelsWidth, heightbegin * pixelsWidth, w, h);
                }else if(isLastColumn){//小块画到图bitmap上去
                    int w = width - widthbegin * pixelsWidth;
                    mBitmap.setPixels(pixels, 0, w, widthbegin * pixelsWidth, heightbegin * pixelsWidth, w, pixelsWidth);
                }else if(isLastRow){
                    int h = height - heightbegin * pixelsWidth;
                    mBitmap.setPixels(pixels, 0, pixelsWidth, widthbegin * pixelsWidth, heightbegin * pixelsWidth, pixelsWidth, h);
                }else{
                    mBitmap.setPixels(pixels, 0, pixelsWidth, widthbegin * pixelsWidth, heightbegin * pixelsWidth, pixelsWidth, pixelsWidth);//小块画到图bitmap上去
                }

            }
        }
        return mBitmap;
    }

    /**
     * Reads 'path', 'waterPath' and the optional 'waterRect' object, paints the watermark image
     * into that rectangle and replies with the output path.
     */
    public void jsmethod_setWatermark(UZModuleContext moduleContext) {
        String imgPath = moduleContext.optString("path");
        String imgLocalPath = moduleContext.makeRealPath(imgPath);

        String waterPath = moduleContext.optString("waterPath");
        String waterLocalPath = moduleContext.makeRealPath(waterPath);

        JSONObject rect = moduleContext.optJSONObject("waterRect");
        int leftX = 0;
        int leftY = 0;
        // These defaults apply only when waterRect is absent; if the object is present but a key
        // is missing, optInt yields 0.
        int iconWidth = 50;
        int iconHeight = 50;
        if (rect != null) {
            leftX = rect.optInt("x");
            leftY = rect.optInt("y");
            iconWidth = rect.optInt("w");
            iconHeight = rect.optInt("h");
        }

        try {
            File imageFile = new File(cacheFile, "IMG"+System.currentTimeMillis()+".jpg");
            // Loading happens inside the try, so a missing source or watermark surfaces as an
            // exception in createWaterMaskBitmap or compress and becomes status false.
            Bitmap bitmap = UZUtility.getLocalImage(imgLocalPath);
            Bitmap watermarkBitmap = UZUtility.getLocalImage(waterLocalPath);
            Bitmap newBitmap = createWaterMaskBitmap(bitmap, watermarkBitmap, leftX, leftY, iconWidth, iconHeight);
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(imageFile));
            callbackSuccess(moduleContext, imageFile.getAbsolutePath());
        }catch (Exception e){
            callbackErr(moduleContext);
        }
    }

    /**
     * 给图片添加图片水印(控制水印位置和大小)
     *
     * @param src 被添加水印的图片
     * @param watermark 水印图片
     * @param x 水印图片所处x轴位置
     * @param y 水印图片所处y轴位置
     * @param width 水印图片绘制宽度
     * @param height 水印图片绘制高度
     */
    private static Bitmap createWaterMaskBitmap(Bitmap src, Bitmap watermark,
                                               int x, int y, int width, int height) {
        // Copies src into a new ARGB_8888 bitmap of the same size, then scales the whole watermark
        // into the rectangle from (x, y) to (x + width, y + height). Example: a 200 by 100
        // watermark with x 10, y 20, width 50 and height 50 is squeezed into 10..60 by 20..70, so
        // its aspect ratio is not kept.
        if (src == null) {
            return null;
        }
        // create the new blank bitmap
        Bitmap newb = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
        Canvas cv = new Canvas(newb);
        // draw src into
        cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
        // draw watermark into
        Rect src_ = new Rect();
        src_.left = 0;
        src_.top = 0;
        src_.right = watermark.getWidth();
        src_.bottom = watermark.getHeight();

        Rect dsc = new Rect();
        dsc.left = x;
        dsc.top = y;
        dsc.right = x + width;
        dsc.bottom = y + height;
        cv.drawBitmap(watermark, src_, dsc, null);
        cv.save();// 保存
        cv.restore();// 恢复
        return newb;
    }

    /**
     * Reads 'path', 'text', 'textPoint', 'textFont' and 'textColor', draws the text onto a copy
     * and replies with the output path.
     */
    public void jsmethod_setText(UZModuleContext moduleContext) {
        String imgPath = moduleContext.optString("path");
        String imgLocalPath = moduleContext.makeRealPath(imgPath);

        String text = moduleContext.optString("text");//水印文字

        int leftX = 50;
        int leftY = 50;
        JSONObject textPoint = moduleContext.optJSONObject("textPoint");
        if (textPoint != null) {
            // Unlike waterRect, a missing x or y key here also falls back to 50.
            leftX = textPoint.optInt("x", 50);
            leftY = textPoint.optInt("y", 50);
        }

        // The font value goes straight to setTextSize, which takes pixels, so 12 means 12 pixels.
        int fontSize = moduleContext.optInt("textFont", 12);
        int color = UZUtility.parseCssColor(moduleContext.optString("textColor", "#000000"));

        // Loaded before the try; a null result makes drawTextToBitmap throw on getConfig inside
        // the try, which is answered with status false.
        Bitmap bitmap = UZUtility.getLocalImage(imgLocalPath);

        try {
            File imageFile = new File(cacheFile, "IMG"+System.currentTimeMillis()+".jpg");
            Bitmap newBitmap = drawTextToBitmap(bitmap, text, color, leftX, leftY, fontSize);// 添加文字水印
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(imageFile));
            callbackSuccess(moduleContext, imageFile.getAbsolutePath());
            // The source can be recycled because drawTextToBitmap drew on a copy, and this happens
            // only after the JPEG has been written.
            if (bitmap != null){
                bitmap.recycle();
            }
        }catch (Exception e){
            callbackErr(moduleContext);
        }
    }

    /**
     * 在指定位置添加文字水印
     */
    private static Bitmap drawTextToBitmap(Bitmap bitmap, String text, int color, int left,
                                           int top, int textFont) {
        // getConfig can return null for bitmaps whose format has no public config, hence the
        // ARGB_8888 fallback for the copy.
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // copy with true returns a mutable bitmap, which Canvas needs; the caller's bitmap is left
        // as it was.
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(color);
        textPaint.setTextSize(textFont);
        textPaint.setFilterBitmap(true);
        textPaint.setDither(true);//防抖动
        textPaint.setAntiAlias(true);//抗锯齿

        // A width of 100000 pixels means that in practice lines break only at newline characters.
        // The layout is drawn from its top, so (left, top) is the top-left of the first line box,
        // not a baseline.
        StaticLayout sl = new StaticLayout(text, textPaint, 100000, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        // save and restore bracket the translate so that it affects only this layout.
        canvas.save();
        canvas.translate(left, top);//从left，top开始画
        sl.draw(canvas);
        canvas.restore();
        return bitmap;
    }

    /**
     * Reads 'image' and the 'watermark' object; if that object is missing, the method returns
     * without any callback.
     */
    public void jsmethod_addImageWaterMark(UZModuleContext moduleContext) {
        String imgPath = moduleContext.optString("image");
        JSONObject water = moduleContext.optJSONObject("watermark");

        if (null == water) {
            return;
        }
        Bitmap image = UZUtility.getLocalImage(moduleContext.makeRealPath(imgPath));
        String text = water.optString("text");
        int gravity = water.optInt("position");

        int txtSize;
        int font = water.optInt("font", 0);
        // Codes 0, 1 and 2 pick the preset sizes 20, 24 and 16; any other value is used as the
        // size itself, which drawRichText later converts from dip to pixels. Example: font 30
        // gives 30 dip.
        switch(font){
            case 0:
                txtSize = 20;
                break;
            case 1:
                txtSize = 24;
                break;
            case 2:
                txtSize = 16;
                break;
            default:
                txtSize = font;
                break;
        }
        int color = UZUtility.parseCssColor(water.optString("color", "#fff"));
        // An alpha between 0 and 1 becomes paint alpha 255 * alpha, which is 127 for the default
        // 0.5.
        double alpha = water.optDouble("alpha", 0.5);

        // Margins are in dip; drawRichText converts them to pixels.
        int marginX = 10;
        int marginY = 10;
        // position is passed as the gravity code that drawRichText switches on; with empty text
        // the same image comes back unchanged.
        image = WaterMarkUtil.drawRichText(context(), image, text, txtSize, color, marginX, marginY, gravity, alpha);
        try {
            File imageFile = new File(context().getCacheDir(), "IMG"+System.currentTimeMillis()+".jpg");
            image.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(imageFile));
            callbackSuccess_(moduleContext, imageFile.getAbsolutePath());
            // Recycled only after compress has written the file.
            if (image != null) image.recycle();
        }catch (Exception e){
            callbackErr(moduleContext);
        }
    }
}
