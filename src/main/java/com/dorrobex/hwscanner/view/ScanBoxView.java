/*
 * A View that draws the scan overlay from a CustomParam each frame. The scan rectangle comes from
 * the param's dp values, or the whole view when no size is set. The mask covers everything outside
 * the rectangle, and a corner mark is drawn at each corner. When a line colour is set, a scan line
 * moves down the box in a 2000 ms loop and keeps the view redrawing. Below the box it can show a
 * centred tip text.
 */
package com.dorrobex.hwscanner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.dorrobex.hwscanner.parames.CustomParam;
import com.uzmap.pkg.uzkit.UZUtility;

/**
 * 自定义扫码框：识别区域外的遮罩、四角标、上下移动的扫描线和提示文字。区域尺寸单位为dp
 */
public class ScanBoxView extends View {

    private static final long SCAN_LINE_PERIOD = 2000L;

    private final CustomParam param;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public ScanBoxView(Context context, CustomParam param) {
        super(context);
        this.param = param;
        // Pixels per dp, used to turn every dp value from the param into pixels.
        this.density = context.getResources().getDisplayMetrics().density;
    }

    private Rect scanRect() {
        // Example: scanX 20 and scanW 200 at density 2 give left 40 and right 440 in pixels. A
        // zero or negative width or height uses the whole view.
        if (param.getScanW() > 0 && param.getScanH() > 0) {
            return new Rect((int) (param.getScanX() * density), (int) (param.getScanY() * density),
                    (int) ((param.getScanX() + param.getScanW()) * density),
                    (int) ((param.getScanY() + param.getScanH()) * density));
        }
        return new Rect(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect box = scanRect();
        int width = getWidth(), height = getHeight();
        //遮罩
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(UZUtility.parseCssColor(param.getMaskColor()));
        // Four rectangles cover the top and bottom bands at full width, then the left and right
        // strips beside the box.
        canvas.drawRect(0, 0, width, box.top, paint);
        canvas.drawRect(0, box.bottom, width, height, paint);
        canvas.drawRect(0, box.top, box.left, box.bottom, paint);
        canvas.drawRect(box.right, box.top, width, box.bottom, paint);
        //四角标
        int lineColor = param.getScanLineColor() == null ? Color.GREEN : UZUtility.parseCssColor(param.getScanLineColor());
        float corner = param.getCornerLength() * density;
        float thick = 3 * density;
        paint.setColor(lineColor);
        // Each corner gets two 3 dp thick bars of the corner length, one along each edge meeting
        // there, forming an L.
        canvas.drawRect(box.left, box.top, box.left + corner, box.top + thick, paint);
        canvas.drawRect(box.left, box.top, box.left + thick, box.top + corner, paint);
        canvas.drawRect(box.right - corner, box.top, box.right, box.top + thick, paint);
        canvas.drawRect(box.right - thick, box.top, box.right, box.top + corner, paint);
        canvas.drawRect(box.left, box.bottom - thick, box.left + corner, box.bottom, paint);
        canvas.drawRect(box.left, box.bottom - corner, box.left + thick, box.bottom, paint);
        canvas.drawRect(box.right - corner, box.bottom - thick, box.right, box.bottom, paint);
        canvas.drawRect(box.right - thick, box.bottom - corner, box.right, box.bottom, paint);
        //扫描线
        if (param.getScanLineColor() != null && box.height() > 0) {
            // Position in the 2000 ms cycle, from 0 to just under 1. Example: uptime ending 500 ms
            // into a cycle gives 0.25, so the line sits a quarter of the way down the box.
            float phase = (SystemClock.uptimeMillis() % SCAN_LINE_PERIOD) / (float) SCAN_LINE_PERIOD;
            float y = box.top + phase * box.height();
            canvas.drawRect(box.left, y, box.right, y + param.getScanLineWidth() * density, paint);
            // Asks for another frame about 30 ms later, so the line keeps moving only while it is
            // shown.
            postInvalidateDelayed(30);
        }
        //提示文字
        if (param.isShowScanDesc() && !TextUtils.isEmpty(param.getTipString())) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(14 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            // The text is centred under the box, with its baseline 24 dp below the box's bottom.
            canvas.drawText(param.getTipString(), box.centerX(), box.bottom + 24 * density, paint);
        }
    }
}
