/*
 * Static helpers that return a changed copy of a Bitmap: they paste a watermark bitmap at its
 * natural size in a corner or the center, draw one line of text at one of several positions, or
 * scale to a given size. The corner watermark helpers turn their padding from dip into pixels with
 * dp2px and pass a top-left position to createWaterMaskBitmap. The text helpers measure the string
 * with getTextBounds, work out a baseline point and pass it to drawTextToBitmap, which draws on a
 * mutable copy. Most text offsets are fixed 20 or 25 dip values converted with UZUtility.dipToPix.
 */
package com.dorrobex.imagehandle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.uzmap.pkg.uzkit.UZUtility;

public class ImageUtil {

	//left top
	public static Bitmap createWaterMaskLeftTop(Context context, Bitmap src,
			Bitmap watermark, int paddingLeft, int paddingTop) {
		return createWaterMaskBitmap(src, watermark, dp2px(context, paddingLeft),
				dp2px(context, paddingTop));
	}
	
	/**
	 * 给图片添加图片水印
	 * 
	 * @param src 被添加水印的图片
	 * @param watermark 水印图片
	 * @param paddingLeft 水印图片所处x轴位置
	 * @param paddingTop 水印图片所处y轴位置
	 */
	private static Bitmap createWaterMaskBitmap(Bitmap src, Bitmap watermark,
			int paddingLeft, int paddingTop) {
		// Returns null for a null src. The watermark is drawn unscaled with its top-left at
		// (paddingLeft, paddingTop), and the canvas clips any part that reaches past the edge.
		if (src == null) {
			return null;
		}
		// create the new blank bitmap
		Bitmap newb = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
		Canvas cv = new Canvas(newb);
		// draw src into
		cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
		// draw watermark into
		cv.drawBitmap(watermark, paddingLeft, paddingTop, null);// 在指定位置画入水印
		// save all clip
		cv.save();
		cv.restore();
		return newb;
	}
	
	//right bot
	public static Bitmap createWaterMaskRightBottom(Context context, Bitmap src,
            Bitmap watermark, int offsetX, int offsetY) {
		// The offsets are subtracted along with the watermark size, so the watermark's right and
		// bottom edges sit that far from the image's edges. Example: a 1000-pixel width, a
		// 200-pixel watermark and 10 dip at density 2 give x = 1000 - 200 - 20 = 780.
		return createWaterMaskBitmap(src, watermark, src.getWidth() - watermark.getWidth()
				- dp2px(context, offsetX), src.getHeight() - watermark.getHeight()
                - dp2px(context, offsetY));
	}
	
    //right top
    public static Bitmap createWaterMaskRightTop(Context context, Bitmap src,
            Bitmap watermark, int paddingRight, int paddingTop) {
    	// Only the horizontal position is measured from the right edge; the top is a plain
    	// padding.
    	return createWaterMaskBitmap(src, watermark, src.getWidth() - watermark.getWidth() -
    			dp2px(context, paddingRight), dp2px(context, paddingTop));
    }
    
    //left bot
    public static Bitmap createWaterMaskLeftBottom(Context context, Bitmap src,
            Bitmap watermark, int paddingLeft,
            int paddingbot) {
    	return createWaterMaskBitmap(src, watermark, dp2px(context, paddingLeft),
                src.getHeight() - watermark.getHeight()
                        - dp2px(context, paddingbot));
    }
    
    public static Bitmap createWaterMaskCenter(Bitmap src, Bitmap watermark) {
    	// Uses integer halves of the leftover space; a watermark larger than src gives negative
    	// coordinates and is clipped on both sides.
    	return createWaterMaskBitmap(src, watermark, (src.getWidth() - watermark.getWidth())
    			/ 2, (src.getHeight() - watermark.getHeight()) / 2);
    }
    
