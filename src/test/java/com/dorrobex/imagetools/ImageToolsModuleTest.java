/*
 * Exercises the image-tools module, whose methods answer from a worker thread, so every call here
 * waits for its answer before reading it. Inputs are generated bitmaps saved as PNG. Seeded noise
 * compresses poorly, so file sizes can be compared. Four solid quarters have corner colours that
 * reveal rotations, flips, rounding and resizing. Outputs are checked by decoding the returned
 * path, or by comparing file lengths and answer fields. One test queues a long job first, to show
 * that calls waiting behind it each get their own answer, and another shows that a batch answers
 * only once.
 */
package com.dorrobex.imagetools;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.uzmap.pkg.HostCalls;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageToolsModuleTest {

    private HostCalls calls;
    private ImageToolsModule module;

    @Before
    public void setUp() throws Exception {
        calls = new HostCalls();
        module = calls.module(ImageToolsModule.class);
    }

    /**
     * The seed makes every run build the same pixels. Red is random over 0..255, green stays
     * within 120..159, and blue equals the column, which keeps blue within a byte for widths up to
     * 256. The noise makes the PNG large, so a smaller output shows that compression happened.
     */
    private static Bitmap noise(int width, int height) {
        Random random = new Random(7);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), 120 + random.nextInt(40), x));
            }
        }
        return bitmap;
    }

    /** Four quarters: red top-left, green top-right, blue bottom-left, yellow bottom-right. */
    private static Bitmap quarters(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Halves split at width / 2 and height / 2, so an odd size would make the right or
                // bottom part one pixel larger; all callers pass even sizes.
                boolean left = x < width / 2, top = y < height / 2;
                bitmap.setPixel(x, y, top ? (left ? Color.RED : Color.GREEN) : (left ? Color.BLUE : Color.YELLOW));
            }
        }
        return bitmap;
    }

    private String save(Bitmap bitmap, String name) throws Exception {
        return HostCalls.png(new File(calls.host.getFilesDir(), name), bitmap).getAbsolutePath();
    }

    /** Calls the method and waits for the worker thread's answer. */
    private JSONObject call(String method, String json) throws Exception {
        // Waits until one answer has arrived on the returned list, then reads its "ret" object.
        return HostCalls.await(calls.call(module, method, json), 1).get(0).getJSONObject("ret");
    }

    /**
     * Fails with the path as the message when nothing decodes, so a bad output shows up here
     * rather than as a null later on.
     */
    private static Bitmap image(String path) {
        Bitmap bitmap = UZUtility.getLocalImage(path);
        assertTrue(path, bitmap != null);
        return bitmap;
    }

    @Test
    public void compressionWritesASmallerJpegOrAScaledPng() throws Exception {
        String path = save(noise(120, 90), "in.png");
        // The input's size is the baseline that every compressed output must beat.
        long size = new File(path).length();

        // With no value and no fileType the output is a JPEG at the full 120 px width, so it is
        // smaller through encoding alone.
        String jpeg = call("compression", "{\"path\":\"" + path + "\"}").getString("path");
        assertEquals(120, image(jpeg).getWidth());
        assertTrue(new File(jpeg).length() < size);

        // With fileType png, value 0.5 scales both sides: 120 by 90 becomes 60 by 45.
        String png = call("compression", "{\"path\":\"" + path + "\",\"value\":0.5,\"fileType\":\"png\"}").getString("path");
        assertTrue(png.endsWith(".png"));
        assertEquals(60, image(png).getWidth());
        assertEquals(45, image(png).getHeight());
        assertTrue(new File(png).length() < size);

        String jpg = call("compression", "{\"path\":\"" + path + "\",\"fileType\":\"jpg\"}").getString("path");
        assertTrue(jpg.endsWith(".jpg") && new File(jpg).isFile());

        // The value sets the JPEG quality, and a path that holds no image is answered.
        String low = call("compression", "{\"path\":\"" + path + "\",\"value\":0.1}").getString("path");
        // Value 0.1 gives a smaller file than the default, so for JPEG output value acts as the
        // quality.
        assertTrue(new File(low).length() < new File(jpeg).length());
        // A missing file answers under "error" with the module's fixed failure text instead of a
        // path.
        assertEquals("压缩失败", call("compression", "{\"path\":\"fs://missing.png\"}").getString("error"));
    }

    @Test
    public void compressLocalImageTakesADataUrlOrAPath() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        quarters(16, 8).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Type 0 expects this form: a data-URL prefix, a comma, then base64 with no line breaks.
        String dataUrl = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);

        JSONObject kept = call("compressLocalImage", "{\"type\":0,\"level\":0,\"imgData\":\"" + dataUrl + "\"}");
        assertTrue(kept.getBoolean("status"));
        // Level 0 returns the input data URL unchanged and still writes a decodable file of the
        // original width.
        assertEquals(dataUrl, kept.getString("base64str"));
        assertEquals(16, image(kept.getString("path")).getWidth());

        JSONObject compressed = call("compressLocalImage", "{\"type\":0,\"level\":1,\"imgData\":\"" + dataUrl + "\"}");
        assertTrue(compressed.getBoolean("status"));
        // Level 1 re-encodes the image, and the base64 it returns is that of the written file.
        assertEquals(UZUtility.bitmapToBase64(compressed.getString("path")), compressed.getString("base64str"));

        String path = save(noise(100, 80), "in.png");
        JSONObject file = call("compressLocalImage", "{\"type\":1,\"level\":2,\"imgData\":\"" + path + "\"}");
        assertTrue(file.getBoolean("status"));
        // Type 1 reads imgData as a file path; level 2 output is smaller than the noise PNG.
        assertTrue(new File(file.getString("path")).length() < new File(path).length());
    }

    @Test
    public void compressLocalImageLevelSetsTheQuality() throws Exception {
        String path = save(noise(100, 80), "in.png");
        long low = new File(call("compressLocalImage", "{\"type\":1,\"level\":1,\"imgData\":\"" + path + "\"}").getString("path")).length();
        long high = new File(call("compressLocalImage", "{\"type\":1,\"level\":3,\"imgData\":\"" + path + "\"}").getString("path")).length();
        long kept = new File(call("compressLocalImage", "{\"type\":1,\"level\":0,\"imgData\":\"" + path + "\"}").getString("path")).length();
        // A higher level keeps more quality: level 1 is smaller than level 3, and level 0 writes
        // the same size as level 3.
        assertTrue(low < high);
        assertEquals(high, kept);
    }

    @Test
    public void compressLocalImageAnswersBadInput() throws Exception {
        // Type 0 data with no comma is rejected with status false and "imgData error".
        JSONObject noComma = call("compressLocalImage", "{\"type\":0,\"level\":2,\"imgData\":\"iVBORw0KGgo\"}");
        assertFalse(noComma.getBoolean("status"));
        assertEquals("imgData error", noComma.getString("errMsg"));

        JSONObject missing = call("compressLocalImage", "{\"type\":1,\"level\":2,\"imgData\":\"/missing.jpg\"}");
        assertFalse(missing.getBoolean("status"));

        // Without imgData the answer carries "imgData is null".
        assertEquals("imgData is null", call("compressLocalImage", "{\"type\":1}").getString("errMsg"));
    }

    @Test
    public void orientationRotatesAndFlipsByValue() throws Exception {
        String path = save(quarters(40, 20), "in.png");
        // value → colour of the top-left corner afterwards, and whether the sides swap.
        int[] corners = {Color.YELLOW, Color.GREEN, Color.BLUE, Color.GREEN, Color.BLUE, Color.YELLOW, Color.RED};
        boolean[] swapped = {false, true, true, false, false, true, true};
        // Traced on the 40 by 20 input. Value 1 brings bottom-right yellow to the top-left at the
        // same size, a half turn. Value 2 brings top-right green and swaps the sides. Values 4 and
        // 5 keep the size and bring green or blue, so they are mirrors. Value 7 keeps red and
        // swaps the sides, a transpose.
        for (int value = 1; value <= 7; value++) {
            Bitmap turned = image(call("orientation", "{\"path\":\"" + path + "\",\"value\":" + value + "}").getString("path"));
            // Swapped sides show as width 20. Pixel (2, 2) lies inside the top-left quarter of
            // either shape.
            assertEquals("value " + value, swapped[value - 1] ? 20 : 40, turned.getWidth());
            assertEquals("value " + value, corners[value - 1], turned.getPixel(2, 2));
        }
    }

    @Test
    public void cornerRadiusMakesTheCornersTransparent() throws Exception {
        String path = save(quarters(40, 40), "in.png");
        Bitmap rounded = image(call("cornerRadius", "{\"path\":\"" + path + "\",\"value\":10}").getString("path"));
        // Radius 10 clears the outermost corner pixels to alpha 0.
        assertEquals(0, Color.alpha(rounded.getPixel(0, 0)));
        assertEquals(0, Color.alpha(rounded.getPixel(39, 39)));
        // (10, 2) lies 8 px from the corner arc's centre at (10, 10), inside the radius. Exact
        // equality shows that pixels inside the rounded shape keep their colour.
        assertEquals(Color.RED, rounded.getPixel(10, 2));
        assertEquals(Color.YELLOW, rounded.getPixel(30, 30));
    }

    @Test
    public void changeSizeAnswersEachWaitingCallWithItsAskedSize() throws Exception {
        String path = save(quarters(40, 20), "in.png");
        // A long job first, so that both calls wait on the worker thread.
        calls.call(module, "orientation", "{\"path\":\"" + save(quarters(1500, 1500), "large.png") + "\",\"value\":3}");
        List<JSONObject> first = calls.call(module, "changeSize", "{\"path\":\"" + path + "\",\"size\":{\"w\":30,\"h\":12}}");
        List<JSONObject> second = calls.call(module, "changeSize", "{\"path\":\"" + path + "\",\"size\":{\"w\":10,\"h\":6}}");
        // Three answers in all: the orientation job and both resizes.
        HostCalls.await(calls.answers, 3);
        // Each call's own list holds exactly one answer with the size it asked for, so queued
        // calls are not answered with each other's results.
        assertEquals(1, first.size());
        Bitmap resized = image(first.get(0).getJSONObject("ret").getString("path"));
        assertEquals(30, resized.getWidth());
        assertEquals(12, resized.getHeight());
        assertEquals(1, second.size());
        assertEquals(10, image(second.get(0).getJSONObject("ret").getString("path")).getWidth());
        // Without a size both sides default to 100.
        assertEquals(100, image(call("changeSize", "{\"path\":\"" + path + "\"}").getString("path")).getHeight());
    }

    @Test
    public void getBase64AnswersTheFileBytes() throws Exception {
        String path = save(quarters(8, 8), "in.png");
        String base64 = call("getBase64", "{\"path\":\"" + path + "\"}").getString("base64");
        // The answer is the file's raw bytes in base64 without line breaks, not a re-encoding of
        // the decoded bitmap.
        assertEquals(Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP), base64);
    }

    @Test
    public void compressImagesAnswersOnceWithEveryResult() throws Exception {
        String big = save(noise(100, 80), "big.png");
        String small = save(quarters(4, 4), "small.png");
        // PNG bytes saved under a .gif name.
        String gif = save(noise(60, 40), "anim.gif");
        File notAnImage = new File(calls.host.getFilesDir(), "notes.jpg");
        // 2048 zero bytes named .jpg, which cannot decode as an image.
        Files.write(notAnImage.toPath(), new byte[2048]);
        // Four paths go in one call; the results come back in the same order as the inputs.
        JSONObject ret = call("compressImages", "{\"images\":[\"" + big + "\",\"" + small + "\",\"" + gif + "\",\"" + notAnImage + "\"],\"maxSize\":1}");
        assertTrue(ret.getBoolean("status"));
        JSONArray results = ret.getJSONArray("compressResults");
        assertEquals(4, results.length());
        // A file that fails to compress comes back as it was.
        assertEquals(notAnImage.getPath(), results.getString(3));
        assertNotEquals(big, results.getString(0));
        assertTrue(new File(results.getString(0)).length() < new File(big).length());
        // The tiny image and the .gif file keep their original paths, while the noise image gets a
        // new, smaller file.
        assertEquals(small, results.getString(1));
        assertEquals(gif, results.getString(2));
        // Waits briefly so that any late second answer would be counted; the batch must answer
        // exactly once.
        Thread.sleep(100);
        assertEquals(1, calls.answers.size());
    }
}
