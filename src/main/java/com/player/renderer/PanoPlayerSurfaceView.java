/*
 * Hosts a GLSurfaceView inside this RelativeLayout and renders it with a PanoPlayer, using an
 * OpenGL ES 2 context, a shared ContextFactory and a ConfigChooser built with fixed arguments.
 * Construction builds the surface and a default PanoPlayer that is given this view. setRender
 * swaps in a fresh surface that reuses the same factory and chooser. Pause and resume go to the
 * current surface first, then to an optional listener.
 */
package com.player.renderer;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.player.panoplayer.PanoPlayer;

public class PanoPlayerSurfaceView extends RelativeLayout {
    protected GLSurfaceView glSurfaceView;
    private PanoPlayer renderer;

    public PanoPlayerSurfaceView(Context context) {
        super(context);
        initGLSurfaceView();
    }

    public PanoPlayerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGLSurfaceView();
    }

    public GLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    public PanoPlayer getRender() {
        return renderer;
    }

    /**
     * GLSurfaceView accepts setRenderer only once, so replacing the renderer installed by
     * initGLSurfaceView builds a new GLSurfaceView for it.
     */
    public void setRender(PanoPlayer renderer) {
        removeView(glSurfaceView);
        glSurfaceView = new GLSurfaceView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Index 0 puts the new surface first among the children, so it draws beneath any views
        // already added to this layout.
        addView(glSurfaceView, 0, lp);
        // GLSurfaceView needs the client version, context factory and config chooser set before
        // setRenderer, and rejects setting the config chooser once a renderer is set.
        glSurfaceView.setEGLContextClientVersion(2);
        // Reuses the factory and chooser that initGLSurfaceView created, so both surfaces get the
        // same EGL setup.
        glSurfaceView.setEGLContextFactory(contextFactory);
        glSurfaceView.setEGLConfigChooser(configChooser);
        this.renderer = renderer;
        glSurfaceView.setRenderer(renderer);
    }

    private void initGLSurfaceView(){
        this.removeAllViews();
        glSurfaceView = new GLSurfaceView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(glSurfaceView, lp);

        glSurfaceView.setEGLContextClientVersion(2);
        contextFactory = new ContextFactory();
        glSurfaceView.setEGLContextFactory(contextFactory);
        configChooser = new ConfigChooser(5, 6, 5, 0, 0, 0);
        glSurfaceView.setEGLConfigChooser(configChooser);

        // The default renderer gets this view as well as the context.
        renderer = new PanoPlayer(this, getContext());
        glSurfaceView.setRenderer(renderer);
    }


    public ConfigChooser getConfigChooser() {
        return configChooser;
    }

    ConfigChooser configChooser;
    public ContextFactory getContextFactory() {
        return contextFactory;
    }

    ContextFactory contextFactory;


    private GLSurfaceViewEvent event;

    public void setGLSurfaceViewEvent(GLSurfaceViewEvent event){
        this.event = event;
    }


    /**
     * The host must forward its lifecycle here, or the GL thread keeps running while the host is
     * paused.
     */
    public void onPause() {
        glSurfaceView.onPause();
        if(event != null){
            event.onGLSurfaceViewPause();
        }
    }

    public void onResume() {
        glSurfaceView.onResume();
        if(event != null){
            event.onGLSurfaceViewResume();
        }
    }

    /**
     * Returns the holder of whichever surface is current, so a holder fetched before setRender
     * belongs to the removed surface.
     */
    public SurfaceHolder getHolder() {
        return glSurfaceView.getHolder();
    }

    public RelativeLayout getHotLayout() {
        return this;
    }

    public interface GLSurfaceViewEvent{
        void onGLSurfaceViewPause();
        void onGLSurfaceViewResume();
    }
}