    public static Bitmap drawTextToLeftTop(Context context, Bitmap bitmap,
            String text, int size, int color, int paddingLeft, int paddingTop) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size);
        Rect bounds = new Rect();
        // getTextBounds gives the tight box of the glyphs relative to the baseline; only its width
        // and height are used here.
        paint.getTextBounds(text, 0, text.length(), bounds);
        // drawText places text by its baseline, so adding the text height moves the baseline down
        // and puts the glyph tops at about paddingTop.
        return drawTextToBitmap(context, bitmap, text, paint, bounds,
                dp2px(context, paddingLeft), dp2px(context, paddingTop)
                        + bounds.height());
    }
    
    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap,
            String text, int size, int color,float alpha) {
    	// The offsets are already pixels from dipToPix.
    	int offsetX = UZUtility.dipToPix(20);
    	int offsetY = UZUtility.dipToPix(20);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size);
        // An alpha between 0 and 1 becomes 0 to 255 with truncation, so 0.5 gives 127. It must
        // come after setColor because setColor also sets alpha.
        paint.setAlpha((int) (alpha * 255));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // x keeps the text's right edge offsetX from the image's right edge, and y puts the
        // baseline offsetY above the bottom, so descenders extend below that line.
        return drawTextToBitmap(context, bitmap, text, paint, bounds, bitmap.getWidth()
                - bounds.width() - offsetX, (bitmap.getHeight()
                - offsetY));
    }
    
    public static Bitmap drawTextToRightTop(Context context, Bitmap bitmap,
    		String text, int size, int color,float alpha) {
    	int offsetX = UZUtility.dipToPix(20);
    	int offsetY = UZUtility.dipToPix(25);
    	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	paint.setColor(color);
    	paint.setTextSize(size);
    	paint.setAlpha((int) (alpha * 255));
    	Rect bounds = new Rect();
    	paint.getTextBounds(text, 0, text.length(), bounds);
    	// Here the text height is added to the 25 dip offset, so the glyphs start about that far
    	// from the top.
    	return drawTextToBitmap(context, bitmap, text, paint, bounds,
    			bitmap.getWidth() - bounds.width() - offsetX, offsetY
    			+ bounds.height());
    }
    
    public static Bitmap drawTextToBottomCenter(Context context, Bitmap bitmap,
    		String text, int size, int color,float alpha) {
    	int offsetY = UZUtility.dipToPix(20);
    	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	paint.setColor(color);
    	paint.setTextSize(size);
    	Rect bounds = new Rect();
    	paint.getTextBounds(text, 0, text.length(), bounds);
    	// Setting alpha after measuring does not change the bounds, which depend only on the text
    	// and its size.
    	paint.setAlpha((int) (alpha * 255));
    	return drawTextToBitmap(context, bitmap, text, paint, bounds,
    			(bitmap.getWidth() - bounds.width()) / 2, (bitmap.getHeight()
    					- offsetY));
    }
    
    public static Bitmap drawTextToTopCenter(Context context, Bitmap bitmap,
    		String text, int size, int color,float alpha) {
    	int offsetY = UZUtility.dipToPix(20);
    	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	paint.setColor(color);
    	paint.setTextSize(size);
    	Rect bounds = new Rect();
    	paint.getTextBounds(text, 0, text.length(), bounds);
    	paint.setAlpha((int) (alpha * 255));
    	return drawTextToBitmap(context, bitmap, text, paint, bounds,
    			(bitmap.getWidth() - bounds.width()) / 2, offsetY);
    }
    
    public static Bitmap drawTextToLeftBottom(Context context, Bitmap bitmap,
    		String text, int size, int color,float alpha) {
    	int offsetX = UZUtility.dipToPix(20);
    	int offsetY = UZUtility.dipToPix(20);
    	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	paint.setColor(color);
    	paint.setTextSize(size);
    	paint.setAlpha((int) (alpha * 255));
    	Rect bounds = new Rect();
    	paint.getTextBounds(text, 0, text.length(), bounds);
    	return drawTextToBitmap(context, bitmap, text, paint, bounds,
    			offsetX, (bitmap.getHeight() - offsetY));
    }
    
    public static Bitmap drawTextToLeftCenter(Context context, Bitmap bitmap,
    		String text, int size, int color,float alpha) {
    	int offsetX = UZUtility.dipToPix(20);
    	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	paint.setColor(color);
    	paint.setTextSize(size);
    	paint.setAlpha((int) (alpha * 255));
    	Rect bounds = new Rect();
    	paint.getTextBounds(text, 0, text.length(), bounds);
    	// A baseline at (height + textHeight) / 2 centers the glyph box vertically. Example:
    	// height 1000 and text height 40 give baseline 520, with glyphs spanning about 480 to 520.
    	return drawTextToBitmap(context, bitmap, text, paint, bounds,
    			offsetX, (bitmap.getHeight() + bounds.height()) / 2);
    }
    
    public static Bitmap drawTextToRightCenter(Context context, Bitmap bitmap,
    		String text, int size, int color,float alpha) {
    	int offsetX = UZUtility.dipToPix(20);
    	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	paint.setColor(color);
    	paint.setTextSize(size);
    	paint.setAlpha((int) (alpha * 255));
    	Rect bounds = new Rect();
    	paint.getTextBounds(text, 0, text.length(), bounds);
    	return drawTextToBitmap(context, bitmap, text, paint, bounds,
    			bitmap.getWidth() - bounds.width() - offsetX,
    			(bitmap.getHeight() + bounds.height()) / 2);
    }
    
    public static Bitmap drawTextToLeftTop(Context context, Bitmap bitmap,
    		String text, int size, int color,float alpha) {
    	int offsetX = UZUtility.dipToPix(20);
    	int offsetY = UZUtility.dipToPix(25);
    	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	paint.setColor(color);
    	paint.setTextSize(size);
    	paint.setAlpha((int) (alpha * 255));
    	Rect bounds = new Rect();
    	paint.getTextBounds(text, 0, text.length(), bounds);
    	// Unlike the padding overload above, no text height is added here, so 25 dip is the
    	// baseline.
    	return drawTextToBitmap(context, bitmap, text, paint, bounds,
    			offsetX, offsetY);
    }

    public static Bitmap drawTextToCenter(Context context, Bitmap bitmap,
            String text, int size, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return drawTextToBitmap(context, bitmap, text, paint, bounds,
                (bitmap.getWidth() - bounds.width()) / 2, (bitmap
                        .getHeight() + bounds.height()) / 2);
    }
    
    private static Bitmap drawTextToBitmap(Context context, Bitmap bitmap,
            String text, Paint paint, Rect bounds, int paddingLeft,
            int paddingTop) {
        // The caller's paint object gets the dither and filter flags set on it too, since it is
        // the same object.
        Bitmap.Config bitmapConfig = bitmap.getConfig();

        paint.setDither(true);
        paint.setFilterBitmap(true);
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // Drawing needs a mutable bitmap, so the text goes onto a fresh copy in the same config,
        // or in ARGB_8888 when the config is unknown.
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);

        // drawText lays out no line breaks; the whole string is drawn as one line from this
        // baseline point.
        canvas.drawText(text, paddingLeft, paddingTop, paint);
        return bitmap;
    }
    
    /**
     * Scales by independent factors so the result is about w by h pixels; a zero target or a null
     * bitmap returns the input as it is. Example: 400 by 200 with w 200 and h 200 gives factors
     * 0.5 and 1.0 and a 200 by 200 result.
     */
    public static Bitmap scaleWithWH(Bitmap bitmap, double w, double h) {
        if (w == 0 || h == 0 || bitmap == null	) {
            return bitmap;
        } else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            float sx = (float) (w / width);
            float sy = (float) (h / height);

            matrix.postScale(sx, sy);
            return Bitmap.createBitmap(bitmap, 0, 0, width,
                    height, matrix, true);
        }
    }
    
    public static int dp2px(Context context, float dp) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 3 dip at density
        // 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * scale + 0.5f);  
    }
}
