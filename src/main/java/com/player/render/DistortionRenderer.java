/*
 * Renders two-lens panoramas that are stitched in the shader, with each mesh vertex carrying one
 * texture coordinate per lens. loadImage lets BaseRenderer build positions and then walks the same
 * serpentine grid. Each grid point becomes a direction, which is rotated by the lens's yaw, pitch
 * and roll, passed through its radial distortion and mapped to normalised image coordinates for
 * lenses 0 and 1. drawFrame sets the stitch uniforms and draws with both coordinate sets. init or
 * initNoSphere must first compile the program and look up the locations drawFrame writes to.
 */
package com.player.render;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.data.panoramas.Image;
import com.player.data.panoramas.LenParam;
import com.player.listener.ShaderUtil;
import com.player.listener.Vector3;
import com.player.panoplayer.ViewMode;
import com.player.util.DLog;
import com.player.util.DistortiondataStruct;
import com.player.util.SphereUtil;

import java.nio.FloatBuffer;

import org.opencv.core.Point;

public class DistortionRenderer extends BaseRenderer {
    private static final String logTag2 = DistortionRenderer.class.getSimpleName();
    /**
     * Last mask angle sent to the shader, image.maskdegree minus 180; e.g. 200 becomes 20.
     */
    public float maskAngle = 0.0f;
    protected int modeTypeLocation;
    protected int isRightLocation, devicetypeLocation, yaw0Location, yaw1Location;
    /**
     * Lens yaws plus 270 degrees, computed in loadImage and uploaded on every frame.
     */
    protected float yaw0Value, yaw1Value;
    protected int maskDegreeLocation;
    protected int texCoordALocation;
    protected int texCoordBLocation, gammaLocation;
    DistortiondataStruct distortion;
    float pointScaleX, pointScaleY, pointScaleZ;
    /**
     * Lens 1 coordinates, in the same vertex order as texCoordBuffer, which holds lens 0.
     */
    FloatBuffer texCoordBufferB;
    Vector3 viewVector;
    /**
     * Grid-to-direction helper; loadImage sets its row count before sampling.
     */
    SphereUtil sphere;
    /**
     * Sent as the modetype uniform: 1 for plane and sphere, 2 for flat, 3 for front/back.
     */
    int renderMode = 1;
    /**
     * 0 for the first front/back pass and 1 for the second, sent as isright.
     */
    float rightEyeFlag = 0.0f;
    /**
     * Rotation axes for lens yaw, pitch and roll in sphereToImagePoint.
     */
    Vector3 forwardAxis = new Vector3(0.0f, 0.0f, -1.0f);
    Vector3 rightAxis = new Vector3(-1.0f, 0.0f, 0.0f);
    Vector3 upAxis = new Vector3(0.0f, -1.0f, 0.0f);

    public DistortionRenderer() {
        // Built with the segment counts current at construction time.
        sphere = new SphereUtil(longitudeSegments, latitudeSegments);
    }

