/*
 * Drives the panorama player library from host calls. The first play creates one surface view,
 * adds it to the current window and takes its renderer as the player, with this object registered
 * for the player's scene, video and hotspot events. Later plays reuse the same view and player.
 * The other jsmethods that use player or view need a play first, or they meet null fields. Player
 * events go to the context of the latest play as answers that leave the call open; the answer and
 * png helpers build the JSON answers and the image files.
 */
package com.uzmap.pkg;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.widget.RelativeLayout;

import com.player.calibration.CalibrationListener;
import com.player.calibration.CalibrationManager;
import com.player.data.panoramas.Hotspot;
import com.player.data.panoramas.PanoramaData;
import com.player.panoplayer.IPanoPlayerHotpotListener;
import com.player.panoplayer.IPanoPlayerListener;
import com.player.panoplayer.IPanoPlayerVideoPluginListener;
import com.player.panoplayer.IScreenShot;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayerUrl;
import com.player.panoplayer.ViewMode;
import com.player.panoplayer.music.AbsMusicPlayer;
import com.player.renderer.PanoPlayerSurfaceView;
import com.player.util.GLStitchImage;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The panorama player library as its users call it, one jsmethod a call; each answers what the
 * library returned. play keeps its callback for the player's events (scene entered and loaded,
 * errors, video status, hotspot taps).
 * mvn -q test -Dtest=HostRun -Dmodule=com.uzmap.pkg.PanoPlayerExample -Dcalls=examples/panorama-player.calls
 */
public class PanoPlayerExample extends UZModule implements IPanoPlayerListener, IPanoPlayerVideoPluginListener, IPanoPlayerHotpotListener {

    /**
     * Created by the first play and kept for the module's lifetime.
     */
    private PanoPlayerSurfaceView view;
    private PanoPlayer player;
    /**
     * Context of the latest play, which receives every player event.
     */
    private UZModuleContext events;

    public PanoPlayerExample(UZWebView webView) {
        super(webView);
        // Initialised with the application context each time a module is constructed.
        PanoPlayer.init((Application) mContext.getApplicationContext());
    }

    /** {file} or {xml}: a DetuVr description file or text; {w, h}: the view's size. */
    public void jsmethod_play(UZModuleContext context) {
        // Only the first play creates and wires the view; later plays skip this.
        if (view == null) {
            view = new PanoPlayerSurfaceView(mContext);
            // The view's id is looked up by the resource name glview.
            view.setId(UZResourcesIDFinder.getResIdID("glview"));
            // Without w or h, the view is 320 by 240.
            insertViewToCurWindow(view, new RelativeLayout.LayoutParams(context.optInt("w", 320), context.optInt("h", 240)));
            player = view.getRender();
            player.setListener(this);
            player.setVideoPluginListener(this);
            player.setHotpotListener(this);
        }
        // Replaced on every play, so events go to the most recent play call and earlier callers
        // receive none.
        events = context;
        PanoPlayerUrl url = new PanoPlayerUrl();
        // xml text takes precedence when both xml and file are given.
        if (context.has("xml")) {
            url.setXmlContent(context.optString("xml"));
        } else {
            url.setXmlUrl(Uri.fromFile(new File(context.optString("file"))).toString());
        }
        // play sends no direct answer; its results arrive as listener events.
        player.Play(url);
    }

    /** {name}: another scene of the description. */
    public void jsmethod_loadPano(UZModuleContext context) {
        player.loadPano(context.optString("name"), null);
        // Reads the current scene name straight after loadPano and answers whichever scene the
        // player reports at that moment.
        context.success(answer("scene", player.getCurrentPanoramaData().name), true);
    }

    /** {mode}: a ViewMode name. */
    public void jsmethod_setViewMode(UZModuleContext context) {
        // valueOf throws IllegalArgumentException for a name that is not a ViewMode. The answer
        // reads the mode back from the player.
        player.setViewMode(ViewMode.valueOf(context.optString("mode")));
        context.success(answer("mode", player.getViewMode()), true);
    }

    /** {hlookat, vlookat, fov} in degrees. */
    public void jsmethod_lookAt(UZModuleContext context) {
        player.setHLookAt((float) context.optDouble("hlookat"));
        player.setVLookAt((float) context.optDouble("vlookat"));
        player.setFov((float) context.optDouble("fov"));
        // The answer reads fov back from the player's gesture state instead of repeating the
        // request.
        context.success(answer("fov", player.gesture.getFovy()), true);
    }

