/*
 * Draws a hotspot as textured geometry inside the GL scene instead of as Android views.
 * initHotData reads path and type from stylearg, converts the yaw,pitch pairs in hotspot.locdata
 * into Cartesian points on the sphere stored in a direct FloatBuffer, presets UVs, and then either
 * creates a video plugin or queues the image. When the image arrives, onLoadingComplete adds a
 * PlayerEvent to the player's events list that uploads the texture and rebuilds the vertex buffer.
 * HotRender calls drawTexture for each render pass, and release frees the video plugin.
 */
package com.player.panoplayer.hotpot.view.Impl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.player.listener.IjkVideoPlugin;
import com.player.listener.SphereMath;
import com.player.data.panoramas.Hotspot;
import com.player.panoplayer.GLPlayerView;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.hotpot.view.AbsHotspotView;
import com.player.util.PLImageLoaderQueue;
import com.player.util.PLMath;
import com.player.util.QueueImageLoadingListener;
import com.player.util.TextureES;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class HotpotGraphicStyleView extends AbsHotspotView implements QueueImageLoadingListener {
    private static final String TAG = HotpotGraphicStyleView.class.getSimpleName();
    String path, type;
    FloatBuffer planePoint, planeTexcoods;
    Bitmap mBitmap = null;
    IjkVideoPlugin mediaPlayer;
    float[] vectorPoint;
    TextureES textureES;
    /**
     * The number of locdata points, which sets the number of vertices drawn.
     */
    int vectorPointCount;

    public HotpotGraphicStyleView(PanoPlayer mpanoplayer, Hotspot hotspot) {
        this(mpanoplayer, hotspot, null);
    }

    public HotpotGraphicStyleView(PanoPlayer mpanoplayer, Hotspot hotspot, String basePath) {
        super(mpanoplayer, hotspot, basePath);
    }

    @Override
    protected void initHotData() {
        super.initHotData();
        // Created before parsing so that drawTexture and the load callback find it even when
        // locdata is rejected below.
        textureES = new TextureES();
        //get_attr
        try {
            JSONObject json_attr = new JSONObject(hotspot.stylearg);
            if (json_attr.has("path")) {
                path = json_attr.getString("path");
            }
            if (json_attr.has("type")) {
                type = json_attr.getString("type");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Change locdata to vector
        String locdata = hotspot.locdata;
        // At least two points separated by '|' are required; otherwise planePoint stays null,
        // nothing is loaded, and drawTexture returns at once.
        if (TextUtils.isEmpty(locdata) || !locdata.contains("|")) {
            Log.e(TAG, "String " + locdata + " does not contain |");
            return;
        }

        String[] str_array = locdata.split("\\|");
        vectorPointCount = str_array.length;
        vectorPoint = new float[vectorPointCount * 3];

        for (int i = 0; i < vectorPointCount; i++) {
            String st = str_array[i];
            // Each entry is "yaw,pitch" in degrees; a value that fails to parse stays 0.
            String[] msg_split = st.split(",");
            float x = 0, y = 0;
            try {
                x = PLMath.string2Float(msg_split[0]);
                y = PLMath.string2Float(msg_split[1]);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Yaw is shifted by 90 degrees: x = 0 gives phi = π/2, and y = 30 gives theta ≈ 0.524.
            float phi = (float) (Math.PI / 2 + Math.toRadians(x));//yaw
            float theta = (float) Math.toRadians(y); //pitch

            float[] point3 = SphereMath.sphericalToCartesian(new float[]{phi, theta});
            vectorPoint[i * 3 + 0] = point3[0];
            vectorPoint[i * 3 + 1] = point3[1];
            vectorPoint[i * 3 + 2] = point3[2];
        }
        // Three floats per point: 4 points make a 12-float buffer.
        planePoint = bufferUtil(vectorPoint);

        // Four UV pairs cover a four-vertex strip.
        initTexcoords();//preset default texcood
        if (type.equals("video")) {
            mediaPlayer = new IjkVideoPlugin(mpanoplayer, mcontext, path);
        } else if (type.equals("img")) {
            PLImageLoaderQueue loaderQueue = new PLImageLoaderQueue(this);
            loaderQueue.addqueue(path);
            loaderQueue.start();
        }
    }

    /**
     * Rebuilds the vertex buffer from the parsed points once the texture is there.
     */
    private void againLoadingData() {
        // vectorPoint is cleared after the first texture load, so later calls keep the existing
        // buffer.
        if (vectorPoint != null) {
            planePoint = bufferUtil(vectorPoint);
        }
    }

    private void initTexcoords() {
        //normal
        float[] texcoods = {0, 0, 1, 0, 0, 1, 1, 1};
        planeTexcoods = bufferUtil(texcoods);
    }

//指定顶点属性数据的格式和位置 glDrawArrays() 根据顶点属性设置好的参数和 shader，从数组数据中提取数据进行绘制
    private void drawTexture() {
        if (planePoint == null) {
            return;
        }
        // For example, 6 points with the 8-float UV buffer draw 4 vertices, while 3 points draw 3.
        if (type.equals("img") && textureES != null) {
            textureES.bind();
            //glVertexAttribPointer()函数通过openGL接口将数据传入shader中
            GLES20.glVertexAttribPointer(mpanoplayer.model.getPositionHandle(), 3, GLES20.GL_FLOAT, false, 0, planePoint);
            GLES20.glVertexAttribPointer(mpanoplayer.model.getTexCoordHandle(), 2, GLES20.GL_FLOAT, false, 0, planeTexcoods);
            // The vertex count comes from the number of locdata points, limited to the number of
            // UV pairs available. Positions use 3 floats per point and UVs use 2.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, Math.min(vectorPointCount, planeTexcoods.capacity() / 2));//纹理
        }  //Render MovieBitmap
        if (type.equals("video") && mediaPlayer != null) {
            mediaPlayer.onFrameUpdate();
        }

    }


    @Override
    public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
        if (imageUri != null && imageUri.equals(path)) {
            // The upload and buffer rebuild go onto the player's event list instead of running
            // inside the loader callback.
            PlayerEvent textureTask = new PlayerEvent() {
                @Override
                public void run() {
                    if (loadedImage != null) {
                        textureES.setResizeBitmap(769, loadedImage);
                        textureES.bind();
                        againLoadingData();
                        vectorPoint = null;
                    }
                }
            };
            mpanoplayer.events.add(textureTask);
        }
    }


    @Override
    public void onLoadingError(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void SetMaskProcess(int process) {

    }

    @Override
    public void clickHotView() {
        super.clickHotView();
        if (eventType != null) {
            // Every click asks for Start; this view keeps no state of its own to toggle.
            eventType.eventTargChange(UIState.Start);
        }
    }

    @Override
    public void onStateChange(UIState state) {

    }

    @Override
    public void HotRender(GLPlayerView.ViewModeType type) {
        drawTexture();
    }

    /**
     * Direct buffer in native byte order at 4 bytes per float, so 12 floats take 48 bytes; the
     * position is reset to 0 so GL reads from the first element.
     */
    public static FloatBuffer bufferUtil(float[] arr) {
        FloatBuffer mBuffer;
        // 初始化ByteBuffer，長度為arr數組的長度*4，因為一個float佔4個字節
        ByteBuffer qbb = ByteBuffer.allocateDirect(arr.length * 4);
        // 數組排列用nativeOrder
        qbb.order(ByteOrder.nativeOrder());
        mBuffer = qbb.asFloatBuffer();
        mBuffer.put(arr);
        mBuffer.position(0);
        return mBuffer;
    }

    @Override
    public void release() {
        // Only the video plugin holds resources here; image hotspots have nothing to free.
        if (mediaPlayer != null) {
            mediaPlayer.releaseResources();
        }
    }
}
