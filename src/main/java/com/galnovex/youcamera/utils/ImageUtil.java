/*
 * Static bitmap helpers. drawRichText stamps a text watermark, which may span several lines, onto
 * a mutable copy of a bitmap: it wraps the text with a StaticLayout and places it by translating
 * the canvas to one of eight positions. For the centered and right-hand placements it uses
 * getMaxLengthInLines to measure the widest line. createVideoThumbnail reads one frame from a
 * local or remote video and scales or crops it according to the MediaStore thumbnail kind;
 * YonCamera uses it for thumbnails of recorded videos. Padding and text size are given in dp and
 * converted to pixels with UZUtility.dipToPix.
 */
package com.galnovex.youcamera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.uzmap.pkg.uzkit.UZUtility;

import java.io.IOException;
import java.util.HashMap;

public class ImageUtil {

    public static Bitmap drawRichText(Context ctx, Bitmap src, String watermarkText, int textSize, int textColor, int xPadding, int yPadding, int position) {
        // Empty or null text returns the source bitmap itself, not a copy.
        if (TextUtils.isEmpty(watermarkText)) return src;
        int offsetX = UZUtility.dipToPix(xPadding);
        int offsetY = UZUtility.dipToPix(yPadding);
        // getConfig can return null for some bitmaps, in which case ARGB_8888 is used; the copy is
        // made mutable because a Canvas can only draw into a mutable bitmap.
        Bitmap.Config config = src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = src.copy(config, true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        Rect bounds = new Rect();
        textPaint.setColor(textColor);
        textPaint.setTextSize(UZUtility.dipToPix(textSize));
        textPaint.getTextBounds(watermarkText, 0, watermarkText.length(), bounds);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);
        textPaint.setAntiAlias(true);
        // Lines wrap at the canvas width minus the horizontal padding on both sides, so a 1080 px
        // canvas with an offsetX of 16 px wraps at 1048 px. Text inside the layout is left
        // aligned, so each translate below sets the text's left edge.
        StaticLayout layout = new StaticLayout(watermarkText, textPaint, canvas.getWidth() - offsetX - offsetX,
                Layout.Alignment.ALIGN_NORMAL, 1.f, 0.0f, false);
        // Centering uses the width of the widest line: for a 1080 px canvas and a 400 px line, x
        // is (1080 - 400) / 2 = 340. A position outside 0 to 7 leaves the canvas untranslated, so
        // the text starts at the top-left corner with no padding.
        if (position == 0) {
            // 底部居中
            int textWidth = getMaxLengthInLines(watermarkText, textPaint, canvas.getWidth());
            int y = canvas.getHeight() - layout.getHeight() - offsetX;
            canvas.translate((canvas.getWidth() - textWidth) / 2, y);
        } else if (position == 1) {
            // 顶部居中
            int textWidth = getMaxLengthInLines(watermarkText, textPaint, canvas.getWidth());
            int y = offsetY;
            canvas.translate((canvas.getWidth() - textWidth) / 2, y);
        } else if (position == 2) {
            // 左侧垂直居中
            int y = (canvas.getHeight() - layout.getHeight()) / 2;
            canvas.translate(offsetX, y);
        } else if (position == 3) {
            // 右侧垂直居中
            int textWidth = getMaxLengthInLines(watermarkText, textPaint, canvas.getWidth());
            int y = (canvas.getHeight() - layout.getHeight()) / 2;
            // Right-hand placements subtract the widest line and the padding from the canvas
            // width, so all lines, including shorter ones, start at the same left edge.
            canvas.translate(canvas.getWidth() - textWidth - offsetX, y);
        } else if (position == 4) {
            // 左上
            canvas.translate(offsetX, offsetY);
        } else if (position == 6) {
            // 右上
            int textWidth = getMaxLengthInLines(watermarkText, textPaint, canvas.getWidth());
            int y = offsetY;
            canvas.translate(canvas.getWidth() - textWidth - offsetX, y);
        } else if (position == 7) {
            // 右下
            int textWidth = getMaxLengthInLines(watermarkText, textPaint, canvas.getWidth());
            int y = canvas.getHeight() - layout.getHeight() - offsetX;
            canvas.translate(canvas.getWidth() - textWidth - offsetX, y);
        } else if (position == 5) {
            // 左下
            canvas.translate(offsetX, canvas.getHeight() - layout.getHeight() - offsetX);
        }
        layout.draw(canvas);
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * Returns the pixel width of the widest newline-separated line as measured by getTextBounds,
     * capped at width; empty or null content gives 0. For example, lines of 120 and 300 px with a
     * width of 250 give 250. The cap keeps the centered x offset from going negative when a line
     * is wider than the canvas.
     */
    public static int getMaxLengthInLines(String content, Paint paint, int width) {
        if (TextUtils.isEmpty(content)) return 0;
        int maxWidth = 0;
        Rect rect = new Rect();
        String[] lines = content.split("\n");
        for (int i = 0; i < lines.length; i++) {
            paint.getTextBounds(lines[i], 0, lines[i].length(), rect);
            if (rect.width() > maxWidth) {
                maxWidth = rect.width();
            }
        }
        if (maxWidth <= width) {
            return maxWidth;
        } else {
            return width;
        }
    }

    public static Bitmap createVideoThumbnail(String filePath, int kind) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Remote URLs need the header-map overload of setDataSource; any other string is
            // treated as a local path.
            if (filePath.startsWith("http://")
                    || filePath.startsWith("https://")
                    || filePath.startsWith("widevine://")) {
                retriever.setDataSource(filePath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(filePath);
            }
            // A negative time lets the retriever return any frame it considers representative,
            // rather than one at a set position.
            bitmap = retriever.getFrameAtTime(-1);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Releasing in finally frees the retriever whether or not a frame was read;
                // release can itself throw, and that failure is only logged.
                retriever.release();
            } catch (IOException | RuntimeException ex) {
                ex.printStackTrace();
            }
        }
        // When no frame was obtained, including after a failed setDataSource, the method returns
        // null.
        if (bitmap == null) return null;
        // MINI_KIND scales the frame so its longer side is at most 512 px, keeping the aspect
        // ratio: 1920×1080 gives a scale of 512/1920 and a 512×288 result. Frames that are already
        // smaller are left as they are.
        if (kind == MediaStore.Images.Thumbnails.MINI_KIND) {
            // Scale down the bitmap if it's too large.
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            if (max > 512) {
                float scale = 512f / max;
                int w = Math.round(scale * width);
                int h = Math.round(scale * height);
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
        } else if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
            // MICRO_KIND center-crops and scales the frame to 200×200 and recycles the full frame;
            // any other kind returns the frame unscaled.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 200, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }
}