    @Override
    public void loadImage(Image image) {
        super.loadImage(image);
        // this.image has already been set by super.loadImage. A lens list with fewer than two
        // entries marks the renderer as uninitialised, and at least two entries are read below.
        if (this.image.lenParam.size() < 2) {
            DLog.w(logTag2, "标注信息未获取到,初始化失败  !!!");
            initialized = false;
            return;
        }
        this.image = image;
        // Distortion data built from this image's lens parameters, used by sphereToImagePoint.
        distortion = new DistortiondataStruct(this.image);
        LenParam lenparam = this.image.lenParam.get(0);
        LenParam lenparam2 = this.image.lenParam.get(1);

        float[] texCoordsA;
        float[] texCoordsB;
        int h = 0;
        // Front/back mode samples only the first latitudeSegments / 2 rows, matching
        // halfVertexCount. Other modes sample every row, so the arrays line up with vertexCount.
        if (viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {
            texCoordBuffer = null;
            texCoordBufferB = null;
            sphere.setHeight((int) (latitudeSegments * 0.5f));
            texCoordsA = new float[halfVertexCount * 2];
            texCoordsB = new float[halfVertexCount * 2];
            h = (int) (latitudeSegments * 0.5f);
        } else {
            texCoordBuffer = null;
            texCoordBufferB = null;
            sphere.setHeight(latitudeSegments);
            texCoordsA = new float[vertexCount * 2];
            texCoordsB = new float[vertexCount * 2];
            h = latitudeSegments;
        }

        boolean forward = true;
        int idx = 0;
        // Same serpentine order and index formula as BaseRenderer.loadImage, so entry n of each
        // coordinate array belongs to vertex n of the position buffer. On reversed rows, column j
        // samples grid column longitudeSegments - j.
        for (int k = 0; k < h; k++) {
            for (int j = 0; j <= longitudeSegments; j++) {
                idx = ((longitudeSegments + 1) * k + j) * 4;

                Point pleft0 = new Point(0, 0), pright0 = new Point(0, 0), pleft1 = new Point(0, 0), pright1 = new Point(0, 0);
                if (forward) {
                    pleft0 = sphereToImagePoint(j, k, lenparam);
                    pleft1 = sphereToImagePoint(j, k + 1, lenparam);

                    pright0 = sphereToImagePoint(j, k, lenparam2);
                    pright1 = sphereToImagePoint(j, k + 1, lenparam2);
                } else {
                    pleft0 = sphereToImagePoint(longitudeSegments - j, k, lenparam);
                    pleft1 = sphereToImagePoint(longitudeSegments - j, k + 1, lenparam);

                    pright0 = sphereToImagePoint(longitudeSegments - j, k, lenparam2);
                    pright1 = sphereToImagePoint(longitudeSegments - j, k + 1, lenparam2);
                }


                // Dividing by image width and height gives texture coordinates, e.g. x = 1024 in a
                // 2048-wide image becomes 0.5.
                texCoordsA[idx++] = (float) (pleft0.x / this.image.width);
                texCoordsA[idx++] = (float) (pleft0.y / this.image.height);
                texCoordsA[idx++] = (float) (pleft1.x / this.image.width);
                texCoordsA[idx++] = (float) (pleft1.y / this.image.height);


                // idx has already moved past the four lens-0 values, so idx - 4 through idx - 1
                // are the same slots in the lens-1 array.
                texCoordsB[idx - 4] = (float) (pright0.x / this.image.width);
                texCoordsB[idx - 3] = (float) (pright0.y / this.image.height);
                texCoordsB[idx - 2] = (float) (pright1.x / this.image.width);
                texCoordsB[idx - 1] = (float) (pright1.y / this.image.height);


            }
            if (forward) forward = false;
            else forward = true;

        }
        texCoordBuffer = toFloatBuffer(texCoordsA);
        texCoordBufferB = toFloatBuffer(texCoordsB);

        // Adds 270 and wraps once when above 360. Yaw 120 gives 390, stored as 30, while a yaw of
        // exactly 90 stays at 360.
        yaw0Value = lenparam.yaw + 180 + 90;
        if (yaw0Value > 360) yaw0Value -= 360;
        yaw1Value = lenparam2.yaw + 180 + 90;
        if (yaw1Value > 360) yaw1Value -= 360;
    }

    /**
     * Maps grid point (j, k) to pixel coordinates in one lens of the image. The direction from
     * SphereUtil is rotated by yaw, pitch and roll in that order, and each rotation is skipped
     * when its angle is zero.
     */
    private Point sphereToImagePoint(int j, int k, LenParam lenParam) {
        sphere.cal_sphere_xyz(j, k);

        Vector3 viewVector2 = new Vector3();
        viewVector2.x = sphere.dx;
        viewVector2.y = sphere.dy;
        viewVector2.z = sphere.dz;

        if (lenParam.yaw != 0) {
            sphere.Rotation(forwardAxis, (float) Math.toRadians(lenParam.yaw), viewVector2);
        }
        if (lenParam.pitch != 0) {
            sphere.Rotation(rightAxis, (float) Math.toRadians(lenParam.pitch), viewVector2);
        }
        if (lenParam.roll != 0) {
            sphere.Rotation(upAxis, (float) Math.toRadians(lenParam.roll), viewVector2);
        }

        // distance is the angle from the +y axis in degrees, divided by half of image.degree. For
        // degree 190, a direction 95 degrees off the axis gives 1.0, and the axis itself gives 0.
        // theta is the direction's angle around that axis in the x-z plane.
        float distance = (float) ((float) Math.atan2(Math.sqrt(viewVector2.x * viewVector2.x + viewVector2.z * viewVector2.z), viewVector2.y) / Math.PI * 180.0) / (this.image.degree / 2.0f);
        float theta = (float) Math.atan2(viewVector2.z, viewVector2.x);

        // The lens distortion turns the normalised angle into a normalised radius.
        double distortValue = distortion.GetDetuTwinsDistortValue(distance, lenParam);
        // Scales the distorted radius by dr around (centerx, centery).
        float rawY = (float) ((Math.sin(theta) * distortValue + 1.0) * 0.5 * lenParam.dr * 2.0 + (lenParam.centery - lenParam.dr));
        // Simplified, x = centerx + cos(theta) * distortValue * dr; with centerx 1500, dr 1000,
        // theta 0 and value 0.5, that is 2000.
        float x = (float) ((Math.cos(theta) * distortValue + 1.0) * 0.5 * lenParam.dr * 2.0 + (lenParam.centerx - lenParam.dr));

        // hd and ve shift the point horizontally and vertically. The final step rescales from
        // originwidth x originheight to the image's width and height, e.g. halving x when width is
        // 2048 and originwidth is 4096.
        x = addFloats(x, image.hd);

        rawY = addFloatPair(rawY, image.ve);


        x = this.image.width * x / this.image.originwidth;
        float y = this.image.height * rawY / this.image.originheight;

        return new Point(x, y);
    }

    float addFloats(float a, float b) {
        return a + b;
    }

    float addFloatPair(float a, float b) {
        return a + b;
    }

    /**
     * Shears a point: px gains a times y and py gains b times x, so a = 0.1, b = 0 maps (10, 20)
     * to (12, 20).
     */
    PointF applyAffine(float x, float y, float a, float b) {
        float px = x + a * y;
        float py = b * x + y;
        return new PointF(px, py);
    }

    /**
     * 按系数 a、b 反算坐标
     *
     * @return 坐标 PointF(x, y)
     */
    PointF applyInverseAffine(float px, float py, float a, float b) {
        // When a * b is 1, det is 0 and y becomes an infinite or NaN float rather than raising an
        // exception.
        float det = 1 - a * b;
        float x = px - py * a;
        float y = (py - b * px) / det;
        return new PointF(x, y);
    }

    @Override
    protected void drawFrame(float[] vpMatrix) {
        // Replaces BaseRenderer.drawFrame entirely. Texture binding matches the base, but
        // coordinates go to the two lens attributes, and every mode, front/back included, draws
        // here.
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
        GLES20.glUniform1f(yaw0Location, yaw0Value);
        GLES20.glUniform1f(yaw1Location, yaw1Value);

        // A mask degree of 0 uploads nothing, so the uniform keeps whatever value the program last
        // held.
        if (image.maskdegree != 0) {
            maskAngle = image.maskdegree - 180;
            GLES20.glUniform1f(maskDegreeLocation, maskAngle);
        }
        // devicetype 2 marks DEVICE_SPHERETHETAS images and 1 marks any other device.
        int devicetype=1;
        if(image.device == Image.DEVICE_SPHERETHETAS){
            devicetype = 2;
        }else{
            devicetype = 1;
        }
        GLES20.glUniform1f(gammaLocation, image.gamma);
        GLES20.glUniform1i(devicetypeLocation, devicetype);

        //指定当前程序使用的图片，本例中使用第0张图片
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        Matrix.multiplyMM(mvpMatrix, 0, modelMatrix, 0, vpMatrix, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);


        // Flat positions have two components and sphere positions three, so entering or leaving
        // flat mode rebuilds positions through BaseRenderer.loadImage. The lens coordinate buffers
        // are left as they were. Plane mode and images without a url never trigger this rebuild.
        if (!viewMode.equals(lastViewMode) && !viewMode.equals(ViewMode.VIEWMODE_PLANE) && image.url != null) {
            if (ViewMode.VIEWMODEL_LINEFLAT.equals(lastViewMode) || viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT)) {
                super.loadImage(image);
                lastViewMode = viewMode;
            }
        }

        // Plane mode feeds the quad's texture coordinates to both lens attributes.
        if (viewMode.equals(ViewMode.VIEWMODE_PLANE)) {
            renderMode = 1;
            GLES20.glUniform1i(modeTypeLocation, renderMode);
            if (buildPlaneGeometry()) {
                GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, planePositionBuffer);
                GLES20.glEnableVertexAttribArray(texCoordALocation);
                GLES20.glVertexAttribPointer(texCoordALocation, 2, GLES20.GL_FLOAT, false, 0, planeTexCoordBuffer);
                GLES20.glEnableVertexAttribArray(texCoordBLocation);
                GLES20.glVertexAttribPointer(texCoordBLocation, 2, GLES20.GL_FLOAT, false, 0, planeTexCoordBuffer);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }
        } else if (viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT)) {
            if (texCoordBuffer == null) return;
            if (texCoordBufferB == null) return;
            renderMode = 2;
            GLES20.glUniform1i(modeTypeLocation, renderMode);

            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
            GLES20.glEnableVertexAttribArray(texCoordALocation);
            GLES20.glVertexAttribPointer(texCoordALocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
            GLES20.glEnableVertexAttribArray(texCoordBLocation);
            GLES20.glVertexAttribPointer(texCoordBLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBufferB);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        } else if (viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {
            // Two passes follow. With isright 0, the upper half (positionBuffer) is drawn with
            // lens 0 coordinates. With isright 1, the lower half (backPositionBuffer) is drawn
            // with lens 1 coordinates, each pass drawing halfVertexCount vertices.
            if (texCoordBuffer == null) return;
            if (texCoordBufferB == null) return;
            renderMode = 3;
            GLES20.glUniform1i(modeTypeLocation, renderMode);
            rightEyeFlag = 0.0f;
            GLES20.glUniform1f(isRightLocation, rightEyeFlag);
            GLES20.glEnableVertexAttribArray(texCoordALocation);
            GLES20.glVertexAttribPointer(texCoordALocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, halfVertexCount);

            rightEyeFlag = 1.0f;
            GLES20.glUniform1f(isRightLocation, rightEyeFlag);
            GLES20.glEnableVertexAttribArray(texCoordBLocation);
            GLES20.glVertexAttribPointer(texCoordBLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBufferB);
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, backPositionBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, halfVertexCount);
        } else {
            // Sphere mode draws three-component positions with both coordinate sets in a single
            // strip.
            if (texCoordBuffer == null) return;
            if (texCoordBufferB == null) return;
            renderMode = 1;
            GLES20.glUniform1i(modeTypeLocation, renderMode);
            GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, positionBuffer);
            GLES20.glEnableVertexAttribArray(texCoordALocation);
            GLES20.glVertexAttribPointer(texCoordALocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
            GLES20.glEnableVertexAttribArray(texCoordBLocation);
            GLES20.glVertexAttribPointer(texCoordBLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBufferB);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        }
    }

    @Override
    protected void applyModelRotation(float[] vPMatrix) {
        // Rotates the given matrix in place by the image's rx, ry and rz, in degrees, about x,
        // then y, then z.
        if (image != null) {
            Matrix.rotateM(vPMatrix, 0, image.rx, 1.0f, 0.0f, 0.0f);
            Matrix.rotateM(vPMatrix, 0, image.ry, 0.0f, 1.0f, 0.0f);
            Matrix.rotateM(vPMatrix, 0, image.rz, 0.0f, 0.0f, 1.0f);
        }

    }


    @Override
    public void init(Context context) {
        // GLES20 calls need a current GL context, so this runs on the GL thread. It must run
        // before drawFrame, whose uploads go to the locations stored here. The three attribute
        // names are handed to linkProgram along with the compiled shaders.
        String vertexShaderCode = ShaderUtil.loadStitchVertexShader(context);
        String fragmentShaderCode = ShaderUtil.loadStitchFragShader(context);
        int vertexShaderId = ShaderUtil.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        int fragmentShaderId = ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        programHandle = ShaderUtil.linkProgram(vertexShaderId, fragmentShaderId, new String[]{"a_Position", "a_TexCoordinateA", "a_TexCoordinateB"});
        mvpMatrixHandle = GLES20.glGetUniformLocation(programHandle, "u_MVPMatrix");
        modeTypeLocation = GLES20.glGetUniformLocation(programHandle, "modetype");
        isRightLocation = GLES20.glGetUniformLocation(programHandle, "isright");
        devicetypeLocation = GLES20.glGetUniformLocation(programHandle, "devicetype");
        yaw0Location = GLES20.glGetUniformLocation(programHandle, "yaw0");
        yaw1Location = GLES20.glGetUniformLocation(programHandle, "yaw1");
        maskDegreeLocation = GLES20.glGetUniformLocation(programHandle, "v_maskdegree");
        textureHandle = GLES20.glGetUniformLocation(programHandle, "u_Texture");
        positionHandle = GLES20.glGetAttribLocation(programHandle, "a_Position");
        texCoordALocation = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinateA");
        texCoordBLocation = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinateB");
        gammaLocation = GLES20.glGetUniformLocation(programHandle, "gamma");

        // In YUV mode, drawFrame binds texture units 0, 1 and 2 to these three samplers.
        samplerHandles[0] = GLES20.glGetUniformLocation(programHandle, "SamplerY");
        samplerHandles[1] = GLES20.glGetUniformLocation(programHandle, "SamplerU");
        samplerHandles[2] = GLES20.glGetUniformLocation(programHandle, "SamplerV");

        colorConversionHandle = GLES20.glGetUniformLocation(programHandle, "colorConversionMatrix");
        isYuvHandle = GLES20.glGetUniformLocation(programHandle, "isYuv420");
    }

    @Override
    public void initNoSphere(Context context) {
        // Same as init, but it uses the video fragment shader and does not look up the YUV
        // sampler or color-conversion uniforms.
        String vertexShaderCode = ShaderUtil.loadStitchVertexShader(context);
        String fragmentShaderCode = ShaderUtil.loadStitchVideoFragShader(context);
        int vertexShaderId = ShaderUtil.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        int fragmentShaderId = ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        programHandle = ShaderUtil.linkProgram(vertexShaderId, fragmentShaderId, new String[]{"a_Position", "a_TexCoordinateA", "a_TexCoordinateB"});
        mvpMatrixHandle = GLES20.glGetUniformLocation(programHandle, "u_MVPMatrix");
        modeTypeLocation = GLES20.glGetUniformLocation(programHandle, "modetype");
        isRightLocation = GLES20.glGetUniformLocation(programHandle, "isright");
        devicetypeLocation = GLES20.glGetUniformLocation(programHandle, "devicetype");
        yaw0Location = GLES20.glGetUniformLocation(programHandle, "yaw0");
        yaw1Location = GLES20.glGetUniformLocation(programHandle, "yaw1");
        gammaLocation = GLES20.glGetUniformLocation(programHandle, "gamma");
        maskDegreeLocation = GLES20.glGetUniformLocation(programHandle, "v_maskdegree");

        textureHandle = GLES20.glGetUniformLocation(programHandle, "u_Texture");
        positionHandle = GLES20.glGetAttribLocation(programHandle, "a_Position");
        texCoordALocation = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinateA");
        texCoordBLocation = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinateB");


    }

}
