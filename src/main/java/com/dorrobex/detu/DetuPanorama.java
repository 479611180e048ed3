/*
 * Script-callable module that shows a panorama image in a native view placed over the host web
 * page. jsmethod_open sets up the image loader and the player, turns the script's image path into
 * a file or asset URL, and plays it as a cube or a sphere. It then inserts the view at the given
 * position and size. close, show and hide act on the view held in panoramaView. The player calls
 * back into this class, and PanoPlayOnEnter applies the useGyro choice again.
 */
package com.dorrobex.detu;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.player.data.panoramas.PanoramaData;
import com.player.panoplayer.IPanoPlayerListener;
import com.player.panoplayer.IPanoPlayerVideoPluginListener;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayerUrl;
import com.player.renderer.PanoPlayerSurfaceView;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;

public class DetuPanorama extends UZModule implements IPanoPlayerListener, IPanoPlayerVideoPluginListener {

	/**
	 * Holds the view from the latest open. A second open overwrites this reference, so close then
	 * acts only on the newer view.
	 */
	private View panoramaView;
    /**
     * Kept from open so that PanoPlayOnEnter can apply the same gyro setting when a scene starts.
     */
    private boolean useGyro;
    public DetuPanorama(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_open(UZModuleContext moduleContext) {
        Log.i("DetuPanorama", "open execute");
        // x and y are used as raw margins, while w and h go through parseCssPixel before use.
        int x = moduleContext.optInt("x");
        int y = moduleContext.optInt("y");
        int w = UZUtility.parseCssPixel(moduleContext.optString("w"));
        int h = UZUtility.parseCssPixel(moduleContext.optString("h"));
        String type = moduleContext.optString("type");
        String imgPath = moduleContext.optString("imgPath");
        useGyro = moduleContext.optBoolean("useGyro");
        String fixedOn = moduleContext.optString("fixedOn");
        // fixed defaults to true when the script leaves it out.
        boolean fixed = moduleContext.optBoolean("fixed", true);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.NONE)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(mContext)
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
        // The ImageLoader singleton is configured again on every open, with memory and disc
        // caching and FIFO task order.
        ImageLoader.getInstance().init(configuration);
        // The cast needs the application context to be an Application.
        PanoPlayer.init((Application) mContext.getApplicationContext());

        int layoutID = UZResourcesIDFinder.getResLayoutID("mo_detu_panorama_layout");
        panoramaView = View.inflate(mContext, layoutID, null);
        int idID = UZResourcesIDFinder.getResIdID("glview");
        PanoPlayerSurfaceView playerSurfaceView = (PanoPlayerSurfaceView)panoramaView
                .findViewById(idID);
        PanoPlayer render = playerSurfaceView.getRender();
        render.setListener(this);
        render.setVideoPluginListener(this);
        PanoPlayerUrl curPlayerUrl = new PanoPlayerUrl();
        if (!TextUtils.isEmpty(imgPath) && imgPath.startsWith("widget://")) {
            String realPath = moduleContext.makeRealPath(imgPath);
            Log.i("debug", "***" + realPath);
            if (realPath.startsWith("file:///android_asset")) {
                imgPath = "assets://widget/" + imgPath.replace("widget://", "");
            } else {
                File file = new File(realPath);
                File parentFile = file.getParentFile();
                // child keeps its leading slash, for example /pano.jpg. File joins it under
                // parentFile as a child name.
                String child = imgPath.substring(imgPath.lastIndexOf('/'), imgPath.length());
                imgPath = "file://" + new File(parentFile, child).getAbsolutePath();
            }
        }
        if (!TextUtils.isEmpty(imgPath) && imgPath.startsWith("fs://")) {
            int index = imgPath.lastIndexOf('/');
            String parentPath = imgPath.substring(0, index + 1);
            String child = imgPath.substring(index, imgPath.length());
            imgPath = "file://" + moduleContext.makeRealPath(parentPath) + child;
        }
        // Any type other than "cube", including an empty one, is played as a sphere.
        if ("cube".equals(type)) {
            curPlayerUrl.SetCubeUrlImage(imgPath, "");
        } else {
            curPlayerUrl.SetSphereUrlImage(imgPath, "");
        }
        render.Play(curPlayerUrl);
        render.setGyroEnable(useGyro);
        // Width and height are device pixels from parseCssPixel. The margins place the view's
        // top-left corner, and fixedOn and fixed go to the host's insert call.
        RelativeLayout.LayoutParams relaParams = new RelativeLayout.LayoutParams(w, h);
        relaParams.leftMargin = x;
        relaParams.topMargin = y;
        insertViewToCurWindow(panoramaView, relaParams, fixedOn, fixed);
    }

    public void jsmethod_close(UZModuleContext moduleContext) {
        // Gyro is switched off and the player released before the view is removed. After close,
        // panoramaView is null, so show and hide do nothing until the next open.
        if (panoramaView != null) {
            PanoPlayerSurfaceView playerSurfaceView = (PanoPlayerSurfaceView) panoramaView
                    .findViewById(UZResourcesIDFinder.getResIdID("glview"));
            playerSurfaceView.getRender().setGyroEnable(false);
            playerSurfaceView.getRender().release();
        }
        removeViewFromCurWindow(panoramaView);
        panoramaView = null;
    }

    public void jsmethod_show(UZModuleContext moduleContext) {
        if (panoramaView != null) {
            panoramaView.setVisibility(View.VISIBLE);
        }
    }

    public void jsmethod_hide(UZModuleContext moduleContext) {
        if (panoramaView != null) {
            panoramaView.setVisibility(View.GONE);
        }
    }

    /**
     * The player and video plugin callbacks are accepted but, beyond the gyro choice of open that
     * is applied again when a scene starts (its view data sets the gyro), nothing is done with
     * them, so load errors are not reported back to the script.
     */
    @Override
    public void PanoPlayOnEnter(PanoramaData panoramaData) {
        // The surface view is looked up again by its resource id each time, instead of being kept
        // in a field.
        if (panoramaView != null) {
            PanoPlayerSurfaceView playerSurfaceView = (PanoPlayerSurfaceView) panoramaView
                    .findViewById(UZResourcesIDFinder.getResIdID("glview"));
            playerSurfaceView.getRender().setGyroEnable(useGyro);
        }
    }

    @Override
    public void PanoPlayOnLoading() {

    }

    @Override
    public void PanoPlayOnLoaded() {
        Log.i("DetuPanorama", "PanoPlayOnLoaded");
    }

    @Override
    public void PanoPlayOnError(PanoPlayer.PanoPlayerErrorCode panoPlayerErrorCode) {
        // Errors are only written to the log.
        Log.i("DetuPanorama", "PanoPlayOnError " + panoPlayerErrorCode);
    }

    @Override
    public void PanoPlayOnLeave(PanoramaData panoramaData) {

    }

    @Override
    public void PluginVideoOnInit() {

    }

    @Override
    public void PluginVideoOnProgressChanged(int duration, int currentPosition, int buffedPosition) {

    }

    @Override
    public void PluginVideoOnStatusChanged(PanoPlayer.PanoVideoPluginStatus status) {

    }

    @Override
    public void PluginVideoOnSeekFinished() {

    }

    @Override
    public void PluginVideOnPlayerError(PanoPlayer.PanoPlayerErrorStatus panoPlayerErrorStatus, String s) {

    }
}
