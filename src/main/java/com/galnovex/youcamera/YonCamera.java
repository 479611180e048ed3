/*
 * Bridges script calls to native camera, preview, image-edit and video-preview screens: each
 * jsmethod_ method reads its options from the UZModuleContext, packs them into an Intent and
 * starts the matching activity. Results come back through onActivityResult, which builds a JSON
 * object with type, path and fileSize from the returned path and hands it to a saved context. That
 * context is the one from jsmethod_openCamera, or the one from jsmethod_imageEdit when the editor
 * reports an edit-only run, so the matching launch call must have stored it before its result
 * arrives. Video thumbnails are written as JPEGs under the cache directory: on a background thread
 * for jsmethod_getVideoThumbnail, and on the calling thread for a recorded video.
 */
package com.galnovex.youcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dorrobex.cameralibrarycustomed.CameraActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;
import com.vachel.editor.PictureEditActivity;
import com.galnovex.youcamera.data.MediaData;
import com.galnovex.youcamera.utils.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YonCamera extends UZModule {

    /**
     * The camera is started under this code and answers under it with the result of its last
     * step; CameraActivity.REQUEST_CODE tells which step that was.
     */
    private static final int CAMERA_REQUEST_CODE = 100;

    /**
     * Suffixes are checked in this order by isImage, which returns an index into this array, so
     * reordering it changes the values callers get.
     */
    public String[] IMAGE_FORMATS = {
            "png", "gif", "jpeg", "jpg", "svg", "webp", "bmp"
    };
    /**
     * Context of the last jsmethod_openCamera call; onActivityResult reports both camera results
     * and video-preview results to it.
     */
    private UZModuleContext uzContext;
    /**
     * Context of the last jsmethod_imageEdit call, used only when the editor's result carries
     * result_only_edit set to true.
     */
    private UZModuleContext mImageEditUZContext;

    public YonCamera(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_openCamera(UZModuleContext moduleContext) {
        this.uzContext = moduleContext;
        Intent intent = new Intent(context(), CameraActivity.class);
        // 水印
        JSONObject watermark = moduleContext.optJSONObject("watermark");
        // The watermark extras are added only when a watermark object is given, so otherwise the
        // camera receives none of these keys; missing fields fall back to the defaults passed to
        // each opt call.
        if (watermark != null) {
            intent.putExtra("watermark_text", watermark.optString("text"));
            intent.putExtra("watermark_color", UZUtility.parseCssColor(watermark.optString("color", "#FFF")));
            intent.putExtra("watermark_size", watermark.optInt("size", 18));
            intent.putExtra("watermark_font", watermark.optInt("font", 0xFFFFFFFF));
            intent.putExtra("watermark_position", watermark.optInt("position", 5));
        }
        // These four options are always sent, with 15, 0, true and false used when the script
        // omits them.
        intent.putExtra("record_duration", moduleContext.optInt("recordSecond", 15));
        intent.putExtra("shoot_mode", moduleContext.optInt("shootMode", 0));
        intent.putExtra("use_edit", moduleContext.optBoolean("isEditImage", true));
        intent.putExtra("use_mirror", moduleContext.optBoolean("mirror", false));
        // The captured media comes back through onActivityResult and is reported to uzContext.
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    /**
     * Only the exact lowercase string "video" gives VIDEO; null, empty, "Video" or any other value
     * gives IMAGE.
     */
    public MediaData.MediaType getMediaType(String type) {
        if (!TextUtils.isEmpty(type) && type.equals("video")) {
            return MediaData.MediaType.VIDEO;
        } else {
            return MediaData.MediaType.IMAGE;
        }
    }

    /**
     * Returns the index in IMAGE_FORMATS of the first suffix that the lowercased url ends with, or
     * -1. For "A.JPG" the match is "jpg", so it returns 3; the test is on the bare suffix, so
     * "xpng" with no dot also returns 0.
     */
    public int isImage(String url) {
        for (int i = 0; i < IMAGE_FORMATS.length; i++) {
            if (url.toLowerCase().endsWith(IMAGE_FORMATS[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds one MediaData per entry of the paths array, turning each url into a real path and
     * mapping its type with getMediaType, then opens the preview at selectedIndex without waiting
     * for a result.
     */
    public void jsmethod_openPreview(UZModuleContext moduleContext) {
        JSONArray datas = moduleContext.optJSONArray("paths");
        Intent intent = new Intent(context(), UniversalPreviewActivity.class);
        List<MediaData> mediaDatas = new ArrayList<>();
        for (int i = 0; i < datas.length(); i++) {
            JSONObject data = datas.optJSONObject(i);
            MediaData mediaData = new MediaData();
            mediaData.path = moduleContext.makeRealPath(data.optString("url"));
            mediaData.mediaType = getMediaType(data.optString("type"));
            mediaDatas.add(mediaData);
        }
        // The ArrayList is Serializable, and so are its MediaData elements, which lets the whole
        // list travel as a single Intent extra.
        intent.putExtra("mediaData", (Serializable) mediaDatas);
        intent.putExtra("selected_index", moduleContext.optInt("selectedIndex"));
        startActivity(intent);
    }

    /**
     * Opens the picture editor on the image file with only_edit set; imagePath is where the editor
     * is told to save.
     */
    public void jsmethod_imageEdit(UZModuleContext moduleContext) {
        mImageEditUZContext = moduleContext;
        String path = moduleContext.makeRealPath(moduleContext.optString("image"));
        String touth = moduleContext.makeRealPath(moduleContext.optString("imagePath"));
        Intent intent = new Intent(context(), PictureEditActivity.class);
        Uri imageUri = Uri.fromFile(new File(path));
        intent.putExtra("image_save_uri", touth);
        intent.putExtra("image_uri", imageUri);
        intent.putExtra("only_edit", true);
        JSONObject watermark = moduleContext.optJSONObject("watermark");
        if (watermark != null) {
            intent.putExtra(PictureEditActivity.TAG_WATERMARK_TEXT, watermark.optString("text"));
            intent.putExtra(PictureEditActivity.TAG_WATERMARK_COLOR, UZUtility.parseCssColor(watermark.optString("color", "#FFF")));
            intent.putExtra(PictureEditActivity.TAG_WATERMARK_SIZE, watermark.optInt("size", 18));
        }
        // onActivityResult tests for this same code to recognise editor results.
        startActivityForResult(intent, 10003);
    }

    public void jsmethod_videoPreview(UZModuleContext moduleContext) {
        Intent intent = new Intent(context(), VideoPreviewActivity.class);
        intent.putExtra("video_preview_url", moduleContext.makeRealPath(moduleContext.optString("videoPath")));
        intent.putExtra(VideoPreviewActivity.PREVIEW_TAG, true);
        // The result arrives in the VIDEO_REQUEST_CODE branch of onActivityResult.
        startActivityForResult(intent, VideoPreviewActivity.VIDEO_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == CAMERA_REQUEST_CODE) {
            // A camera result is relabelled with CameraActivity.REQUEST_CODE, so the code-based
            // branches below handle it as whichever step that code names.
            requestCode = CameraActivity.REQUEST_CODE;
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 10003) {
            String path = intent.getStringExtra("result_image_save_path");
            boolean onlyEdit = intent.getBooleanExtra("result_only_edit", false);
            JSONObject json = new JSONObject();
            try {
                json.put("type", "image");
                File file = new File(path);
                json.put("fileSize", file.length());
                if (path.indexOf("file://") != -1) {
                    path = path.replace("file://", "");
                }
                json.put("path", path);
                // The editor's result_only_edit flag picks the context: true answers the
                // jsmethod_imageEdit caller, while false or absent answers uzContext.
                if (onlyEdit) {
                    mImageEditUZContext.success(json, false);
                } else {
                    uzContext.success(json, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Video result, reported to uzContext. If createThumbNail returns null, JSONObject.put
        // removes the key, so videoThumbnailPath is then missing from the JSON.
        if (resultCode == Activity.RESULT_OK && requestCode == VideoPreviewActivity.VIDEO_REQUEST_CODE) {
            String path = intent.getStringExtra(VideoPreviewActivity.VIDEO_RECORD_RESULT_PATH);
            JSONObject json = new JSONObject();
            try {
                json.put("type", "video");
                json.put("path", path);

                File file = new File(path);
                json.put("fileSize", file.length());
                json.put("videoThumbnailPath", createThumbNail(path));
                uzContext.success(json, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Extracts the frame and writes the JPEG on a new thread, then answers through callback with
     * the thumbnail path. The answer is an empty string when the path is empty, the frame can't be
     * read or the file can't be opened. The parameter hides the uzContext field, so the camera's
     * context is not touched here.
     */
    public void jsmethod_getVideoThumbnail(final UZModuleContext uzContext) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = uzContext.makeRealPath(uzContext.optString("videoPath"));
                if (TextUtils.isEmpty(path)) {
                    callback(uzContext, "");
                    return;
                }
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                Bitmap bitmap;
                try {
                    // Network schemes go through the overload that takes a headers map, here an
                    // empty one; any other path is opened as a local file.
                    if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("widevine://")) {
                        mmr.setDataSource(path, new HashMap<String, String>());
                    } else {
                        mmr.setDataSource(path);
                    }
                    bitmap = mmr.getFrameAtTime(0);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    bitmap = null;
                }
                if (bitmap != null) {
                    OutputStream os = null;
                    try {
                        // Each thumbnail gets a new name from the current time in milliseconds
                        // under cache/videos/thumbnail. The folder is created first because
                        // FileOutputStream does not create missing directories.
                        File file = new File(context().getCacheDir(), "/videos/thumbnail/thumb_" + System.currentTimeMillis() + ".jpg");
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        os = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                        callback(uzContext, file.getAbsolutePath());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        callback(uzContext, "");
                    }
                } else {
                    callback(uzContext, "");
                }
            }
        }).start();
    }

    /**
     * Returns the path of a 200 by 200 center-cropped JPEG of a video frame, or null when no frame
     * could be read or the file couldn't be opened. MediaStore.Video.Thumbnails.MICRO_KIND has the
     * same value as the Images constant that ImageUtil tests, so its crop branch is taken.
     */
    public String createThumbNail(String filePath) {
        Bitmap bitmap = com.galnovex.youcamera.utils.ImageUtil.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND);
        if (bitmap != null) {
            try {
                File file = new File(context().getCacheDir(), "/videos/thumbnail/thumb_" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                OutputStream os = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                return file.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Answers the given context with {"thumbnailPath": path}; failures are signalled by passing an
     * empty path.
     */
    public void callback(UZModuleContext uzContext, String path) {
        JSONObject object = new JSONObject();
        try {
            object.put("thumbnailPath", path);
            uzContext.success(object, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
