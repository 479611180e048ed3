/*
 * Builds the mesh that a panorama texture is painted onto for the current view mode, then draws it
 * on top of PanoModel's GL state. loadImage fills positionBuffer, and backPositionBuffer in
 * front/back mode, as serpentine triangle strips. Rows alternate direction, so one strip covers
 * the whole grid, and subclasses supply texCoordBuffer in the same vertex order. drawFrame binds
 * the texture (three YUV planes or one RGB texture), uploads the shared uniforms, combines
 * modelMatrix with the view-projection matrix and draws the strip for the mode. Plane mode
 * rebuilds a four-vertex quad from aspectRatio on every frame, and front/back mode draws nothing
 * here.
 */
package com.player.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.data.panoramas.Image;
import com.player.listener.SphereMath;
import com.player.listener.YuvFrame;
import com.player.panoplayer.ViewMode;
import com.player.util.DLog;
import com.player.util.TextureES;

import java.nio.FloatBuffer;

/**
 * 渲染器基类
 */
public abstract class BaseRenderer extends PanoModel {
    private static final String logTag = BaseRenderer.class.getSimpleName();
    /**
     * YUV420 纹理输入时  true
     */
    public boolean yuvMode = false;
    /**
     * 纬度分段
     */
    int latitudeSegments = 20 * 4;
    /**
     * 经度分段
     */
    int longitudeSegments = latitudeSegments * 2;
    /**
     * 每一份的角度 pi / latitudeSegments
     */
    float angleStep = (float) Math.PI / latitudeSegments;

    /**
     * 纬线切割的点数量
     */
    int vertexCount;
    /**
     * 前后模式下每一半的切割点数量
     */
    int halfVertexCount;
    /**
     * 图像素材纹理
     */
    public TextureES texture;
    /**
     * 位置坐标开辟的内存空间
     */
    FloatBuffer positionBuffer;
    /**
     * 图片素材显示在opengl中的纹理坐标
     */
    FloatBuffer texCoordBuffer;
    FloatBuffer spareBuffer;

    /**
     * Quad positions and texture coordinates written by buildPlaneGeometry, two floats per vertex
     * for four vertices.
     */
    FloatBuffer planePositionBuffer;
    FloatBuffer planeTexCoordBuffer;

    /**
     * 视频双鱼眼背面BUFFER
     */
    FloatBuffer backPositionBuffer;
    FloatBuffer backTexCoordBuffer;
    /**
     * yuv转化rgb矩阵
     */
    static float[] yuvToRgbMatrix = {1.164f, 1.164f, 1.164f, 0f, -0.213f, 2.112f, 1.793f, -0.533f, 0f};
    /**
     * 宽高比
     */
    float aspectRatio = -1;
    protected boolean needsRedraw = false;
    /**
     * Mode recorded by the plane branch of drawFrame; DistortionRenderer compares it with viewMode
     * to decide when positions must be rebuilt.
     */
    ViewMode lastViewMode = viewMode;
    /**
     * Only read by setPhoto2, which copies it into texture.scale at upload time.
     */
    boolean fitToScreen = false;
    /**
     * Half-width and half-height of the flat mesh, set by computeScale; one of the two is always
     * 1.
     */
    private float halfWidthScale = 1.0F;
    private float scaleY = 1.0F;
    public float offsetX = 0.0F;
    public float offsetY = 0.0F;
    public float offsetZ = 0.0F;
    public float offsetW = 0.0F;

    public void setFitToScreen(boolean fitToScreen) {
        this.fitToScreen = fitToScreen;
    }

    public BaseRenderer() {
        super();
    }

    /**
     * Zero or negative counts are ignored. Both the field initializer and this method keep
     * longitudeSegments at twice latitudeSegments, so the columns span 2π with the same angleStep
     * as the rows span π. With the default 80 rows, angleStep is about 0.03927 radians. The new
     * counts only shape geometry built by the next loadImage call.
     */
    public void setSegments(int numSegments) {
        if (numSegments > 0) {
            latitudeSegments = numSegments;
            longitudeSegments = 2 * latitudeSegments;
            angleStep = (float) Math.PI / latitudeSegments;
        }
    }

