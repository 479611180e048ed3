/*
 * Drives the image-handling module through its JSON call interface and checks the pixels of the
 * images it writes back. Each test saves a generated bitmap as a PNG in the host's files directory
 * and passes that path in the JSON arguments. It then reads the first answer's "ret" object and
 * decodes the file named there. Solid or gradient inputs turn exact colours, and the box around
 * the dark pixels, into evidence of where a mosaic, watermark image or text landed. A fresh host
 * and module are made before every test.
 */
package com.dorrobex.imagehandle;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.uzmap.pkg.HostCalls;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics mode makes Bitmap drawing and PNG encoding produce real pixels, which the colour
 * and box checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageHandleModuleTest {

    private HostCalls calls;
    private ImageHandleModule module;

    @Before
    public void setUp() throws Exception {
        calls = new HostCalls();
        module = calls.module(ImageHandleModule.class);
    }

    /**
     * Encodes the bitmap as a PNG under the given name in the host's files directory and returns
     * the absolute path that the tests put into the JSON arguments.
     */
    private String save(Bitmap bitmap, String name) throws Exception {
        return HostCalls.png(new File(calls.host.getFilesDir(), name), bitmap).getAbsolutePath();
    }

    private static Bitmap filled(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Reads only the first answer, straight after the call returns, so it relies on these methods
     * having answered by then; the payload sits under "ret".
     */
    private JSONObject call(String method, String json) throws Exception {
        return calls.call(module, method, json).get(0).getJSONObject("ret");
    }

    /**
     * Fails the test unless the answer reports success, then decodes the image whose path is
     * stored under the given key, "path" or "image" depending on the method.
     */
    private static Bitmap output(JSONObject ret, String key) throws Exception {
        assertTrue(ret.getBoolean("status"));
        return UZUtility.getLocalImage(ret.getString(key));
    }

    /**
     * Compares only red, green and blue, each within 4 levels, so integer rounding of averaged
     * colours does not fail a test; alpha is ignored.
     */
    private static void assertColor(int expected, int actual) {
        assertTrue(String.format("%08x != %08x", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) <= 4
                        && Math.abs(Color.green(expected) - Color.green(actual)) <= 4
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 4);
    }

    /** The box around the pixels that are darker than the white background. */
    private static Rect darkBox(Bitmap bitmap) {
        // Starts inverted, with left and top at the maximum and right and bottom at -1, so the
        // first dark pixel sets the corner; with no dark pixel the box keeps these values. Right
        // and bottom end as inclusive pixel coordinates.
        Rect box = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1);
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Testing red alone is enough here because every background is white and every
                // mark is black.
                if (Color.red(bitmap.getPixel(x, y)) < 128) {
                    box.union(x, y);
                }
            }
        }
        return box;
    }

    @Test
    public void setMosaicFillsEveryBlockEdgesIncludedWithItsMeanColour() throws Exception {
        // 50x30 with 20 px blocks: full, right-edge (10 wide), bottom-edge (10 tall) and corner blocks.
        Bitmap source = Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888);
        // Red grows 5 per column and green 8 per row, so each block's mean colour is the colour at
        // the mean of its coordinates.
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 50; x++) {
                source.setPixel(x, y, Color.rgb(x * 5, y * 8, 100));
            }
        }
        Bitmap mosaic = output(call("setMosaic", "{\"path\":\"" + save(source, "in.png") + "\"}"), "path");
        assertEquals(50, mosaic.getWidth());
        // The first block spans 0..19 on both axes; the mean coordinate is 9.5, which gives red
        // 47.5 and green 76.
        assertColor(Color.rgb(47, 76, 100), mosaic.getPixel(10, 10));
        // The right-edge block spans only x 40..49: mean 44.5, red 222.5. A block padded out to 20
        // px would average to a different value.
        assertColor(Color.rgb(222, 76, 100), mosaic.getPixel(45, 10));
        // The bottom-edge block spans y 20..29: mean 24.5, green 196. The corner block below
        // combines both edge means.
        assertColor(Color.rgb(47, 196, 100), mosaic.getPixel(10, 25));
        assertColor(Color.rgb(222, 196, 100), mosaic.getPixel(45, 25));

        // A path with no image behind it answers status false.
        assertFalse(call("setMosaic", "{\"path\":\"/missing.png\"}").getBoolean("status"));
    }

    @Test
    public void setWatermarkDrawsTheImageInTheRectOrTheDefaultRect() throws Exception {
        String path = save(filled(100, 80, Color.WHITE), "in.png");
        String water = save(filled(10, 10, Color.BLACK), "water.png");
        Bitmap marked = output(call("setWatermark", "{\"path\":\"" + path + "\",\"waterPath\":\"" + water
                + "\",\"waterRect\":{\"x\":20,\"y\":30,\"w\":40,\"h\":20}}"), "path");
        // A 40 by 20 rect at (20, 30) covers pixels 20..59 and 30..49, so the 10 px black mark is
        // stretched to fill the rect.
        assertEquals(new Rect(20, 30, 59, 49), darkBox(marked));

        marked = output(call("setWatermark", "{\"path\":\"" + path + "\",\"waterPath\":\"" + water + "\"}"), "path");
        // Without waterRect, the mark fills the top-left 50 by 50 pixels of the 100 by 80 image.
        assertEquals(new Rect(0, 0, 49, 49), darkBox(marked));
    }

    @Test
    public void setTextDrawsTheTextFromThePoint() throws Exception {
        String path = save(filled(200, 100, Color.WHITE), "in.png");
        Bitmap marked = output(call("setText", "{\"path\":\"" + path
                + "\",\"text\":\"Hi\",\"textPoint\":{\"x\":60,\"y\":40},\"textFont\":30,\"textColor\":\"#000000\"}"), "path");
        Rect box = darkBox(marked);
        // The glyph pixels must lie right of and below the point, so the point acts as the text's
        // top-left corner rather than its baseline.
        assertTrue(box.toString(), box.left >= 60 && box.top >= 40 && box.right < 120 && box.bottom < 80);
    }

    @Test
    public void addImageWaterMarkPutsTheTextAtEachPositionOrSavesTheOriginalWithoutText() throws Exception {
        String path = save(filled(300, 240, Color.WHITE), "in.png");
        // position → {column, row} in thirds of the image: 0 left/top, 1 centre/middle, 2 right/bottom.
        int[][] places = {{1, 2}, {1, 0}, {0, 1}, {2, 1}, {0, 0}, {0, 2}, {2, 0}, {2, 2}};
        for (int position = 0; position < 8; position++) {
            Bitmap marked = output(call("addImageWaterMark", "{\"image\":\"" + path + "\",\"watermark\":{\"text\":\"Mark\","
                    + "\"position\":" + position + ",\"color\":\"#000\",\"alpha\":1}}"), "image");
            Rect box = darkBox(marked);
            // Integer division maps the box centre to a third of the image. For example, a mark
            // centred at (150, 200) gives column 1 and row 2, as position 0 expects.
            assertEquals("position " + position, places[position][0], box.centerX() / 100);
            assertEquals("position " + position, places[position][1], box.centerY() / 80);
        }

        path = save(filled(30, 20, Color.rgb(20, 140, 220)), "plain.png");
        // Empty text still writes an image, with the same size and colour as the input.
        Bitmap saved = output(call("addImageWaterMark", "{\"image\":\"" + path + "\",\"watermark\":{\"text\":\"\"}}"), "image");
        assertEquals(30, saved.getWidth());
        assertColor(Color.rgb(20, 140, 220), saved.getPixel(15, 10));
    }
}
