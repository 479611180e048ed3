/*
 * Stand-in for the scan kit's entry points (com.huawei.hms.hmsscankit, not served): barcode images
 * are written and read for real by ZXing (com.google.zxing:core); startScan opens the kit's scan
 * screen, ScanKitActivity.
 */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ScanUtil {

    /** The scan kit's type bits, in HmsScan's order, and the ZXing format of each. */
    private static final BarcodeFormat[] FORMATS = {
            BarcodeFormat.QR_CODE, BarcodeFormat.AZTEC, BarcodeFormat.DATA_MATRIX, BarcodeFormat.PDF_417,
            BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.CODABAR};

    /** A code of the given type (one type; QR code when several are given). */
    public static Bitmap buildBitmap(String content, int type, int width, int height, HmsBuildBitmapOption option)
            throws WriterException {
        // One set bit picks its format: EAN13_SCAN_TYPE, 128, has seven trailing zeros and gives
        // FORMATS[7], EAN_13; zero or several bits fall back to QR code.
        BarcodeFormat format = Integer.bitCount(type) == 1 ? FORMATS[Integer.numberOfTrailingZeros(type)] : BarcodeFormat.QR_CODE;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, option == null ? 1 : option.margin);
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
        } catch (com.google.zxing.WriterException | IllegalArgumentException e) {
            // ZXing's writer errors and its argument errors, such as text a format can't hold,
            // both come out as the kit's WriterException.
            throw new WriterException(e.getMessage(), e);
        }
        int background = option == null ? 0xffffffff : option.backgroundColor;
        int color = option == null ? 0xff000000 : option.bitmapColor;
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? color : background;
            }
        }
        return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /** The codes of the option's types found in the image; none found gives an empty array. */
    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        // A null options searches for all thirteen formats.
        int mode = options == null ? HmsScan.ALL_SCAN_TYPE : options.mode;
        List<BarcodeFormat> formats = new ArrayList<>();
        for (int i = 0; i < FORMATS.length; i++) {
            if ((mode & (1 << i)) != 0) {
                formats.add(FORMATS[i]);
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        if (options != null && options.photoMode) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            int index = Arrays.asList(FORMATS).indexOf(result.getBarcodeFormat());
            // Only the first code ZXing finds is returned, its format turned back into a single
            // type bit.
            return new HmsScan[]{new HmsScan(1 << index, result.getText())};
        } catch (ReaderException e) {
            return new HmsScan[0];
        }
    }

    /** Opens the kit's scan screen; its result (SCAN_RESULT, an HmsScan) comes back with requestCode. */
    public static void startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        Intent intent = new Intent(activity, ScanKitActivity.class);
        intent.putExtra("ScanFormatValue", options == null ? HmsScan.ALL_SCAN_TYPE : options.mode);
        activity.startActivityForResult(intent, requestCode);
    }
}