    @Override
    public void loadImage(Image image) {
        super.loadImage(image);
        //计算顶点数据，拿到点的x、y、z
        vertexCount = (longitudeSegments + 1) * latitudeSegments * 2;
        positionBuffer = null;
        // Flat mode builds a 2D grid from -halfWidthScale to halfWidthScale across and from scaleY
        // down to -scaleY. Drawn across -1..1 view coordinates, it keeps a 2:1 pixel shape.
        if (viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT)) {
            float[] pointOnSphere = new float[vertexCount * 2];
            computeScale();
            float v1 = scaleY * 2 / (float) latitudeSegments;
            float h2 = halfWidthScale * 2 / (float) longitudeSegments;
            // Rows alternate left-to-right and right-to-left, so the end of one row meets the
            // start of the next and the grid stays a single triangle strip.
            int forward = 1;
            for (int k = 0; k < latitudeSegments; k++) {
                for (int j = 0; j <= longitudeSegments; j++) {
                    float lon0 = 0;
                    float lon1 = 0;
                    if (forward == 1) {
                        lon0 = j * h2 - halfWidthScale;
                        lon1 = lon0;
                    } else {
                        lon0 = (longitudeSegments - j) * h2 - halfWidthScale;
                        lon1 = lon0;
                    }
                    // lat0 and lat1 are the top and bottom edges of row k; with scaleY 1 and 80
                    // rows, row 0 runs from 1.0 to 0.975.
                    float lat0 = scaleY - k * v1;
                    float lat1 = scaleY - (k + 1) * v1;
                    float[] p0, p1;
                    p0 = new float[]{lon0, lat0};
                    p1 = new float[]{lon1, lat1};
                    // Four floats per column (top vertex, then bottom), so row k starts at
                    // (longitudeSegments + 1) * k * 4 whichever way it runs.
                    int idx = ((longitudeSegments + 1) * k + j) * 4;
                    pointOnSphere[idx++] = p0[0];
                    pointOnSphere[idx++] = p0[1];
                    pointOnSphere[idx++] = p1[0];
                    pointOnSphere[idx++] = p1[1];
                }
                if (forward == 1) {
                    forward = 0;
                } else {
                    forward = 1;
                }
            }
            positionBuffer = toFloatBuffer(pointOnSphere);
        } else if (viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {
            // Front/back mode builds two half meshes over the same -1..1 grid. Rows from
            // latitudeSegments / 2 onward go to backPositionBuffer, and earlier rows go to
            // positionBuffer. halfVertexCount is the vertex count of one half, 12880 by default.
            halfVertexCount = (longitudeSegments + 1) * latitudeSegments;
            float[] pointOnSphere = new float[halfVertexCount * 2];
            float v1 = 2.0f / (float) latitudeSegments;
            float h2 = 2.0f / (float) longitudeSegments;
            int forward = 1;
            // 下半部分
            for (int k = (int) (latitudeSegments * 0.5f); k < latitudeSegments; k++) {
                for (int j = 0; j <= longitudeSegments; j++) {
                    float lon0 = 0;
                    float lon1 = 0;
                    if (forward == 1) {
                        lon0 = j * h2 - 1.0f;
                        lon1 = lon0;
                    } else {
                        lon0 = (longitudeSegments - j) * h2 - 1.0f;
                        lon1 = lon0;
                    }
                    float lat0 = 1.0f - k * v1;
                    float lat1 = 1.0f - (k + 1) * v1;
                    float[] p0, p1;
                    p0 = new float[]{lon0, lat0};
                    p1 = new float[]{lon1, lat1};

                    // Subtracting the first lower row starts each half at index zero; with 80
                    // rows, row k = 40 writes from index 0.
                    int idx = ((longitudeSegments + 1) * (k - (int) (latitudeSegments * 0.5f)) + j) * 4;

                    pointOnSphere[idx++] = p0[0];
                    pointOnSphere[idx++] = p0[1];
                    pointOnSphere[idx++] = p1[0];
                    pointOnSphere[idx++] = p1[1];
                }
                if (forward == 1) {
                    forward = 0;
                } else {
                    forward = 1;
                }
            }
            backPositionBuffer = toFloatBuffer(pointOnSphere);
            pointOnSphere = new float[halfVertexCount * 2];
            forward = 1;
            // 上半部分
            for (int k = 0; k < latitudeSegments * 0.5f; k++) {
                for (int j = 0; j <= longitudeSegments; j++) {
                    float lon0 = 0;
                    float lon1 = 0;
                    if (forward == 1) {
                        lon0 = j * h2 - 1.0f;
                        lon1 = lon0;
                    } else {
                        lon0 = (longitudeSegments - j) * h2 - 1.0f;
                        lon1 = lon0;
                    }
                    float lat0 = 1.0f - k * v1;
                    float lat1 = 1.0f - (k + 1) * v1;
                    float[] p0, p1;
                    p0 = new float[]{lon0, lat0};
                    p1 = new float[]{lon1, lat1};

                    int idx = ((longitudeSegments + 1) * k + j) * 4;
                    pointOnSphere[idx++] = p0[0];
                    pointOnSphere[idx++] = p0[1];
                    pointOnSphere[idx++] = p1[0];
                    pointOnSphere[idx++] = p1[1];
                }
                if (forward == 1) {
                    forward = 0;
                } else {
                    forward = 1;
                }
            }
            positionBuffer = toFloatBuffer(pointOnSphere);
        } else {
            // Sphere mode stores three floats per vertex. Latitude runs from π/2 at row 0 down to
            // -π/2, and longitude runs from 0 to 2π, or back on reversed rows. Each [longitude,
            // latitude] pair goes through SphereMath.lngLatToXyz.
            float[] positions = new float[vertexCount * 3];
            boolean forward = true;
            for (int y = 0; y < latitudeSegments; y += 1) {
                final float lat0 = (float) Math.PI * 0.5f - y * angleStep;
                for (int x = 0; x <= longitudeSegments; ++x) {
                    final float[][] p = new float[2][2];
                    final float lng0 = (float) (forward ? x * angleStep : 2 * Math.PI - x * angleStep);

                    p[0][1] = lat0;
                    p[1][1] = lat0 - angleStep;
                    p[1][0] = lng0;
                    p[0][0] = lng0;

                    // latitudeSegments * 2 + 1 equals longitudeSegments + 1 under the pairing kept
                    // by setSegments. Six floats hold a column's top and bottom vertex.
                    int posIdx = ((latitudeSegments * 2 + 1) * y + x) * 6;
                    for (int i = 0; i < 2; i++) {
                        float[] p0 = SphereMath.lngLatToXyz(p[i]);
                        positions[posIdx++] = p0[0];
                        positions[posIdx++] = p0[1];
                        positions[posIdx++] = p0[2];
                    }
                }
                forward = !forward;
            }
            positionBuffer = toFloatBuffer(positions);
        }
        // Marks the mesh ready; DistortionRenderer clears this flag again when the lens data is
        // missing.
        initialized = true;
        DLog.w(logTag, "初始化完成...");
    }


