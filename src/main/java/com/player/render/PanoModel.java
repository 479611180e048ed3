/*
 * Holds the GL program handles, camera angles and view-mode state shared by panorama renderers,
 * and turns each draw() call into one or two calls to the subclass's drawFrame with an eye matrix.
 * init or initNoSphere must run in a current GL context first: it links a program and caches the
 * uniform and attribute locations that subclasses read in drawFrame. draw() then picks the
 * viewport from viewMode and fills modelMatrix with either a projection or identity. It builds the
 * eye matrix from pitch, yaw and roll and lets applyModelRotation adjust it. eyeTypeName tells
 * drawFrame which eye is being drawn, and the listener's drawModel runs once at the end of each
 * draw.
 */
package com.player.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;

import com.player.data.panoramas.Image;
import com.player.listener.PlayerViewListener;
import com.player.listener.ShaderUtil;
import com.player.listener.SphereMath;
import com.player.panoplayer.GLPlayerView;
import com.player.panoplayer.ViewMode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Base for panorama renderers: subclasses supply drawFrame, and draw() picks the viewport and
 * matrices for the current view mode before calling it once per eye.
 */
public abstract class PanoModel {

    /**
     * Callbacks: onInitProgramHandle runs from init after the program is linked (initNoSphere does
     * not call it), and drawModel runs at the end of every draw that passes the early return.
     */
    public interface ModelListener {
        public void onInitProgramHandle(int programHandle, int positionHandle, int textureUniformHandle, int textureCoordinateHandle);
        public void drawModel();
    }

    protected int programHandle;
    protected int positionHandle;
    protected int texCoordHandle;
    protected int auxHandle;
    protected int textureHandle;
    protected int mvpMatrixHandle;
    protected int forwardHandle;
    protected int frontHandle;
    /**
     * Indexes 0, 1 and 2 hold the SamplerY, SamplerU and SamplerV locations; only init fills them.
     */
    protected int samplerHandles[] = new int[3];
    protected int colorConversionHandle, isYuvHandle;
    protected int shaderParamHandle, planeOffsetHandle;
    protected float shaderParam, planeOffset;
    protected int projectionMode, isError;
    public Image image = new Image();
    /**
     * pitch, yaw and roll feed SphereMath.eulerToMatrix in the VR and default branches of draw;
     * nearPlane and zOffset are written by the default branch and keep their values across frames
     * when a branch leaves them alone.
     */
    public float pitch, yaw, roll, fov, nearPlane = 0.1f, zOffset;
    protected float scaleFactor;
    /**
     * The VR branch clamps defaultFov into [60, maxFov] and writes the result back to the field.
     * eyeSeparation is subtracted from the roll angle for the right eye. zeroOffset is compared
     * with the rounded fov for fisheye images from DEVICE_SPHERE360.
     */
    public float defaultFov = 90.0f, maxFov = 90.0f, eyeSeparation = 0.2f, zeroOffset = 0.0f;
    public boolean usePlainFov = false;
    public boolean enabled = false;
    public boolean drawEnabled = true;
    public float defaultScale = 1.0f;
    public float rotationX = 0.0f;
    public float rotationY = 0.0f;
    public float panX=0.0f;
    public float panY=0.0f;
    /**
     * Only the wide-angle branch reads zoom, which scales x and y and collapses z to 0.
     */
    private float zoom =1.0f;
    public int viewWidth, viewHeight;
    public ViewMode viewMode;
    public boolean initialized = false;
    public boolean loaded = false;
    public boolean animating = false;
    /**
     * fovy is the field of view the default branch draws unless usePlainFov is set.
     */
    public float fovy, vrFov, rightEye;
    public float flatYaw, flatPitch, flatScale = 1.0f;
    public float viewTransition, viewDepth, positionX, positionY;
    public float yawOffset, pitchOffset, rollOffset, fovOffset;
    public boolean pastFirstFrame = false;
    ModelListener listener;
    protected int frameCounter = 0;
    protected int renderFlags = 0;

    private String vertexShaderSource;
    private String fragmentShaderSource;
    private PlayerViewListener renderCallback;

    /**
     * draw stores the projection here (perspective or identity), and subclasses multiply it by the
     * eye matrix handed to drawFrame.
     */
    protected float[] modelMatrix = new float[16];
    protected float[] defaultEyeMatrix = new float[16];
    protected float[] leftEyeMatrix = new float[16];
    protected float[] rightEyeMatrix = new float[16];

