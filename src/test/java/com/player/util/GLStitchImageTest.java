/*
 * Stitches two synthetic fisheye images, a red front lens and a blue back lens, into one image
 * twice as wide as it is tall. It then samples pixels to check where each lens lands in that
 * image.
 */
package com.player.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GLStitchImageTest {

    /**
     * A 200 x 200 black square with a filled circle that touches all four edges, so the whole lens
     * circle carries the colour.
     */
    static Bitmap fisheye(int color) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        Paint paint = new Paint();
        paint.setColor(color);
        new Canvas(bitmap).drawCircle(100, 100, 100, paint);
        return bitmap;
    }

    /**
     * Names a pixel red or blue by loose thresholds, since sampling and blending can shift the
     * exact values. Any other colour comes back as hex, so a failure shows the real value.
     */
    static String tone(int color) {
        return Color.red(color) > 200 && Color.blue(color) < 50 ? "red"
                : Color.blue(color) > 200 && Color.red(color) < 50 ? "blue" : Integer.toHexString(color);
    }

    @Test
    public void twoFisheyesMakeOneEquirectangularImage() {
        Bitmap pano = new GLStitchImage().stitchPanoImage(fisheye(Color.RED), fisheye(Color.BLUE));

        assertEquals(2 * pano.getHeight(), pano.getWidth());
        int w = pano.getWidth(), h = pano.getHeight();
        // the front lens fills the middle half, the back lens the two outer quarters
        assertEquals("red", tone(pano.getPixel(w / 2, h / 2)));
        assertEquals("red", tone(pano.getPixel(w / 2, h / 8)));
        assertEquals("red", tone(pano.getPixel(w / 2, h - h / 8)));
        assertEquals("blue", tone(pano.getPixel(w / 16, h / 8)));
        assertEquals("blue", tone(pano.getPixel(w / 16, h / 2)));
        assertEquals("blue", tone(pano.getPixel(w - w / 16, h / 2)));
    }
}