    /**
     *  设置宽高比
     */
    @Override
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;

    }
    /**
     * The texture object is created even when the bitmap is rejected. A null or recycled bitmap
     * returns false and leaves aspectRatio alone. Otherwise the ratio comes from the bitmap, e.g.
     * 4096x2048 gives 2.0 for plane mode.
     */
    public boolean setPhoto2(Bitmap img) {
        if (texture == null) {
            texture = new TextureES();
        }
        if (img == null || img.isRecycled()) {
            DLog.w(logTag, "img == null || img.isRecycled()");
            return false;
        }
        texture.scale = fitToScreen;
        this.aspectRatio = (float) img.getWidth() / img.getHeight();
        return this.texture.setPhoto(img);
    }

    /**
     * Unlike setPhoto2, this leaves aspectRatio unchanged, so plane mode draws nothing until
     * setAspectRatio supplies a ratio.
     */
    public void setYuvTexture(YuvFrame yuvFrame) {
        if (this.texture == null) {
            this.texture = new TextureES();
        }

        this.texture.setYUVTexture(yuvFrame);
    }

    public void onBitmapLoaded(Bitmap bitmap, int textureId) {

    }

    @Override
    public synchronized void release() {
        // Frees the texture's resources but leaves the field set.
        if (this.texture != null) {
            this.texture.free();
        }
    }


    /**
     * Returns false while aspectRatio is still -1. Otherwise it fits a quad of that shape inside
     * -1..1. For aspect 2.0 in a 1080x1920 view, 1080 / 2 = 540 < 1920, so w = 1 and h = 0.5 *
     * 1080 / 1920 = 0.28125. Texture v runs from 0 at the top to 1 at the bottom.
     */
    public boolean buildPlaneGeometry() {
        this.planeOffset = 0;
        if (this.aspectRatio == -1.0F) return false;
        float w;
        float h;
        if ((viewWidth / this.aspectRatio) < viewHeight) {
            h = 1.0F / this.aspectRatio * viewWidth / viewHeight;
            w = 1.0F;
        } else {
            w = this.aspectRatio * viewHeight / viewWidth;
            h = 1.0F;
        }
        // Top-left, top-right, bottom-left, bottom-right is the order a four-vertex triangle strip
        // needs to cover the quad.
        float[] vertices = new float[]{-w, h, w, h, -w, -h, w, -h};
        float[] texCoords = new float[]{0, 0, 1, 0, 0, 1, 1, 1};

        planePositionBuffer  = toFloatBuffer(vertices);
        planeTexCoordBuffer  = toFloatBuffer(texCoords);
        return true;
    }

    /**
     * Fits a 2:1 rectangle in the view. A 1080x1920 view has 540 < 1920, which gives
     * halfWidthScale 1 and scaleY 540 / 1920 = 0.28125. Wider views keep scaleY at 1 and shrink
     * the width instead.
     */
    private void computeScale() {
        if ((viewWidth / 2.0F) < viewHeight) {
            this.halfWidthScale = 1.0F;
            this.scaleY = viewWidth * 0.5f / viewHeight;
        } else {
            this.scaleY = 1.0F;
            this.halfWidthScale = viewHeight * 2 / viewWidth;
        }

    }


    /**
     * 渲染
     *
     * @param vpMatrix 视图投影矩阵
     */
    @Override
    protected void drawFrame(float[] vpMatrix) {
        // YUV frames bind texture units 0, 1 and 2 and point the three samplers at them. The
        // colour matrix is uploaded untransposed, so GL reads the array column by column.
        if (yuvMode) {
            if (this.texture != null) {
                for (int i = 0; i < 3; i++) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
                    this.texture.bind(i);
                    GLES20.glUniform1i(samplerHandles[i], i);
                }
            }
            GLES20.glUniformMatrix3fv(colorConversionHandle, 1, false, yuvToRgbMatrix, 0);
            GLES20.glUniform1f(isYuvHandle, 1.0f);
        } else {
            if (this.texture != null) {
                this.texture.bind();
            }
            GLES20.glUniform1f(isYuvHandle, 0.0f);
        }

        //指定当前程序使用的图片，本例中使用第0张图片
        GLES20.glUniform1i(textureHandle, 0);

        GLES20.glUniform1f(shaderParamHandle, shaderParam);

        GLES20.glUniform1f(planeOffsetHandle, planeOffset);

        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        // multiplyMM writes modelMatrix times vpMatrix, in that order, into mvpMatrix.
        Matrix.multiplyMM(mvpMatrix, 0, modelMatrix, 0, vpMatrix, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        if (viewMode.equals(ViewMode.VIEWMODE_PLANE)) {
            lastViewMode = viewMode;
            // The quad is rebuilt on every frame, so changes to view size or aspect ratio show
            // without a reload.
            if (buildPlaneGeometry()) {
                GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, planePositionBuffer);
                GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, planeTexCoordBuffer);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }
        } else if (viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT)) {
            // texCoordBuffer is never assigned in this class; flat and sphere modes draw nothing
            // until a subclass builds it.
            if(texCoordBuffer == null) return;
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        }else if (viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {
            // 前后模式此处不绘制
        } else {
            if(texCoordBuffer == null) return;
            GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, positionBuffer);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        }

    }
}