    /** The direction at the view's centre and the field of view, as last drawn. */
    public void jsmethod_getLookAt(UZModuleContext context) {
        // For a 640 by 480 view, the point (320, 240) is turned into yaw and pitch.
        PointF centre = player.getYawAndPitchPointF(view.getWidth() / 2f, view.getHeight() / 2f);
        context.success(answer("hlookat", centre.x, "vlookat", centre.y, "fov", player.gesture.getFovy()), true);
    }

    /** The next frame as a PNG file in the cache. */
    public void jsmethod_getScreenShot(final UZModuleContext context) {
        // Answers only when the library delivers a bitmap; no failure callback is given.
        player.getScreenShot(new IScreenShot() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                context.success(answer("file", png(bitmap, "screenshot.png")), true);
            }
        });
    }

    /** {device, file}: the lens circle of a fisheye video's first frame. */
    public void jsmethod_calibrate(final UZModuleContext context) {
        CalibrationManager.getInstance().getCirCleStruct(context.optInt("device"), context.optString("file"), new CalibrationListener() {
            @Override
            public void onSuccess(int device, String filePath, String calibration) {
                context.success(answer("calibration", calibration), true);
            }

            @Override
            public void onFailure(int device, String filePath) {
                // A failed calibration answers an error that carries the file path.
                context.error(answer("file", filePath), true);
            }
        });
    }

    /** {front, back}: two fisheye images joined into one equirectangular PNG file. */
    public void jsmethod_stitch(UZModuleContext context) {
        Bitmap pano = new GLStitchImage().stitchPanoImage(BitmapFactory.decodeFile(context.optString("front")),
                BitmapFactory.decodeFile(context.optString("back")));
        // Width and height are taken from the stitched bitmap.
        context.success(answer("file", png(pano, "stitched.png"), "width", pano.getWidth(), "height", pano.getHeight()), true);
    }

    @Override
    public void PanoPlayOnEnter(PanoramaData data) {
        AbsMusicPlayer music = player.getCurSceneMusicPlayer();
        // A scene with no music player reports "none".
        events.success(answer("event", "enter", "scene", data.name, "type", data.image.type,
                "music", music == null ? "none" : music.getState()), false);
    }

    @Override
    public void PanoPlayOnLoading() {
    }

    @Override
    public void PanoPlayOnLoaded() {
        events.success(answer("event", "loaded", "scene", player.getCurrentPanoramaData().name, "mode", player.getViewMode()), false);
    }

    @Override
    public void PanoPlayOnError(PanoPlayer.PanoPlayerErrorCode code) {
        // Sent with the flag false, so later events still reach the same context.
        events.error(answer("event", "error", "code", code), false);
    }

    @Override
    public void PanoPlayOnLeave(PanoramaData data) {
    }

    @Override
    public void PanoPlayOnTapBeforeHotPot(Hotspot hotspot) {
        events.success(answer("event", "hotspot", "name", hotspot.name, "eventtype", hotspot.eventtype, "eventarg", hotspot.eventarg), false);
    }

    @Override
    public void PluginVideoOnInit() {
        events.success(answer("event", "videoInit"), false);
    }

    @Override
    public void PluginVideoOnProgressChanged(int duration, int currentPosition, int buffedPosition) {
        // The buffered position is not included in the answer.
        events.success(answer("event", "videoProgress", "duration", duration, "position", currentPosition), false);
    }

    @Override
    public void PluginVideoOnStatusChanged(PanoPlayer.PanoVideoPluginStatus status) {
        events.success(answer("event", "videoStatus", "status", status), false);
    }

    @Override
    public void PluginVideoOnSeekFinished() {
    }

    @Override
    public void PluginVideOnPlayerError(PanoPlayer.PanoPlayerErrorStatus status, String message) {
        events.error(answer("event", "videoError", "status", status, "message", message), false);
    }

    /** The answer {key: value, ...}; names (enums) as their text. */
    private static JSONObject answer(Object... keysAndValues) {
        JSONObject answer = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                Object value = keysAndValues[i + 1];
                answer.put((String) keysAndValues[i], value instanceof Enum ? value.toString() : value);
            }
        } catch (JSONException e) {
            // org.json rejects NaN and infinite numbers with a JSONException, which is rethrown
            // unchecked here.
            throw new IllegalStateException(e);
        }
        return answer;
    }

    private String png(Bitmap bitmap, String name) {
        // The name is fixed within the cache folder, so each screenshot or stitch overwrites the
        // previous file of that name.
        File file = new File(mContext.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write answers an empty path instead of throwing.
            return "";
        }
        return file.getAbsolutePath();
    }
}
