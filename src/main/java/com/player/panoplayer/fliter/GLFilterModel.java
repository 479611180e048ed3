/*
 * Applies brightness, contrast, saturation, exposure and gamma values as float uniforms of a GL
 * program that it receives through the PanoModel listener callback; it does not compile a program
 * itself. onInitProgramHandle stores the program and attribute handles, then looks up the uniform
 * locations and queues default values. Each setter only queues a glUniform1f task. The queue is
 * drained inside draw after glUseProgram, so uniform writes happen on the GL thread while this
 * program is current. draw then renders a four-vertex triangle strip.
 */
package com.player.panoplayer.fliter;

import android.opengl.GLES20;

import com.player.render.PanoModel;

import java.util.LinkedList;

public class GLFilterModel implements PanoModel.ModelListener {
    /**
     * The uniform locations below are filled in by initLocations from mGLProgId.
     */
    private int useFliterLocation;
    private int mBrightnessLocation;
    private int mContrastLocation;
    private int mExposureLocation;
    private int mSaturationLocation;
    private int mGammaLocation;
    /**
     * These hold the last values queued, already scaled to shader ranges. draw reads the task
     * queue, not these fields.
     */
    private float mBrightness;
    private float mContrast;
    private float mExposure;
    private float mSaturation;
    private float mGamma;
    private boolean mIsInitialized;

    protected int mGLProgId;
    protected int mGLAttribPosition;
    protected int mGLUniformTexture;
    protected int mGLAttribTextureCoordinate;

    Boolean changed = false;

    /**
     * Uniform writes waiting for the next draw. runOnDraw adds to it from any thread, and
     * runPendingOnDrawTasks empties it on the GL thread.
     */
    private final LinkedList<Runnable> mRunOnDraw = new LinkedList<>();

    /**
     * Runs from onInitProgramHandle once mGLProgId is set. The three defaults are queued, not
     * applied: 50 gives brightness 0.0, 25 gives contrast 1.0 and 50 gives saturation 1.0.
     * Exposure and gamma get no default here.
     */
    private final void initLocations() {
        mBrightnessLocation = GLES20.glGetUniformLocation(mGLProgId, "brightness");
        setBrightness(50);

        mContrastLocation = GLES20.glGetUniformLocation(mGLProgId, "contrast");
        setContrast(25);

        mSaturationLocation = GLES20.glGetUniformLocation(mGLProgId, "saturation");
        setSaturation(50);

        mExposureLocation = GLES20.glGetUniformLocation(mGLProgId, "exposure");
        mGammaLocation = GLES20.glGetUniformLocation(mGLProgId, "gamma");

        useFliterLocation = GLES20.glGetUniformLocation(mGLProgId, "useFliter");
        mIsInitialized = true;

    }

    public void setBrightness(int brightness) {
        // Maps 0..100 onto -1..1. For example, 75 becomes 75 * 2 / 100 - 1 = 0.5.
        mBrightness = scaleToRange(brightness, -1.0f, 1.0f);
        setFloat(mBrightnessLocation, mBrightness);
    }

    public void setContrast(int contrast) {
        // Maps 0..100 onto 0..4, so 25 becomes 1.0 and 100 becomes 4.0.
        mContrast = scaleToRange(contrast, 0f, 4.0f);
        setFloat(mContrastLocation, mContrast);
    }

    /**
     * The float is passed through unscaled, unlike the int setters.
     */
    public void setExposure(float exposure) {
        mExposure = exposure;
        setFloat(mExposureLocation, mExposure);
    }

    public void setGamma(float gamma) {
        mGamma = gamma;
        setFloat(mGammaLocation, gamma);
    }

    public void setSaturation(int saturation) {
        // Maps 0..100 onto 0..2, so 50 becomes 1.0.
        mSaturation = scaleToRange(saturation, 0f, 2.0f);
        setFloat(mSaturationLocation, mSaturation);
    }


    @Override
    public void onInitProgramHandle(int programHandle, int positionHandle, int textureUniformHandle, int textureCoordinateHandle) {
        this.mGLProgId = programHandle;
        this.mGLAttribPosition = positionHandle;
        this.mGLUniformTexture = textureUniformHandle;
        this.mGLAttribTextureCoordinate = textureCoordinateHandle;
        initLocations();
    }

    /**
     * After this call, draw returns at once because mIsInitialized is false. mGLProgId keeps the
     * deleted id.
     */
    public final void destroy() {
        mIsInitialized = false;
        GLES20.glDeleteProgram(mGLProgId);
    }

    public void draw(int mGLTextureId) {

        synchronized (changed) {
            changed = true;
            if (!mIsInitialized || !changed) {
                return;
            }
        }

        // The program must be current before the queue is drained, because glUniform1f writes to
        // the current program.
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        // With NO_IMAGE, no texture is bound here and the sampler uniform is not set for this
        // draw.
        if (mGLTextureId != PanoFilterRenderer.NO_IMAGE) {
            // 将纹理对象绑定到特定的纹理单元  绑定到纹理单元 0
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // 将纹理对象bindTexture分配到纹理单元0上。
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mGLTextureId);
            // 通过将相应的采样器变量设置为纹理单元的原则将纹理单元分配给采样器
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }

        // mode：图元的组成方式 GL_POINTS（顶点），GL_LINES（线段），GL_LINE_STRIP（线带），GL_TRIANGLES（三角形），
        //       GL_TRIANGLE_STRIP（三角带），GL_TRIANGLE_FAN（三角扇）
        // first：顶点数组中起始顶点的标号
        // count：使用的顶点的个数
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // This is written after the draw call, so it affects later draws with this program, not
        // the one just issued.
        GLES20.glUniform1f(useFliterLocation,1.0f);
        synchronized (changed) {
            changed = false;
        }
    }

    /**
     * The removals are synchronized on mRunOnDraw, the same lock runOnDraw adds under.
     */
    protected void runPendingOnDrawTasks() {
        synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.removeFirst().run();
            }
        }
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }





    /**
     * The location and value are captured when the task is queued, so setters need to run after
     * onInitProgramHandle. Repeated calls each queue a task, and the last one queued wins at draw
     * time.
     */
    protected void setFloat(final int location, final float floatValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, floatValue);
            }
        });
    }


    protected void runOnDraw(Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.addLast(runnable);
        }
    }

    /**
     * Linear map of a 0..100 percentage onto [min, max]. Inputs outside 0..100 extrapolate; for
     * example, 150 with -1..1 gives 150 * 2 / 100 - 1 = 2.0.
     */
    private float scaleToRange(int value, float min, float max) {
        return value * (max - min) / 100.0f + min;
    }

    @Override
    public void drawModel() {

    }
}
