/*
 * Lets web-view script pick or capture images and videos and preview image URLs, with each call
 * reported back as a JSON result. jsmethod_chooseImage and jsmethod_chooseVideo either go straight
 * to camera or album when sourceType holds exactly one entry, or show a two-action dialog. Either
 * route starts an activity with a request code, and onActivityResult turns the returned files into
 * JSON for the context stored in uzContext. imagePath and videoPath name the capture target before
 * launch and are read back on return. The constructor sets up the selector's image engine and the
 * image loader whose authImageDownloader jsmethod_previewImage later reuses.
 */
package com.dorrobex.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import com.dorrobex.CameraActivity;
import com.dorrobex.glide.Glide;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.skyline.widget.dialog.ActionDialog;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import os.arvin.selector.SelectorHelper;
import os.arvin.selector.data.Media;
import os.arvin.selector.data.MediaType;
import os.arvin.selector.data.SelectorParams;
import os.arvin.selector.engines.ImageEngine;
import os.arvin.selector.uis.SelectorActivity;

public class MediaPicker extends UZModule {

    private String TYPE_VIDEO = "video";
    private String TYPE_IMAGE = "image";

    /**
     * The request code is how onActivityResult tells flows apart. REQUEST_CODE_IMAGE_CUSTOM is
     * shared by the custom camera and the image album picker.
     */
    private int REQUEST_CODE_IMAGE = 1;
    public static final int REQUEST_CODE_IMAGE_CUSTOM = 3;
    private int REQUEST_CODE_VIDEO = 2;
    private int REQUEST_CODE_VIDEO_SHOOT = 10000;

    /**
     * Overwritten by every choose call, so a result is always delivered to the most recent
     * caller's context.
     */
    private UZModuleContext uzContext;
    /**
     * Set by takePhoto just before launching a camera. It stays non-null until that capture is
     * reported.
     */
    private File imagePath = null;
    private File videoPath = null;

    private Bitmap bitmap;

    /**
     * Shared with the ImageLoader configuration, so the token set on it in jsmethod_previewImage
     * applies to later loader downloads.
     */
    private AuthImageDownloader authImageDownloader;

    public static enum CameType {
        SYSTEM, CUSTOM
    }

    ImageEngine imageEngine;

    /**
     * The selector activity loads its thumbnails through this engine. Glide gets the application
     * context rather than the module's context.
     */
    private void initImageEngine() {
        imageEngine = new ImageEngine() {

            @Override
            public void loadImage(ImageView imagView, Uri imageUri) {
                Glide.with(context().getApplicationContext()).load(imageUri).into(imagView);
            }
        };
        SelectorHelper.init(imageEngine);
    }

    public MediaPicker(UZWebView webView) {
        super(webView);
        initImageEngine();
        initImageLoader();
    }

