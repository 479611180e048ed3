/*
 * Extends PanoPlayer's render loop with a GLFilterModel pass. setMode registers the filter as the
 * PanoModel's listener so that the filter receives the model's program handles. Each onDrawFrame
 * lets the base class draw, runs the tasks queued through runOnDraw, then calls the filter's draw.
 * Other threads can wait on mSurfaceChangedWaiter until onSurfaceChanged has passed the new size
 * to the base class.
 */
package com.player.panoplayer.fliter;

import android.content.Context;

import com.player.panoplayer.PanoPlayer;
import com.player.render.PanoModel;
import com.player.renderer.PanoPlayerSurfaceView;

import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PanoFilterRenderer extends PanoPlayer {

    private static final String TAG = PanoFilterRenderer.class.getSimpleName();

    public static final int NO_IMAGE = -1;

    public final Object mSurfaceChangedWaiter = new Object();
    /**
     * This stays NO_IMAGE in this class, so GLFilterModel.draw always skips its texture-binding
     * block.
     */
    private int mGLTextureId = NO_IMAGE;

    private final Queue<Runnable> mRunOnDraw;

    private GLFilterModel mFilter;


    public PanoFilterRenderer( PanoPlayerSurfaceView view, Context context) {
        super(view,context);
        mRunOnDraw = new LinkedList<Runnable>();
        mFilter = new GLFilterModel();
    }

    public GLFilterModel getGLFilterModel(){
        return mFilter;
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        super.onSurfaceCreated(unused,config);
        if (mFilter == null){
            return;
        }
    }

    @Override
    public void setMode(PanoModel mPanoModel) {
        super.setMode(mPanoModel);
        if (mFilter == null){
            return;
        }
        /* 绑定滤镜接口 */
        mPanoModel.setListener(mFilter);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl,width,height);
        if (mFilter == null){
            return;
        }
        synchronized (mSurfaceChangedWaiter) {
            mSurfaceChangedWaiter.notifyAll();
        }
    }

    @Override
    protected void draw() {
        super.draw();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
        if (mFilter == null){
            return;
        }
        // Queued tasks run on the GL thread after the base frame and before the filter pass, so
        // they can change GL state that the filter draw then uses.
        synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.poll().run();
            }
        }
        mFilter.draw(mGLTextureId);
    }

    /**
     * Callable from any thread; the task waits until the next onDrawFrame.
     */
    public void runOnDraw(Runnable runnable){
        if (mFilter == null){
            return;
        }
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }
}
