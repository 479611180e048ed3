/*
 * Drawable that draws up to three straight line segments whose ends slide along pairs of cubic
 * curves. Each ArcSegment holds two PathMeasurers, one per line end, and the shared progress value
 * (0 to 1) picks a point on each: the first half of the range walks the first curve of a pair and
 * the second half walks the other. The constructor builds every curve at a reference density of 3
 * and rescales it to the device. setChecked fixes progress at 1 with vertical mirroring, or at 0
 * without it, and the middle segment is drawn only while unchecked.
 */
package com.galnovex.mipm.sdk.ui.dialog;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.galnovex.mipm.sdk.util.AppEnv;

public final class ArrowDrawable
        extends Drawable {
    /**
     * Scratch buffers that each segment overwrites in turn during draw; they carry nothing from
     * one segment to the next.
     */
    private final float[] startPoint = new float[2];
    private final float[] endPoint = new float[2];
    /**
     * A fixed 23.5 dp square that supplies every intrinsic and minimum size, independent of
     * setBounds.
     */
    private final Rect bounds;
    private final Paint paint;
    /**
     * True gives round caps and ends pulled inward by update; false gives butt caps at the raw
     * curve points.
     */
    private final boolean stroked;
    private ArcSegment firstSegment;
    private ArcSegment secondSegment;
    private ArcSegment thirdSegment;
    private float progress;
    private float distance;
    /**
     * Working values of ArcSegment.update, kept as fields; they mean something only during a
     * single update call.
     */
    private float deltaY;
    private float deltaX;
    private final float strokeHalf;
    private float fraction;
    private float step;
    private boolean mirrored;
    private boolean pointingRight;
    private boolean checked;

    public ArrowDrawable(Resources resources, boolean stroked) {
        this.stroked = stroked;

        // The stroke is 2 dp wide, so strokeHalf is 1 dp, the distance each end is pulled in when
        // stroked.
        final float strokeWidth = AppEnv.density * 2;
        strokeHalf = strokeWidth / 2;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        paint.setStrokeCap(stroked ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        paint.setColor(0xFF000000);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        // The cast truncates: at density 1.5, 23.5 × 1.5 = 35.25 gives a 35 px square.
        final int dim = (int) (AppEnv.density * 23.5f);
        bounds = new Rect(0, 0, dim, dim);

        // In each pair, the bottom curve starts where the top curve ends, so a line end moves
        // without a jump as progress passes 0.5.
        Path firstTop = new Path();
        firstTop.moveTo(5.042f, 20.000f);
        firstTop.rCubicTo(8.125f, -16.317f, 39.753f, -27.851f, 55.490f, -2.765f);

        Path firstBottom = new Path();
        firstBottom.moveTo(60.531f, 17.235f);
        firstBottom.rCubicTo(11.301f, 18.015f, -3.699f, 46.083f, -23.725f, 43.456f);

        scalePath(firstTop, AppEnv.density);
        scalePath(firstBottom, AppEnv.density);

        PathMeasurer firstStart = new PathMeasurer(firstTop, firstBottom);

        Path firstEndTop = new Path();
        firstEndTop.moveTo(64.959f, 20.000f);
        firstEndTop.rCubicTo(4.457f, 16.750f, 1.512f, 37.982f, -22.557f, 42.699f);

        Path firstEndBottom = new Path();
        firstEndBottom.moveTo(42.402f, 62.699f);
        firstEndBottom.cubicTo(18.333f, 67.418f, 8.807f, 45.646f, 8.807f, 32.823f);

        scalePath(firstEndTop, AppEnv.density);
        scalePath(firstEndBottom, AppEnv.density);

        PathMeasurer firstEnd = new PathMeasurer(firstEndTop, firstEndBottom);

        // First segment: one end rides firstStart and the other rides firstEnd, both at the same
        // progress.
        firstSegment = new ArcSegment(firstStart, firstEnd);

        Path secondTop = new Path();
        secondTop.moveTo(5.042f, 35.000f);
        secondTop.cubicTo(5.042f, 20.333f, 18.625f, 6.791f, 35.000f, 6.791f);

        Path secondBottom = new Path();
        secondBottom.moveTo(35.000f, 6.791f);
        secondBottom.rCubicTo(16.083f, 0, 26.853f, 16.702f, 26.853f, 28.209f);

        scalePath(secondTop, AppEnv.density);
        scalePath(secondBottom, AppEnv.density);

        PathMeasurer secondStart = new PathMeasurer(secondTop, secondBottom);

        Path secondEndTop = new Path();
        secondEndTop.moveTo(64.959f, 35.000f);
        secondEndTop.rCubicTo(0, 10.926f, -8.709f, 26.416f, -29.958f, 26.416f);

        Path secondEndBottom = new Path();
        secondEndBottom.moveTo(35.000f, 61.416f);
        secondEndBottom.rCubicTo(-7.500f, 0, -23.946f, -8.211f, -23.946f, -26.416f);

        scalePath(secondEndTop, AppEnv.density);
        scalePath(secondEndBottom, AppEnv.density);

        PathMeasurer secondEnd = new PathMeasurer(secondEndTop, secondEndBottom);

        secondSegment = new ArcSegment(secondStart, secondEnd);

        Path thiredTop = new Path();
        thiredTop.moveTo(5.042f, 50.000f);
        thiredTop.cubicTo(2.500f, 43.312f, 0.013f, 26.546f, 9.475f, 17.346f);

        Path thiredBottom = new Path();
        thiredBottom.moveTo(9.475f, 17.346f);
        thiredBottom.rCubicTo(9.462f, -9.200f, 24.188f, -10.353f, 27.326f, -8.245f);

        scalePath(thiredTop, AppEnv.density);
        scalePath(thiredBottom, AppEnv.density);

        PathMeasurer thiredStart = new PathMeasurer(thiredTop, thiredBottom);

        Path thiredEndTop = new Path();
        thiredEndTop.moveTo(64.959f, 50.000f);
        thiredEndTop.rCubicTo(-7.021f, 10.080f, -20.584f, 19.699f, -37.361f, 12.740f);

        Path thiredEndBottom = new Path();
        thiredEndBottom.moveTo(27.598f, 62.699f);
        thiredEndBottom.rCubicTo(-15.723f, -6.521f, -18.800f, -23.543f, -18.800f, -25.642f);

        scalePath(thiredEndTop, AppEnv.density);
        scalePath(thiredEndBottom, AppEnv.density);

        PathMeasurer thiredEnd = new PathMeasurer(thiredEndTop, thiredEndBottom);

        thirdSegment = new ArcSegment(thiredStart, thiredEnd);
    }

    public static ArrowDrawable create(int color) {
        return create(color, Resources.getSystem());
    }

    public static ArrowDrawable create(int color, Resources resources) {
        final ArrowDrawable result = new ArrowDrawable(resources, true);
        result.setChecked(true);
        result.setColor(color);
        result.setBounds(0, 0, result.getMinimumWidth(), result.getMinimumHeight());
        return result;
    }

    // path coordinates are laid out for a density of 3
    private static void scalePath(Path path, float density) {
        // Skipped at density 3; otherwise every coordinate is scaled about the origin by
        // density/3, so at density 2 the point (60, 30) becomes (40, 20).
        if (density == 3.0f) return;
        Matrix matrix = new Matrix();
        density /= 3.0f;
        matrix.setScale(density, density, 0.0f, 0.0f);
        path.transform(matrix);
    }

    public void setProgress(float p) {
        // Accepts 0 and 1 inclusive; a value outside that range throws instead of being clamped.
        if (p > 1.0f || p < 0.0f) {
            throw new IllegalArgumentException("Value must be between 1 and zero inclusive!");
        }
        progress = p;
        invalidateSelf();
    }

    public void setChecked(boolean value) {
        // Checked means progress 1 with mirroring and unchecked means progress 0 without it; a
        // later setMirrored or setProgress call can leave that pairing.
        if (value) {
            setMirrored(true);
            this.setProgress(1.0f);
        } else {
            setMirrored(false);
            this.setProgress(0.0f);
        }
        checked = value;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /**
     * The arrow points left as drawn; false turns it about its vertical centre line.
     */
    public void setPointingLeft(boolean left) {
        // The field's default false leaves the drawing unflipped until this is called.
        pointingRight = !left;
        invalidateSelf();
    }

    public void setMirrored(boolean m) {
        mirrored = m;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Each flip saves the canvas before scaling and is restored in reverse order below, so the
        // horizontal flip stays outermost.
        if (pointingRight) {
            canvas.save();
            // Flips about half the intrinsic width using integer division, so a 35 px width flips
            // about x = 17. This lines up with the drawing only when the bounds start at 0, as
            // create sets them.
            canvas.scale(-1.0f, 1.0f, getIntrinsicWidth() / 2, 0);
        }
        if (mirrored) {
            canvas.save();
            canvas.scale(1.0f, -1.0f, getIntrinsicWidth() / 2, getIntrinsicHeight() / 2);
        }
        firstSegment.drawSegment(canvas);
        // The middle segment is skipped while checked, so a checked drawable shows two lines.
        if (!checked) {
            secondSegment.drawSegment(canvas);
        }
        thirdSegment.drawSegment(canvas);
        if (mirrored) {
            canvas.restore();
        }
        if (pointingRight) {
            canvas.restore();
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return bounds.height();
    }

    @Override
    public int getIntrinsicWidth() {
        return bounds.width();
    }

    @Override
    public int getMinimumHeight() {
        return bounds.height();
    }

    @Override
    public int getMinimumWidth() {
        return bounds.width();
    }

    @Override
    public int getOpacity() {
        // Only the strokes are painted and the rest of the bounds stays transparent, so the
        // drawable reports translucent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    private class ArcSegment {
        private final PathMeasurer first, second;

        private ArcSegment(PathMeasurer first, PathMeasurer second) {
            this.first = first;
            this.second = second;
        }

        // pulls both line ends inward by half the stroke width so round caps stay in place
        private void update() {
            // Worked case with strokeHalf 1: start (0,0) and end (10,0) give distance 10, fraction
            // 0.9 and step 0.1, so the line becomes (1,0) to (9,0).
            deltaX = endPoint[0] - startPoint[0];
            deltaY = endPoint[1] - startPoint[1];

            distance = (float) Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
            fraction = (distance - strokeHalf) / distance;
            step = strokeHalf / distance;

            startPoint[0] = endPoint[0] - (deltaX * fraction);
            startPoint[1] = endPoint[1] - (deltaY * fraction);
            endPoint[0] = endPoint[0] - (deltaX * step);
            endPoint[1] = endPoint[1] - (deltaY * step);
        }

        private void drawSegment(Canvas canvas) {
            // Both ends read the same progress, so they move in step, each along its own curve
            // pair.
            first.getPosition(progress, startPoint);
            second.getPosition(progress, endPoint);

            if (stroked) {
                update();
            }

            canvas.drawLine(startPoint[0], startPoint[1], endPoint[0], endPoint[1], paint);
        }
    }

    private static class PathMeasurer {
        private final PathMeasure firstMeasure;
        private final PathMeasure secondMeasure;
        private final float firstLength;
        private final float secondLength;

        private PathMeasurer(Path firstPath, Path secondPath) {
            firstMeasure = new PathMeasure(firstPath, false);
            secondMeasure = new PathMeasure(secondPath, false);
            firstLength = firstMeasure.getLength();
            secondLength = secondMeasure.getLength();
        }

        /**
         * Maps 0–0.5 onto the whole first path and 0.5–1 onto the second. For example, 0.75 lands
         * halfway along the second path, and exactly 0.5 lands at the end of the first.
         */
        private void getPosition(float sizeFraction, float[] points) {
            PathMeasure measure;
            float length;
            if (sizeFraction <= 0.5f) {
                measure = firstMeasure;
                length = firstLength;
                sizeFraction *= 2.0f;
            } else {
                measure = secondMeasure;
                length = secondLength;
                sizeFraction = (sizeFraction - 0.5f) * 2.0f;
            }
            // Only the position is needed, so no tangent array is passed.
            measure.getPosTan(sizeFraction * length, points, null);
        }
    }
}
