/*
 * Exposes image operations to a UZModule-based web view: compressing single, local and batched
 * images, rotating or flipping, rounding corners, resizing, and reading files as base64. Each
 * jsmethod_ reads its arguments from the UZModuleContext, turns the path into a real path, usually
 * decodes the bitmap on the calling thread, and then queues the heavy work on one single-thread
 * executor. The queued work writes a new file under the imageTools folder from getFilePath and
 * reports through MouleUtil.successResult, errors included. Every use of the shared linkedHashMap
 * sits inside a task on that one executor thread, so tasks fill, send and clear it one at a time
 * in submission order. Batch compression instead reports from Luban's listener, using its own maps
 * and a shared result list.
 */
package com.dorrobex.imagetools;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dorrobex.imagetools.utils.BitmapUtil;
import com.dorrobex.imagetools.utils.ImageUtil;
import com.dorrobex.imagetools.utils.LogUtil;
import com.nanchen.compresshelper.CompressHelper;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Most results go through this one map. It is filled, sent with successResult and cleared right
 * away, so keys from one call do not leak into the next.
 */
public class ImageToolsModule extends UZModule {
    /**
     * Only touched inside tasks on singleThreadExecutor, so the single worker thread keeps two
     * results from being mixed in it.
     */
    private LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
    /**
     * Holds the context of the latest cornerRadius call and is read only inside that method, right
     * after being set.
     */
    private UZModuleContext cornerRadiusContext;
    /**
     * Holds the context of the latest changeSize call and is read only inside that method, right
     * after being set.
     */
    private UZModuleContext changeSizeContext;
    /**
     * Built in the field initializer, which runs right after super(webView); getFilePath creates
     * this folder on demand.
     */
    private final String filePath = context().getFilesDir().getPath() + File.separator + "imageTools";
    /**
     * Quality used by compressLocalImage. Levels 1 to 3 overwrite it and nothing resets it, so
     * level 0 or an unknown level uses the value left by an earlier call, and 80 only until one of
     * those levels has been seen.
     */
    private int quality = 80;
    /**
     * Collects one path per image of the current batch; compressImages clears it at the start of
     * each batch, and this same list object goes into the result.
     */
    private ArrayList<String> compressResults = new ArrayList<>();
    /**
     * One worker thread, so queued tasks run one after another in the order they were submitted.
     */
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    public ImageToolsModule(UZWebView webView) {
        super(webView);
    }