    protected float[] tempMatrix = new float[16];
    protected float[] mvpMatrix = new float[16];
    protected abstract void drawFrame(float[] matrix);
    public void setPanX(float panX) {
        this.panX = panX;
    }
    public void setPanY(float panY) {
        this.panY = panY;
    }
    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setListener(ModelListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the video program from loadVertexShader and loadFragShaderVi, ignoring any sources
     * given through the setters. It looks up no YUV sampler or color-conversion handles, so those
     * keep their earlier values, and it does not notify the listener.
     */
    public void initNoSphere(Context context) {
        String vertexSource = ShaderUtil.loadVertexShader(context);
        String fragmentSource = ShaderUtil.loadFragShaderVi(context);
        programHandle = ShaderUtil.linkProgram(ShaderUtil.compileShader(GLES20.GL_VERTEX_SHADER, vertexSource),
                ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource),
                new String[] {"a_Position", "a_TexCoordinate"});
        mvpMatrixHandle = GLES20.glGetUniformLocation(programHandle, "u_MVPMatrix");
        textureHandle = GLES20.glGetUniformLocation(programHandle, "u_Texture");
        forwardHandle = GLES20.glGetUniformLocation(programHandle, "forward");
        frontHandle = GLES20.glGetUniformLocation(programHandle, "front");
        positionHandle = GLES20.glGetAttribLocation(programHandle, "a_Position");
        texCoordHandle = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinate");
        shaderParamHandle = GLES20.glGetUniformLocation(programHandle, "shaderParam");
        planeOffsetHandle = GLES20.glGetUniformLocation(programHandle, "planeOffset");
    }

    /**
     * Reset to the default value at the start of every draw and switched to the left or right name
     * before each VR eye's drawFrame, so subclasses can choose per-eye data.
     */
    protected String eyeTypeName="viewmodetype_defaulteye";

    /**
     * Method to pass in custom rotation
     */
    protected void applyModelRotation(float matrix[]) {}


    public void release() {}

    /**
     * These getters return the live arrays. The VR and default branches of draw assign new arrays
     * to the eye matrices, so a reference taken before a frame may no longer be the one in use.
     */
    public float[] getDefaultEyeMatrix() {
        return defaultEyeMatrix;
    }

    public float[] getLeftEyeMatrix() {
        return leftEyeMatrix;
    }

    public float[] getRightEyeMatrix() {
        return rightEyeMatrix;
    }

    public float[] getModelMatrix() {
        return modelMatrix;
    }

    public void setVertexShaderSource(String vertexShaderSource) {
        this.vertexShaderSource = vertexShaderSource;
    }

    public void setFragmentShaderSource(String fragmentShaderSource) {
        this.fragmentShaderSource = fragmentShaderSource;
    }

    public void setRenderCallback(PlayerViewListener renderCallback) {
        this.renderCallback = renderCallback;
    }

    /**
     * Custom sources win when they are non-empty. Otherwise the defaults are loaded and stored
     * back into the fields, so a later init reuses them without reloading. Binding a_Position and
     * a_TexCoordinate at link time fixes their attribute indexes.
     */
    public void init(Context context) {
        if (TextUtils.isEmpty(fragmentShaderSource)) {
            fragmentShaderSource = ShaderUtil.loadFragShaderPi(context);
        }
        if (TextUtils.isEmpty(vertexShaderSource)) {
            vertexShaderSource = ShaderUtil.loadVertexShader(context);
        }
        int vertexShader = ShaderUtil.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        int fragShader = ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);

        programHandle = ShaderUtil.linkProgram(vertexShader, fragShader, new String[] {"a_Position", "a_TexCoordinate"});
        mvpMatrixHandle = GLES20.glGetUniformLocation(programHandle, "u_MVPMatrix");
        textureHandle = GLES20.glGetUniformLocation(programHandle, "u_Texture");
        forwardHandle = GLES20.glGetUniformLocation(programHandle, "forward");
        frontHandle = GLES20.glGetUniformLocation(programHandle, "front");
        positionHandle = GLES20.glGetAttribLocation(programHandle, "a_Position");
        texCoordHandle = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinate");

        // YUV sampler and color conversion handles
        samplerHandles[0] = GLES20.glGetUniformLocation(programHandle,"SamplerY");
        samplerHandles[1] = GLES20.glGetUniformLocation(programHandle,"SamplerU");
        samplerHandles[2] = GLES20.glGetUniformLocation(programHandle,"SamplerV");
        colorConversionHandle = GLES20.glGetUniformLocation(programHandle,"colorConversionMatrix");
        isYuvHandle = GLES20.glGetUniformLocation(programHandle, "isYuv420");
        shaderParamHandle = GLES20.glGetUniformLocation(programHandle, "shaderParam");
        planeOffsetHandle = GLES20.glGetUniformLocation(programHandle, "planeOffset");