    /**
     * Configures the process-wide ImageLoader singleton with three worker threads below normal
     * priority. LIFO order serves the newest requests first, and memory-cached bitmaps are bounded
     * to 480x800.
     */
    public void initImageLoader() {
        authImageDownloader = new AuthImageDownloader(context());

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context())
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSizePercentage(13)
                .memoryCacheSize(2 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(authImageDownloader)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Starts the in-app camera, giving it the absolute output path, the watermark settings and the
     * mirror flag. Its result arrives under REQUEST_CODE_IMAGE_CUSTOM, the same code the album
     * picker uses.
     */
    public void openCamera(CameraActivity.WaterMarkInfo info, File file, boolean mirror) {
        Intent intent = new Intent(context(), CameraActivity.class);
        intent.putExtra("output", file.getAbsolutePath());
        intent.putExtra(CameraActivity.WM_TAG, info);
        intent.putExtra(CameraActivity.USE_MIRROR, mirror);
        startActivityForResult(intent, REQUEST_CODE_IMAGE_CUSTOM);
    }

    public void jsmethod_chooseImage(final UZModuleContext moduleContext) {
        uzContext = moduleContext;
        // A capture that never came back must not be taken for this call's result.
        imagePath = null;
        // count defaults to 9 and only limits the album picker's selection size. A camera capture
        // always yields one file.
        final int count = moduleContext.optInt("count", 9);
        JSONArray sourceType = moduleContext.optJSONArray("sourceType");
        JSONObject object = moduleContext.optJSONObject("watermark");
        boolean mirror = moduleContext.optBoolean("mirror");

        // Created even when no watermark object is passed, in which case the camera receives an
        // info whose fields keep their defaults.
        final CameraActivity.WaterMarkInfo info = new CameraActivity.WaterMarkInfo();

        if (object != null) {
            info.text = object.optString("text");
            // Missing color falls back to "#fff", and missing alpha to 0.5.
            info.color = UZUtility.parseCssColor(object.optString("color", "#fff"));
            info.position = object.optInt("position");
            info.font = object.optInt("font");
            info.alpha = (float) object.optDouble("alpha", 0.5);
        }

        // Only a one-element sourceType skips the dialog. A single entry other than "camera" or
        // "album" matches no case, so nothing starts and no callback is sent. A null, empty or
        // longer array shows the dialog.
        if (sourceType != null && sourceType.length() == 1) {
            String cameType = sourceType.optString(0);
            switch (cameType) {
                case "camera":
                    takePhoto(CameType.CUSTOM, info, mirror);
                    break;
                case "album":
                    Intent intent = new Intent(context(), SelectorActivity.class);
                    SelectorParams params = new SelectorParams();
                    params.mediaType = MediaType.IMAGE;
                    params.chooseSize = count;
                    intent.putExtra(SelectorActivity.KEY_PARAMS, params);
                    startActivityForResult(intent, REQUEST_CODE_IMAGE_CUSTOM);
                    break;
            }
        } else {
            final ActionDialog dialog = new ActionDialog(context());
            // Action order fixes the positions checked below: 0 takes a photo, 1 opens the album.
            dialog.setActions(new String[]{context().getResources().getString(R.string.media_picker_take_photo), context().getResources().getString(R.string.media_picker_album)});
            dialog.setCancelVisible(true);
            dialog.setEventListener(new ActionDialog.OnEventListener() {
                @Override
                public void onActionItemClick(ActionDialog actionDialog, ActionDialog.ActionItem actionItem, int position) {
                    if (position == 1) {
                        Intent intent = new Intent(context(), SelectorActivity.class);
                        SelectorParams params = new SelectorParams();
                        params.mediaType = MediaType.IMAGE;
                        params.chooseSize = count;
                        intent.putExtra(SelectorActivity.KEY_PARAMS, params);
                        startActivityForResult(intent, REQUEST_CODE_IMAGE_CUSTOM);
                    }
                    if (position == 0) {
                        takePhoto(CameType.CUSTOM, info, mirror);
                    }
                }

                @Override
                public void onCancelItemClick(ActionDialog actionDialog) {

                }
            });
            dialog.show();
        }
    }

    /**
     * The target file is named from the current milliseconds, as <millis>.jpg, under the app
     * cache's MediaPicker/images folder. It is stored in imagePath so onActivityResult can
     * recognise a capture.
     */
    public void takePhoto(CameType type, CameraActivity.WaterMarkInfo info, boolean mirror) {
        String rootPath = context().getCacheDir().getAbsolutePath();
        String path = System.currentTimeMillis() + ".jpg";
        imagePath = new File(rootPath + "/MediaPicker/images/", path);

        // The folder is created up front so the camera has a place to write the file.
        if (!imagePath.getParentFile().exists()) {
            imagePath.getParentFile().mkdirs();
        }

        switch (type) {
            case SYSTEM:
                Intent intent1 = new Intent(
                        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // The SYSTEM branch hands the camera a Uri built by UZUtility.getUriForFile. Its
                // result comes back under REQUEST_CODE_IMAGE.
                intent1.putExtra("return-data", true);
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, UZUtility.getUriForFile(context(), imagePath));
                startActivityForResult(intent1, REQUEST_CODE_IMAGE);
                break;
            case CUSTOM:
                openCamera(info, imagePath, mirror);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both image codes are handled alike. Cancelled or failed activities fall through every
        // branch without a callback.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_CODE_IMAGE || requestCode == REQUEST_CODE_IMAGE_CUSTOM)) {

            List<Media> list = SelectorHelper.getMediaDataFromIntent(data);
            boolean isOriginalImage = SelectorHelper.getMediaIsOriginalImage(data);
            Log.d("xDebug >>>", "isOriginalImage: " + isOriginalImage);

            JSONObject result = new JSONObject();
            JSONArray array = new JSONArray();

            // A non-null imagePath marks this result as a capture, which is the only thing
            // separating it from an album pick under the shared code. The parsed list is then
            // ignored.
            if (imagePath != null) {
                File file = imagePath;
                Log.d("xDebug >>>", "file: " + file.getAbsolutePath());

                JSONObject object = new JSONObject();
                try {
                    object.put("fileName", file.getName());
                    object.put("filePath", file.getAbsolutePath());
                    // length() gives 0 if the camera wrote no file.
                    object.put("fileSize", file.length());

                    // A thumbnail is made only when the caller asked for one and the file exists.
                    // If compressBmp returns null, put removes the key, so thumbPath is simply
                    // absent.
                    if (uzContext.optBoolean("returnThumbnail") && file.exists()) {
                        object.put("thumbPath", compressBmp(file.getAbsolutePath(), generateFilePath()));
                    }
                    array.put(object);
                    result.put("localIds", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Called even when building the JSON threw, in which case the result may lack
                // localIds.
                uzContext.success(result, false);

                // Cleared so a later album result under the same code is not mistaken for this
                // capture.
                imagePath = null;
                return;
            }

            try {
                // A null or empty selection sends no callback. An exception partway through the
                // loop drops the whole result.
                if (list != null && list.size() > 0) {
                    for (Media media : list) {
                        // Each selected Media's Uri is resolved to a file path so size and
                        // thumbnail can be read from disk.
                        File file = new File(UriUtils.getPathForUri(context(), media.getUri()));
                        Log.d("xDebug >>>", "file: " + file.getAbsolutePath());

                        JSONObject object = new JSONObject();
                        object.put("fileName", file.getName());
                        object.put("filePath", file.getAbsolutePath());
                        object.put("fileSize", file.length());

                        if (uzContext.optBoolean("returnThumbnail") && file.exists()) {
                            object.put("thumbPath", compressBmp(file.getAbsolutePath(), generateFilePath()));
                        }
                        array.put(object);
                    }
                    result.put("localIds", array);
                    uzContext.success(result, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Video album picks are limited to one item, so only the first entry is reported.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_VIDEO) {
            List<Media> list = SelectorHelper.getMediaDataFromIntent(data);
            SelectorHelper.getMediaIsOriginalImage(data);

            if (list != null && list.size() > 0) {
                Media media = list.get(0);
                File videoFile = new File(UriUtils.getPathForUri(context(), media.getUri()));

                MediaMetadataRetriever retr = new MediaMetadataRetriever();
                String path = null;

                JSONObject object = new JSONObject();
                try {
                    path = videoFile.getAbsolutePath();
                    retr.setDataSource(path);  //path是上面获取到的视频地址

                    object.put("filePath", path);
                    // Duration metadata is in milliseconds and is cut to whole seconds, e.g. 15800
                    // becomes 15. A missing value makes valueOf throw NumberFormatException, which
                    // is caught, and no callback is sent.
                    object.put("duration", Long.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
                    object.put("size", new File(path).length());
                    object.put("height", Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
                    object.put("width", Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));

                    uzContext.success(object, false);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reports the file that shootVideo stored in videoPath, with the same metadata fields as
        // an album video.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_VIDEO_SHOOT) {
            File videoFile = videoPath;
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            String path = null;

            JSONObject object = new JSONObject();
            try {
                path = videoFile.getAbsolutePath();
                retr.setDataSource(path);  //path是上面获取到的视频地址

                object.put("filePath", path);
                object.put("duration", Long.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
                object.put("size", new File(path).length());
                object.put("height", Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
                object.put("width", Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));

                uzContext.success(object, false);
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds <millis>.jpg under the cache's thumb folder and creates the folder if needed. The
     * file itself is written later by compressBmp.
     */
    public String generateFilePath() {
        File file = new File(context().getCacheDir() + "/thumb/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Decodes the full image and re-encodes it as JPEG at quality 20 into fullPath. Returns null
     * when the source cannot be decoded or the output cannot be opened, and fullPath otherwise.
     */
    public String compressBmp(String path, String fullPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);

        if (bitmap == null) {
            return null;
        }

        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, new FileOutputStream(fullPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        return fullPath;
    }

    public void jsmethod_chooseVideo(final UZModuleContext moduleContext) {
        uzContext = moduleContext;
        // maxDuration defaults to 15 and is only used as the system recorder's duration limit.
        final int duration = moduleContext.optInt("maxDuration", 15);
        JSONArray sourceType = moduleContext.optJSONArray("sourceType");

        // Same routing as jsmethod_chooseImage: one entry picks the source directly, anything else
        // shows the dialog. The album branch allows a single video.
        if (sourceType != null && sourceType.length() == 1) {
            String cameType = sourceType.optString(0);
            switch (cameType) {
                case "camera":
                    shootVideo(duration);
                    break;
                case "album":
                    Intent intent = new Intent(context(), SelectorActivity.class);
                    SelectorParams params = new SelectorParams();
                    params.mediaType = MediaType.VIDEO;
                    params.chooseSize = 1;
                    intent.putExtra(SelectorActivity.KEY_PARAMS, params);
                    startActivityForResult(intent, REQUEST_CODE_VIDEO);
                    break;
            }
        } else {
            final ActionDialog dialog = new ActionDialog(context());
            // Position 0 records a video and position 1 opens the video album.
            dialog.setActions(new String[]{context().getResources().getString(R.string.media_picker_take_photo), context().getResources().getString(R.string.media_picker_album)});
            dialog.setCancelVisible(true);
            dialog.setEventListener(new ActionDialog.OnEventListener() {
                @Override
                public void onActionItemClick(ActionDialog actionDialog, ActionDialog.ActionItem actionItem, int position) {
                    if (position == 1) {
                        Intent intent = new Intent(context(), SelectorActivity.class);
                        SelectorParams params = new SelectorParams();
                        params.mediaType = MediaType.VIDEO;
                        params.chooseSize = 1;
                        intent.putExtra(SelectorActivity.KEY_PARAMS, params);
                        startActivityForResult(intent, REQUEST_CODE_VIDEO);
                    }
                    if (position == 0) {
                        shootVideo(duration);
                    }
                }

                @Override
                public void onCancelItemClick(ActionDialog actionDialog) {

                }
            });
            dialog.show();
        }
    }

    /**
     * Records through the system camera app into <millis>.mp4 under MediaPicker/videos in the
     * cache. videoPath is set before launch so the REQUEST_CODE_VIDEO_SHOOT result can find the
     * file.
     */
    public void shootVideo(int duration) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);//0为低质量，1为高质量
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, duration);//时长限制

        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 100 * 1024 * 1024L);//限制为100MB

        String rootPath = context().getCacheDir().getAbsolutePath();
        String path = System.currentTimeMillis() + ".mp4";
        videoPath = new File(rootPath + "/MediaPicker/videos/", path);

        if (!videoPath.getParentFile().exists()) {
            videoPath.getParentFile().mkdirs();
        }

        // The output Uri is built the same way as for still captures.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UZUtility.getUriForFile(context(), videoPath));
        startActivityForResult(intent, REQUEST_CODE_VIDEO_SHOOT);
    }

    /**
     * Shows a zoomable gallery of image URLs. The access token and cookies feed both the shared
     * downloader and a freshly initialised preview loader on every call.
     */
    public void jsmethod_previewImage(final UZModuleContext moduleContext) {
        String token = moduleContext.optString("yht_access_token");
        String cookies = moduleContext.optString("cookies");

        authImageDownloader.setRequestToken(token);
        ZoomMediaLoader.getInstance().init(new PreViewImageLoader(cookies, token));

        List<PreviewImageInfo> list = new ArrayList<>();
        JSONArray array = moduleContext.optJSONArray("urls");
        String current = moduleContext.optString("current");
        // Defaults to 0 when no URL matches current. With duplicates the last match wins, e.g.
        // urls [a, b, a] with current a gives index 2.
        int index = 0;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String path = array.optString(i);

                Log.i("xDebug", "preview path: " + path.replace("https://", ""));
                list.add(new PreviewImageInfo(path));
                if (path.equals(current)) {
                    index = i;
                }
            }
        }

        if (list.size() > 0) {
            // The module context is cast to Activity to launch the gallery.
            GPreviewBuilder.from((Activity) context())
                    .setData(list)
                    .setCurrentIndex(index)
                    .setSingleFling(true)
                    .setDrag(true)
                    .setType(GPreviewBuilder.IndicatorType.Dot)//指示器类型
                    .start();//启动

            // Success is reported as soon as the gallery is started, not when it closes. No URLs
            // gives status false.
            callbackForPreview(moduleContext, true);
        } else {
            callbackForPreview(moduleContext, false);
        }
    }

    /**
     * Wraps the boolean in {"status": ...} and delivers it through the given context rather than
     * the stored uzContext.
     */
    public void callbackForPreview(final UZModuleContext moduleContext, boolean status) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", status);
            moduleContext.success(result, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