    /**
     * 压缩图片
     */
    public void jsmethod_compression(final UZModuleContext uzModuleContext) {
        final String path = uzModuleContext.optString("path");
        // value drives both the quality and, for png, the size bounds; it defaults to 0.80.
        final double value = uzModuleContext.optDouble("value", 0.80);
        final String fileType = uzModuleContext.optString("fileType", "jpeg");
        final String realPath = UZUtility.makeRealPath(path, getWidgetInfo());

        LogUtil.logd("[compression] realPath === " + realPath);
        // Decoded here on the calling thread; a null bitmap sends the error result right away and
        // nothing is queued.
        final Bitmap bitmap = UZUtility.getLocalImage(realPath);
        // This local shadows the quality field. A value of 0.8 gives 80, and 0.555 gives 55
        // because the int cast drops the fraction.
        final int quality = (int) (100 * value);

        if (bitmap != null) {
            singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    //系统压缩
                    if (realPath.contains("android_asset")) {
                        // Files under android_asset are re-encoded from the decoded bitmap with
                        // saveImage, keeping .png for png names and using .jpg otherwise; value
                        // sets only the quality here, not the size.
                        String imgSuffix = ".jpg";
                        if (realPath.endsWith(".png")) {
                            imgSuffix = ".png";
                        }
                        String imagePath = BitmapUtil.saveImage(bitmap, getFilePath(), quality, imgSuffix);
                        linkedHashMap.put("path", imagePath);
                        MouleUtil.successResult(uzModuleContext, linkedHashMap);
                        linkedHashMap.clear();
                    } else {
                        try {

                            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                            // Only "png" selects PNG; any other fileType, "jpg" included, goes to
                            // the Luban branch below.
                            if (fileType.equals("png")) {
                                compressFormat = Bitmap.CompressFormat.PNG;
                            }

                            LogUtil.logd("[jsmethod_compression] width == " + bitmap.getWidth() + "; height == " + bitmap.getHeight());
                            String imagePath;
                            if (fileType.equals("png")) {
                                // The max bounds scale each side by value, so a 1000x800 image
                                // with value 0.8 gets bounds of 800x640. The file name is the
                                // current time in milliseconds, and makeRealPath is applied again
                                // to the already real path.
                                imagePath = new CompressHelper.Builder(context())
                                        .setMaxWidth(((float) (bitmap.getWidth() * value)))
                                        .setMaxHeight(((float) (bitmap.getHeight() * value)))
                                        .setQuality(quality)
                                        .setCompressFormat(compressFormat)
                                        .setFileName("" + System.currentTimeMillis())
                                        .setDestinationDirectoryPath(getFilePath())
                                        .build()
                                        .compressToFile(new File(UZUtility.makeRealPath(realPath, getWidgetInfo())))
                                        .getAbsolutePath();
                            } else {
                                //第三方压缩
                                try {
                                    //压缩jpeg/jpg格式
                                    List<File> file = Luban.with(context())
                                            .quality(quality)
                                            .load(new File(UZUtility.makeRealPath(realPath, getWidgetInfo())))
                                            .setTargetDir(getFilePath())
                                            .get();

                                    // Only one file was loaded, so the first element of the
                                    // returned list is its output.
                                    imagePath = file.get(0).getPath();

                                } catch (IOException e) {
                                    // A Luban IOException is reported as an error through the same
                                    // success callback and returns before the rename step.
                                    linkedHashMap.put("error", "压缩失败");
                                    MouleUtil.successResult(uzModuleContext, linkedHashMap);
                                    linkedHashMap.clear();
                                    e.printStackTrace();
                                    return;
                                }
                            }

                            File file2 = new File(imagePath);
                            // The file is renamed only when the caller asked for "jpg" and the
                            // output name ends in ".jpeg", so out.jpeg becomes out.jpg and the
                            // result path then comes from renameFile.
                            if (file2.getName().endsWith(".jpeg") && fileType.equals("jpg")) {
                                String path1 = file2.getAbsolutePath();
                                String newPath = path1.replace(".jpeg", ".jpg");
                                // renameFile returns null only for empty paths, and neither path
                                // is empty here.
                                File f = renameFile(path1, newPath);
                                imagePath = f.getPath();
                                LogUtil.logd("file2 path====" + f.getPath());
                            }

                            linkedHashMap.put("path", imagePath);
                            MouleUtil.successResult(uzModuleContext, linkedHashMap);
                            linkedHashMap.clear();
                        } catch (OutOfMemoryError OOM) {
                            OOM.printStackTrace();
                        }


                    }
                }
            });
        } else {
            // Uses its own map because this runs on the calling thread, outside the executor that
            // uses linkedHashMap.
            LinkedHashMap<String, Object> result = new LinkedHashMap<>();
            result.put("error", "压缩失败");
            MouleUtil.successResult(uzModuleContext, result);
        }
    }


    /*
     * 压缩本地图片
     * bitmap to string path
     * */
    public void jsmethod_compressLocalImage(final UZModuleContext uzModuleContext) {
        int type = uzModuleContext.optInt("type", 0);
        int level = uzModuleContext.optInt("level", 0);
        final String imgData = uzModuleContext.optString("imgData");
        // Levels 1, 2 and 3 set quality to 50, 70 and 90; level 0 and any other level leave the
        // field as it is.
        switch (level) {
            case 0:
                break;
            case 1:
                quality = 50;
                break;
            case 2:
                quality = 70;
                break;
            case 3:
                quality = 90;
                break;
        }

        // An empty or missing imgData answers with errMsg only, without a status key.
        if (TextUtils.isEmpty(imgData)) {
            LinkedHashMap<String, Object> error = new LinkedHashMap<>();
            error.put("errMsg", "imgData is null");
            MouleUtil.successResult(uzModuleContext, error);
            return;
        }

        if (type == 0) {
            //base64
            String base64 = imgData.substring(imgData.indexOf(",") + 1);
            // Everything after the first comma is decoded, so "data:image/png;base64,AAAA" yields
            // "AAAA"; without a comma indexOf gives -1 and the whole string is used.
            final Bitmap bitmap = ImageUtil.base64ToBitmap(base64);

            if (level == 0) {
                //原样返回，只保存到本地
                String imagePath = BitmapUtil.saveImage(bitmap, getFilePath(), quality, ".jpg");
                // Level 0 saves as .jpg on the calling thread, echoes the input string unchanged
                // as base64str, and skips the "base64," check below.
                LinkedHashMap<String, Object> result = new LinkedHashMap<>();
                result.put("status", true);
                result.put("path", imagePath);
                result.put("base64str", imgData);
                MouleUtil.successResult(uzModuleContext, result);
                return;
            }


            // For levels other than 0 the input must contain "base64,", and this is checked only
            // after the bitmap was already decoded.
            if (!imgData.contains("base64,")) {
                LinkedHashMap<String, Object> error = new LinkedHashMap<>();
                error.put("status", false);
                error.put("errMsg", "imgData error");
                MouleUtil.successResult(uzModuleContext, error);
                return;
            }

            //base64格式压缩
            singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Saves the bitmap decoded before queuing. quality is the field as read when
                    // the task runs, so a later call that changes the level before this task
                    // starts also changes this task's quality.
                    String imagePath = BitmapUtil.saveImage(bitmap, getFilePath(), quality, ".jpg");
                    LogUtil.logd("base64str 压缩：" + imagePath);
                    linkedHashMap.put("status", true);
                    linkedHashMap.put("path", imagePath);
                    // base64str is read back from the saved file, not taken from imgData.
                    linkedHashMap.put("base64str", UZUtility.bitmapToBase64(imagePath));
                    MouleUtil.successResult(uzModuleContext, linkedHashMap);
                    linkedHashMap.clear();
                }
            });
        } else {
            // Any type other than 0 treats imgData as a path.
            final String realPath = makeRealPath(imgData);

            //path格式压缩
            singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    //系统压缩
                    if (realPath.contains("android_asset")) {
                        // Asset files are re-encoded through saveImage at the field quality,
                        // keeping .png for png names and using .jpg otherwise.
                        String imgSuffix = ".jpg";
                        if (realPath.endsWith(".png")) {
                            imgSuffix = ".png";
                        }
                        String imagePath = BitmapUtil.saveImage(UZUtility.getLocalImage(realPath), getFilePath(), quality, imgSuffix);
                        linkedHashMap.put("status", true);
                        linkedHashMap.put("path", imagePath);
                        linkedHashMap.put("base64str", UZUtility.bitmapToBase64(imagePath));
                        MouleUtil.successResult(uzModuleContext, linkedHashMap);
                        linkedHashMap.clear();
                    } else {
                        String imagePath = "";
                        // This is the same single-file Luban call as in jsmethod_compression, but
                        // here any Exception is caught and its message is sent as errMsg with
                        // status false.
                        try {
                            LogUtil.logd("file.exists: " + new File(realPath).exists());
                            //压缩jpeg/jpg格式
                            List<File> file = Luban.with(context())
                                    .quality(quality)
                                    .load(new File(realPath))
                                    .setTargetDir(getFilePath())
                                    .get();

                            imagePath = file.get(0).getPath();
                        } catch (Exception e) {
                            linkedHashMap.put("status", false);
                            linkedHashMap.put("errMsg", e.getMessage());
                            MouleUtil.successResult(uzModuleContext, linkedHashMap);
                            linkedHashMap.clear();
                            e.printStackTrace();
                            return;
                        }

                        linkedHashMap.put("status", true);
                        linkedHashMap.put("path", imagePath);
                        linkedHashMap.put("base64str", UZUtility.bitmapToBase64(imagePath));
                        MouleUtil.successResult(uzModuleContext, linkedHashMap);
                        linkedHashMap.clear();
                    }
                }
            });
        }

    }


    /**
     * Returns null when either path is empty; otherwise it asks the old file to move and returns a
     * File for newFilePath.
     */
    private File renameFile(String filePath, String newFilePath) {

        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        if (TextUtils.isEmpty(newFilePath)) {
            return null;
        }

        File file = new File(filePath);
        file.renameTo(new File(newFilePath));
        return new File(newFilePath);
    }


    /**
     * 根据 value 旋转或翻转图片(Matrix)
     */
    public void jsmethod_orientation(final UZModuleContext uzModuleContext) {
        String path = uzModuleContext.optString("path");
        final int value = uzModuleContext.optInt("value");
        final String realPath = UZUtility.makeRealPath(path, getWidgetInfo());

        // The suffix follows the real path: .png only for names ending in .png, and .jpg for
        // everything else.
        String imgSuffix = ".jpg";
        if (realPath.endsWith(".png")) {
            imgSuffix = ".png";
        }

        final String type = imgSuffix;
        final Bitmap bitmap = UZUtility.getLocalImage(realPath);

        LogUtil.logd("[orientation] realPath === " + realPath);
        LogUtil.logd("[orientation] value === " + value);


        int degree = 0;
        boolean isConvert = false;
        // Values 1, 2 and 3 rotate by 180, -90 and 90 degrees without the flag. Values 4, 5, 6 and
        // 7 set isConvert with 0, 180, -90 and 90 degrees. Any other value leaves 0 degrees and no
        // flag.
        switch (value) {
            case 2:
                isConvert = false;
                degree = -90;
                break;
            case 3:
                isConvert = false;
                degree = 90;
                break;
            case 1:
                isConvert = false;
                degree = 180;
                break;
            case 4:
                isConvert = true;
                degree = 0;
                break;
            case 7:
                isConvert = true;
                degree = 90;
                break;
            case 6:
                isConvert = true;
                degree = -90;
                break;
            case 5:
                isConvert = true;
                degree = 180;
                break;
        }

       // Copied into finals so the anonymous Runnable can capture them.
       final int finalDegree = degree;
        final boolean finalIsConvert = isConvert;


        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap mBitmap2 = BitmapUtil.rotateBitmapByDegree(bitmap, finalDegree, finalIsConvert);
                // Saved at quality 100 with the suffix chosen from the source name.
                String imagePath = BitmapUtil.saveImage(mBitmap2, getFilePath(), 100, type);

                LogUtil.logd("[orientation] result === " + imagePath);

                linkedHashMap.put("path", imagePath);
                MouleUtil.successResult(uzModuleContext, linkedHashMap);
                linkedHashMap.clear();
            }
        });
    }

    /**
     * 圆角
     *
     * @param uzModuleContext jsparam
     */
    public void jsmethod_cornerRadius(UZModuleContext uzModuleContext) {
        cornerRadiusContext = uzModuleContext;

        String path = cornerRadiusContext.optString("path");
        // The radius defaults to 5 and is passed as given to getRoundedCornerBitmap.
        final int value = cornerRadiusContext.optInt("value", 5);
        final Bitmap bitmap = UZUtility.getLocalImage(UZUtility.makeRealPath(path, getWidgetInfo()));

        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap mBitmap = BitmapUtil.getRoundedCornerBitmap(bitmap, value);
                // Always saved as .png at quality 100, whatever the source type.
                String imagePath = BitmapUtil.saveImage(mBitmap, getFilePath(), 100, ".png");
                linkedHashMap.put("path", imagePath);
                MouleUtil.successResult(uzModuleContext, linkedHashMap);
                linkedHashMap.clear();
            }
        });
    }

    /**
     * 改变图片大小
     */
    public void jsmethod_changeSize(UZModuleContext uzModuleContext) {
        changeSizeContext = uzModuleContext;
        String path = changeSizeContext.optString("path");
        JSONObject jsonObject = changeSizeContext.optJSONObject("size");
        // Each missing dimension defaults to 100. A missing "size" object makes jsonObject null
        // here, and both dimensions then default.
        final int width = jsonObject != null ? jsonObject.optInt("w", 100) : 100;
        final int height = jsonObject != null ? jsonObject.optInt("h", 100) : 100;
        String realPath = UZUtility.makeRealPath(path, getWidgetInfo());
        // The suffix follows the source name, as in orientation.
        String imgSuffix = ".jpg";
        if (realPath.endsWith(".png")) {
            imgSuffix = ".png";
        }
        final String type = imgSuffix;

        LogUtil.logd("[changeSize] realPath === " + realPath);

        // Decoded on the calling thread before the resize is queued.
        final Bitmap bitmap = UZUtility.getLocalImage(realPath);

        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap mBitmap = BitmapUtil.resizeImage(bitmap, width, height);
                // Saved at quality 100 with the source's suffix.
                String imagePath = BitmapUtil.saveImage(mBitmap, getFilePath(), 100, type);
                linkedHashMap.put("path", imagePath);
                MouleUtil.successResult(uzModuleContext, linkedHashMap);
                linkedHashMap.clear();
            }
        });
    }

    /**
     * Runs on the calling thread with no executor; it reads the file at the real path and returns
     * its base64 under "base64".
     */
    public void jsmethod_getBase64(UZModuleContext uzModuleContext) {
        String path = uzModuleContext.optString("path");
        String realPath = UZUtility.makeRealPath(path, getWidgetInfo());

        String base64 = UZUtility.bitmapToBase64(realPath);
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        result.put("base64", base64);
        MouleUtil.successResult(uzModuleContext, result);
    }

    /**
     * 批量压缩
     */

    public void jsmethod_compressImages(UZModuleContext uzModuleContext) {
        // maxSize defaults to 0 when absent and is multiplied by 1024 for ignoreBy, so 200 passes
        // 204800.
        final int compressedImageMaxSize = uzModuleContext.optInt("maxSize");

        final double quality = uzModuleContext.optDouble("quality", 0.80);
        // A quality of 0.8 gives 80; the cast drops any fraction.
        final int compressedImageQuality = (int) (quality * 100);
        final JSONArray array = uzModuleContext.optJSONArray("images"); //要压缩的图片数组
        final String fileType = uzModuleContext.optString("fileType", "jpeg");
        // Lets Luban skip empty paths and names ending in .gif, in any letter case.
        final CompressionPredicate filter = new CompressionPredicate() {
            @Override
            public boolean apply(String path) {
                return (!TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif"));
            }
        };

        // A missing or empty images array sends no callback at all.
        if (array != null && array.length() > 0) {
            final List<String> originalImages = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Keeps the input order so the listener's index maps back to the original path.
                originalImages.add(array.optString(i));
            }

            // 清掉上一次批量压缩的结果
            compressResults.clear();

            //=====================================第三方压缩=====================================
            final OnCompressListener compressListener = new OnCompressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int i, File file) {
                    LogUtil.logd("compressImages onSuccess: i=== " + i + "; file ===" + file);
                    // An empty output path falls back to the original input path for that index.
                    if (TextUtils.isEmpty(file.getPath())) {
                        compressResults.add(originalImages.get(i));
                    } else {
                        compressResults.add(file.getPath());
                    }

                    // The result is sent once the list holds as many entries as the input array.
                    // Entries are appended in callback order, so their positions need not match
                    // the input indexes.
                    if (compressResults.size() == array.length()) {
                        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
                        result.put("status", true);
                        result.put("compressResults", compressResults);
                        MouleUtil.successResult(uzModuleContext, result);
                    }
                }

                @Override
                public void onError(int i, Throwable throwable) {
                    LogUtil.logd("compressImages onError: i=== " + i + "; error ===" + throwable);
                    // A failed image keeps its original path and still counts toward the total, so
                    // one error does not stop the batch from being reported.
                    compressResults.add(originalImages.get(i));
                    if (compressResults.size() == array.length()) {
                        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
                        result.put("status", true);
                        result.put("compressResults", compressResults);
                        MouleUtil.successResult(uzModuleContext, result);
                    }
                }
            };

            // launch starts the batch asynchronously and returns at once; results arrive only
            // through compressListener.
            Luban.with(context())
                    .load(originalImages)
                    .ignoreBy(compressedImageMaxSize * 1024)
                    .quality(compressedImageQuality)
                    .setTargetDir(getFilePath())
                    .filter(filter)
                    .setCompressListener(compressListener).launch();

        }
    }

    /**
     * Creates the imageTools folder with mkdir when it is missing and returns the same path each
     * time; every save calls it first so the folder exists before writing.
     */
    public String getFilePath() {
        File fileDir = new File(filePath);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }

        return filePath;
    }

}