        // Only init notifies the listener, after all handles are cached, so listeners receive
        // valid locations.
        if(listener != null) {
            listener.onInitProgramHandle(programHandle, positionHandle, textureHandle, texCoordHandle);
        }
    }

    /**
     * Compiles the video program in the GL context that is current now.
     */
    public void attachContext(Context context) {
        initNoSphere(context);
    }

    /**
     * Ready once the geometry is built and a program is linked.
     */
    public boolean isModelReady() {
        return initialized && programHandle != 0;
    }

    public void setPlayerView(GLPlayerView playerView) {
        setRenderCallback(playerView);
    }

    /**
     * Returns modelMatrix because draw writes the projection there.
     */
    public float[] getProjectionMatrix() {
        return modelMatrix;
    }

    public void loadImage(Image image) {
        setImage(image);
    }

    public void setAspectRatio(float aspectRatio) {
    }

    public int getProgramHandle() {
        return programHandle;
    }
    public int getPositionHandle() {
        return positionHandle;
    }
    public int getTexCoordHandle() {
        return texCoordHandle;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public void draw() {
        // On this early return no viewport is set and the listener's drawModel is not called.
        if (!drawEnabled || viewMode == null) {
            return;
        }
        eyeTypeName = "viewmodetype_defaulteye";
        // The plane, front/back and line-flat branches use the full viewport and identity
        // matrices, so subclass geometry is drawn in clip space, and no render callback runs.
        if (viewMode.equals(ViewMode.VIEWMODE_PLANE)) {
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            Matrix.setIdentityM(modelMatrix, 0);
            Matrix.setIdentityM(defaultEyeMatrix, 0);
            drawFrame(defaultEyeMatrix);

        } else if (viewMode.equals(ViewMode.VIEWMODE_FRONTBACK)) {
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            Matrix.setIdentityM(modelMatrix, 0);
            Matrix.setIdentityM(defaultEyeMatrix, 0);
            drawFrame(defaultEyeMatrix);

        } else if (viewMode.equals(ViewMode.VIEWMODE_VR_VERTICAL) || viewMode.equals(ViewMode.VIEWMODE_VR_HORIZONTAL)) {
            float ratio;
            // With the default maxFov of 90, a defaultFov of 120 becomes 90 and 45 becomes 60. If
            // maxFov were below 60, the first check wins and defaultFov ends up at maxFov.
            if(defaultFov > maxFov)defaultFov = maxFov;
            else if(defaultFov < 60)defaultFov = 60;
            // Aspect ratio of one eye's half. For a 1080x1920 view, vertical gives 1080/960 =
            // 1.125; for 1920x1080, horizontal gives 960/1080 ≈ 0.889.
            if (viewMode.equals(ViewMode.VIEWMODE_VR_VERTICAL))
                ratio = (float) viewWidth / (viewHeight * 0.5f);
            else
                ratio = (float) viewWidth * 0.5f / viewHeight;

            // The VR projection always uses near 0.1 and far 100 and does not read nearPlane.
            Matrix.perspectiveM(modelMatrix, 0, defaultFov, ratio, 0.1f, 100f);

            float[] angle = new float[] {pitch, yaw, roll};

            if (viewMode.equals(ViewMode.VIEWMODE_VR_VERTICAL)) {
                // GL viewports count y from the bottom, so in vertical mode the left eye takes the
                // bottom half; in horizontal mode it takes the left half.
                GLES20.glViewport(0, 0, viewWidth, viewHeight / 2);
            } else {
                GLES20.glViewport(0, 0, viewWidth / 2, viewHeight);
            }
            // eulerToMatrix returns a new array each frame, and it replaces leftEyeMatrix.
            leftEyeMatrix = SphereMath.eulerToMatrix(angle);
            applyModelRotation(leftEyeMatrix);
            eyeTypeName = "viewmodetype_leftteye";
            drawFrame(leftEyeMatrix);

            // The callback runs after the eye has been drawn, once per eye.
            if (renderCallback != null){
                renderCallback.renderModeType(GLPlayerView.ViewModeType.GLPLAYERRENDERMODELTYPE_LEFTEYE);
            }

            if (viewMode.equals(ViewMode.VIEWMODE_VR_VERTICAL)) {
                GLES20.glViewport(0, viewHeight / 2, viewWidth, viewHeight / 2);
            } else {
                GLES20.glViewport(viewWidth / 2, 0, viewWidth / 2, viewHeight);
            }
            // The right eye differs from the left only in roll: roll 0 with separation 0.2 gives
            // -0.2, in whatever unit eulerToMatrix takes.
            angle[2] -= eyeSeparation;
            rightEyeMatrix = SphereMath.eulerToMatrix(angle);
            applyModelRotation(rightEyeMatrix);
            eyeTypeName = "viewmodetype_righteye";
            drawFrame(rightEyeMatrix);

            if (renderCallback != null){
                renderCallback.renderModeType(GLPlayerView.ViewModeType.GLPLAYERRENDERMODELTYPE_RIGHTEYE);
            }

        } else if(viewMode != null && viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT))  {
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            Matrix.setIdentityM(modelMatrix, 0);
            Matrix.setIdentityM(defaultEyeMatrix, 0);
            drawFrame(defaultEyeMatrix);
        }else if(viewMode != null && viewMode.equals(ViewMode.VIEWMODEL_WIDE_ANGLE))  {
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            Matrix.setIdentityM(modelMatrix, 0);
            Matrix.setIdentityM(defaultEyeMatrix, 0);
            // translateM post-multiplies, so the pan is applied before the scale: zoom 2 with panX
            // 0.5 moves the image by 1.0 in clip space. The z scale of 0 flattens depth.
            Matrix.scaleM(defaultEyeMatrix, 0, zoom, zoom, 0);
            Matrix.translateM(defaultEyeMatrix, 0, panX, 0.0f, 0.0f);
            Matrix.translateM(defaultEyeMatrix, 0, 0.0f, panY, 0.0f);
            drawFrame(defaultEyeMatrix);
        } else  {
            // usePlainFov draws the scene's defaultFov and skips the zOffset and nearPlane updates,
            // so earlier values stay in effect; otherwise the fov handed in (fovy) is drawn.
            if(usePlainFov){
                this.fov = this.defaultFov;
            } else {
                this.fov = this.fovy;
                if (viewMode != null) {
                    // For DEVICE_SPHERE360 fisheye, zOffset and nearPlane are reset only when the
                    // rounded fov equals zeroOffset; otherwise the previous frame's values stay.
                    if (viewMode.equals(ViewMode.VIEWMODE_FISHEYE)) {
                        if (image != null && image.device == Image.DEVICE_SPHERE360) {
                            if (Math.round(this.fov) == this.zeroOffset) {
                                this.zOffset = -1.0f;
                                this.nearPlane = 0.1f;
                            }
                        } else {
                            this.zOffset = -1.2f;
                            this.nearPlane = 0.34f;
                        }
                    } else if (viewMode.equals(ViewMode.VIEWMODE_LITTLEPLANET)) {
                        // Puts the camera just inside the sphere with a tiny near plane, giving
                        // the little-planet projection.
                        this.zOffset = -0.999f;
                        this.nearPlane = 0.001f;
                    } else if (viewMode.equals(ViewMode.VIEWMODEL_SPHERE)) {
                        this.zOffset = -1.2f;
                        this.nearPlane = 0.34f;
                    } else {
                        this.zOffset = 0.0f;
                        this.nearPlane = 0.1f;
                    }
                }
            }
            GLES20.glViewport(0, 0, viewWidth, viewHeight);

            // In portrait the horizontal fov is turned into a vertical one:
            // 2·atan(tan(fov/2)/ratio). For fov 90 and ratio 0.5 that is 2·atan2(1, 0.5) ≈ 126.9°.
            // Sphere360 images with rz = -90 then get 25° more.
            float ratio = (float) viewWidth * 1.0f / viewHeight;
            if (ratio < 1.0f) {
                this.fov = (float) (Math.atan2(Math.tan((this.fov* Math.PI / 360)), (double)ratio) * 2 * 180 / Math.PI);
                if (image != null && image.device == Image.DEVICE_SPHERE360 && image.rz == -90.0f) {
                    this.fov += 25.0f;
                }
            }

            Matrix.perspectiveM(modelMatrix, 0, this.fov, ratio, this.nearPlane, 100.0f);

            // In Android's column-major layout, index 14 is the z translation, so zOffset moves
            // the camera along z relative to the sphere.
            defaultEyeMatrix = SphereMath.eulerToMatrix(new float[]{pitch, yaw, roll});
            defaultEyeMatrix[14] = zOffset;

            applyModelRotation(defaultEyeMatrix);
            drawFrame(defaultEyeMatrix);

            if (renderCallback != null){
                renderCallback.renderModeType(GLPlayerView.ViewModeType.GLPLAYERRENDERMODELTYPE_DEFAULTEYE);
            }
        }
        // Runs after whichever branch drew, so listeners draw on top of the model.
        if (listener != null) {
            listener.drawModel();
        }
    }

    public void setFovDelta(float fovDelta) {
    }

    /**
     * Four bytes per float in native order, as GL expects. The position is rewound to 0 so GL
     * reads from the first element.
     */
    public static FloatBuffer toFloatBuffer(float[] input) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(input.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = byteBuffer.asFloatBuffer();
        buffer.put(input);
        buffer.position(0);
        return buffer;
    }

    /**
     * Same layout as toFloatBuffer, for int data.
     */
    public static IntBuffer toIntBuffer(int[] input) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(input.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        IntBuffer buffer = byteBuffer.asIntBuffer();
        buffer.put(input);
        buffer.position(0);
        return buffer;
    }


    protected void setImage(Image image) {
        // Subclasses override setImage to rebuild geometry; this base version only stores the
        // reference.
        this.image = image;

        if (this.viewMode == null) {
        }
    }

}
