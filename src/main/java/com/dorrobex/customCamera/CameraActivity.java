/*
 * Hosts a JCameraView capture screen launched from a script module call. The call's max count,
 * quality and edit options are passed through Intent extras. The module context is kept in a
 * static field so the view's listener can report back. Complete sends the view's image list as
 * paths plus file size and pixel dimensions, while cancel sends only the event type. Images picked
 * in a media selector are appended to the view's list on return, and resume, pause and destroy are
 * forwarded to the view.
 */
package com.dorrobex.customCamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.dorrobex.customCamera.recycleView.ImageInfo;
import com.dorrobex.mediapicker.UriUtils;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.galnovex.cameralibrary.JCameraView;
import com.galnovex.cameralibrary.R;
import com.galnovex.cameralibrary.listener.ClickListener;
import com.galnovex.cameralibrary.listener.ErrorListener;
import com.galnovex.cameralibrary.listener.JCameraListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import os.arvin.selector.SelectorHelper;
import os.arvin.selector.data.Media;

public class CameraActivity extends Activity {

    private JCameraView jCameraView;
    private String outputPath;

    /**
     * onActivityResult accepts only selector results carrying this request code.
     */
    public static int REQUEST_CODE = 10  ;
    public static final int CHOSE_IMG_REQ = 10001;
    private static final String TAG_MAX_COUNT = "MAX_COUNT";
    private static final String TAG_IMG_QUALITY = "IMG_QUALITY";
    private static final String TAG_IMG_CAN_EDIT = "IMG_CAN_EDIT";

    /**
     * Static so the listener set up in onCreate can reach the context passed to start; a second
     * start replaces it, and later events then go to the newer caller.
     */
    private static UZModuleContext uzModuleContext;

    /**
     * Reads "max" (default 9) and "quality" (default 100) from the script arguments and copies
     * them, with canEdit, into extras for onCreate.
     */
    public static void start(Context context ,final UZModuleContext moduleContext){

        int count = moduleContext.optInt("max",9);
        int imgQuality = moduleContext.optInt("quality",100);
        boolean canEdit = moduleContext.optBoolean("canEdit");

        Intent intent = new Intent(context,CameraActivity.class);
        intent.putExtra(TAG_MAX_COUNT,count);
        intent.putExtra(TAG_IMG_QUALITY,imgQuality);
        intent.putExtra(TAG_IMG_CAN_EDIT,canEdit);
        context.startActivity(intent);
        // Assigned after startActivity; it is read only later, when the user completes or cancels
        // in the running screen.
        uzModuleContext = moduleContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fk_camera_layout);

        outputPath = getIntent().getStringExtra("output");
        // These defaults mirror those in start, so a launch without extras behaves the same.
        int count = getIntent().getIntExtra(TAG_MAX_COUNT,9);
        int imgQuality = getIntent().getIntExtra(TAG_IMG_QUALITY,100);
        boolean canEdit = getIntent().getBooleanExtra(TAG_IMG_CAN_EDIT,false);

        jCameraView = (JCameraView) findViewById(R.id.jcameraview);
        jCameraView.setMax(count);
        jCameraView.setCanEdit(canEdit);
        jCameraView.setImageQuality(imgQuality);
        //设置视频保存路径
        jCameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + File.separator
                + "JCamera");
        jCameraView.setFeatures(257);
        jCameraView.setMediaQuality(2000000);
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                // Only logs the width; nothing is sent to the script from here.
                Log.i("xDebug","bitmap : " + bitmap.getWidth());
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
            }

            @Override
            public void complete(ArrayList<ImageInfo> result) {
                // The result argument is ignored; the payload is rebuilt from
                // jCameraView.getImages(), which also holds gallery picks added in
                // onActivityResult.
                callbackWithComplete(uzModuleContext);
            }

            @Override
            public void cancel() {
                callbackWithCancel(uzModuleContext);
            }
        });

        jCameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
            }

            @Override
            public void AudioPermissionError() {
            }
        });

        // The left button finishes without calling callbackWithCancel, so the script receives no
        // event on that path.
        jCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }

    public void callbackWithCancel(UZModuleContext moduleContext) {
        // A null list makes callback emit only the eventType key.
        callback(moduleContext,"cancel",null);
    }

    public void callbackWithComplete(UZModuleContext moduleContext) {
        callback(moduleContext,"complete",jCameraView.getImages());
    }

    /**
     * Builds {eventType, result, pictures}: result lists raw paths and pictures lists per-file
     * objects. For example, one 2048x1536 photo named a.jpg gives result with its path and
     * pictures with one object holding filePath, fileSize, fileName "a.jpg", imgWidth 2048 and
     * imgHeight 1536.
     */
    public void callback(UZModuleContext moduleContext, String eventType, ArrayList<ImageInfo> images) {
        final JSONObject ret = new JSONObject();

        try {
            ret.put("eventType",eventType);
            if (null != images) {

                JSONArray jsonArray = new JSONArray();
                JSONArray pictures = new JSONArray();

                for( int i = 0 ;i<images.size(); i++ ){
                    jsonArray.put(images.get(i).imgPath);

                    JSONObject object = new JSONObject();
                    File file = new File(images.get(i).imgPath);
                    object.put("filePath",file.getAbsolutePath());
                    // File.length() is 0 for a missing file, and getImageSize then reports -1 for
                    // both sides because decoding fails.
                    object.put("fileSize",file.length());
                    object.put("fileName",file.getName());
                    ImageSize imageSize = getImageSize(file.getAbsolutePath());
                    object.put("imgWidth",imageSize.imgWidth);
                    object.put("imgHeight",imageSize.imgHeight);
                    pictures.put(object);
                }
                ret.put("result",jsonArray);
                ret.put("pictures",pictures);
            }
            moduleContext.success(ret,false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ImageSize getImageSize(String path) {
        ImageSize imageSize = new ImageSize();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the header is read, no pixel memory is allocated,
        // decodeFile returns null, and just outWidth and outHeight are filled.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        imageSize.imgWidth = options.outWidth;
        imageSize.imgHeight = options.outHeight;
        return imageSize;
    }


    @Override
    protected void onResume() {
        super.onResume();
        jCameraView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        jCameraView.onPause();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将从相册选中的图片加入列表
        if(requestCode == REQUEST_CODE && Activity.RESULT_OK == resultCode && null != data){
            List<Media> medias = SelectorHelper.getMediaDataFromIntent(data);
            if(medias != null && medias.size()>0){
                for (Media media : medias){

                    // Media URIs are turned into file paths so that picked entries carry an
                    // imgPath like captured ones.
                    ImageInfo imageInfo = new ImageInfo(UriUtils.getPathForUri(this,media.getUri()));

                    // Items are added straight into the view's list, so the adapter must be
                    // notified afterwards or it renders stale contents.
                    jCameraView.getImages().add(imageInfo);
                }
                jCameraView.getImageListAdapter().notifyDataSetChanged();
                jCameraView.updateUI();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        jCameraView.onDestroy();
    }



    /**
     * Inner, non-static holder for the bounds from getImageSize; each instance keeps a reference
     * to its activity.
     */
    public class ImageSize {
        public int imgWidth;
        public int imgHeight;
    }
}
