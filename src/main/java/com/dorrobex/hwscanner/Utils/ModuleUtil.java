/*
 * Stateless helpers that turn results into JSON and pass them to a UZModuleContext's success or
 * error callback. saveBitmap writes a code image as PNG into a hwscanner folder on external
 * storage.
 */
package com.dorrobex.hwscanner.Utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Sends results to the JS side and saves generated code images.
 */
public class ModuleUtil {

    /**
     * 利用map回调，delete为true时回调只用一次
     */
    public static void succes(UZModuleContext moduleContext, HashMap<String, Object> map, boolean delete) {
        // With no context there is no one to call back, so the result is dropped.
        if (null == moduleContext) {
            return;
        }
        JSONObject resultJson = new JSONObject();
        try {
            // A null map sends an empty JSON object; values are put in unchanged.
            if (map != null) {
                for (String key : map.keySet()) {
                    resultJson.put(key, map.get(key));
                }
            }
            moduleContext.success(resultJson, delete);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 回调失败 {status:false, msg}
     */
    public static void error(UZModuleContext moduleContext, String msg) {
        if (null == moduleContext) {
            return;
        }
        // Errors always pass true, so the callback is used once.
        JSONObject errorJson = new JSONObject();
        try {
            errorJson.put("status", false);
            // An empty or null message is left out, giving just {status:false}.
            if (!TextUtils.isEmpty(msg)) {
                errorJson.put("msg", msg);
            }
            moduleContext.error(errorJson, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存码图为PNG，返回绝对路径，失败返回null。文件名取自图片像素，同一张码图保存在同一个文件
     */
    public static String saveBitmap(Bitmap bitmap) {
        // Reads every pixel of the bitmap so it can be hashed.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        File dir = new File(UZUtility.getExternaStoragePath(), "hwscanner");
        dir.mkdirs();
        // The pixel hash is written as 8 hex digits, with negative values in two's complement. For
        // example, a hash of 255 gives 000000ff.png and -1 gives ffffffff.png.
        File file = new File(dir, String.format("%08x.png", Arrays.hashCode(pixels)));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
