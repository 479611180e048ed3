/*
 * Plays a panoramic video through an IjkVideoPlugin player and draws its frames on the sphere
 * model supplied by the panorama's image. SetPanoData builds a new player for each panorama,
 * releasing any earlier one, and passes it the options and listener before opening the video. When
 * the player is prepared, a callback stores the video size on the image and sets the model's
 * aspect ratio from it. On each frame, startdraw loads the model once the player can render, then
 * pulls the next frame while the video plays, and enddraw turns the external texture off again.
 * Transport and query methods forward to the player; with no player they do nothing or return 0.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import com.player.listener.IjkVideoPlugin;
import com.player.render.BaseRenderer;
import com.player.data.panoramas.Image;
import com.player.data.panoramas.PanoramaData;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.util.TextureES;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaMeta;

public class VideoPlugin extends Plugin {
	private static final String TAG = VideoPlugin.class.getSimpleName();
	TextureES texture;
	private Bitmap rebitmap = null;
	/**
	 * Set once the model has been given the context for the current panorama. SetPanoData and the
	 * bitmap branch of startdraw clear it, so the next startdraw attaches the context again.
	 */
	private boolean isInitProViedo = false;
	BaseRenderer model;
	private IjkVideoPlugin mpPlane;
	/**
	 * Makes notifyPanoOnLoaded fire only once per panorama; SetPanoData resets it.
	 */
	private boolean isfirst=false;

	public VideoPlugin(PanoPlayer panoplayer) {
		super(panoplayer);
	}

	public void EnablePlugin() {
		super.EnablePlugin();

	}

	public void DisablePlugin() {
		super.DisablePlugin();
		release();
	}

	public synchronized void SetPanoData(PanoramaData data) {
		super.SetPanoData(data);
		isInitProViedo = false;
		isfirst=false;
		model = data.image.getGLSphereModel();
		// The previous panorama's player must free its resources before it is replaced.
		if (mpPlane != null) {
			mpPlane.releaseResources();
		}
		mpPlane = new IjkVideoPlugin(panoplayer, context,
				data);
		mpPlane.setOptions(	getOptions());;
		mpPlane.setVideoPluginListener(panoplayer.getVideoPluginListener());;
		// Runs when the player is prepared. A 1920x960 video stores those sizes on the image and
		// gives an aspect ratio of 2.0. A zero width or height leaves the ratio unchanged and
		// avoids a division by zero.
		mpPlane.setPreparedCallback(new IjkVideoPlugin.PreparedCallback() {

			@Override
			public void run(IMediaPlayer mp) {
				float width = mp.getVideoWidth();
				float height = mp.getVideoHeight();
				panoramaData.image.width = (int) width;
				panoramaData.image.height = (int) height;
				if (width > 0 && height > 0) {
					model.setAspectRatio(width / height);
				}

			}

		});
		// The model is made active before the video opens, so frames drawn in startdraw land on
		// it.
		panoplayer.setMode(model);
		mpPlane.openVideo();
	}

	// Passes the device info string carried in the stream metadata to the image parser.
	private void parseMediaInfo(){
		// Only device values above DEVICE_TWOSPHERE, or equal to DEVICE_SPHERES, are parsed. A
		// value above DEVICE_TWOSPHERE that matches no case reaches Parser with infodata still
		// null.
		if(panoramaData.image.device>Image.DEVICE_TWOSPHERE||panoramaData.image.device==Image.DEVICE_SPHERES){
			IjkMediaMeta mediaMeta = mpPlane.getMediaMeta();
			String infodata=null;
			switch (panoramaData.image.device){
				case Image.DEVICE_SPHERES:
					infodata=mediaMeta.getString("original_format");
					Log.e(TAG, "detusphere800 infodata:" + infodata);
					break;
				case Image.DEVICE_SPHEREReal3D:
					infodata=mediaMeta.getString("original_format");
					break;
				case Image.DEVICE_SPHEREDETUTWINS:
					infodata=mediaMeta.getString("original_format");
					Log.e(TAG, "detutwins infodata:" + infodata);
					break;
				case Image.DEVICE_SPHEREINSTA360:
					infodata=mediaMeta.getString("description");
					break;
			}
			panoramaData.image.Parser(infodata);
		}
	}

	public void setLogLevel(int level) {
		if (mpPlane != null) {
			mpPlane.setLogLevel(level);
		}
	}

	public void setOption(int category, String name, String value) {
		if (mpPlane != null) {
			mpPlane.setStringOption(category, name, value);
		}
		;
	}

	public void setOption(int category, String name, long value) {
		if (mpPlane != null) {
			mpPlane.setLongOption(category, name, value);
		}
	}

	/**
	 * With no player this returns 0, as the other getters do.
	 */
	public int getCurPosition() {
		if (mpPlane != null) {
			return mpPlane.getCurrentPosition();
		}
		return 0;
	}

	public int getDuration() {
		if (mpPlane != null) {
			return mpPlane.getDuration();
		}
		return 0;
	}

	public int getBufferingTime() {
		if (mpPlane != null)
			return mpPlane.getBufferedPosition();
		return 0;
	}

	public int getreadBufferingPercent() {
		if (mpPlane != null)
			return mpPlane.getBufferPercent();
		return 0;
	}

	public void pause() {
		if (mpPlane != null) {
			mpPlane.pause();
		}
	}

	public void resume() {
		if (mpPlane != null)
			mpPlane.restartIfStopped();
	}

	public void stop() {
		if (mpPlane != null) {
			mpPlane.stopPlayback();
		}
	}

	public void start() {
		if (mpPlane != null) {
			mpPlane.start();
		}
	}

	public void seekTo(int position) {
		if (mpPlane != null) {
			mpPlane.seekTo(position);
		}
	}

	/**
	 * Only the player and the bitmap fields are dropped, and only if a player exists; the model
	 * stays in place.
	 */
	public void release() {
		Log.d(TAG, "mpPlane release");
		if (mpPlane != null) {

			mpPlane.releaseResources();
			mpPlane = null;
			texture = null;
			rebitmap = null;
		}
	}

	public void reset() {
		Log.d(TAG, "mpPlane reset");
		if (mpPlane != null) {
			mpPlane.resetPlayer(true);
		}
	}

	public synchronized void startdraw() {
		boolean isdraw = false;
		if (mpPlane != null && mpPlane.isRenderReady()&&model != null) {
			// When the player first becomes ready to render, the image is loaded into the model
			// and the context attached.
			if(mpPlane != null&&!model.isModelReady()){
				model.loadImage(panoramaData.image);
				model.attachContext(context);
			}
				// The context is attached once per panorama, and again after the bitmap fallback,
				// even if the model was already ready.
				if(!isInitProViedo){
					model.attachContext(context);
					isInitProViedo = true;
				}
			if (mpPlane != null && model.isModelReady()) {
				// A frame is pulled only while the video plays; otherwise isdraw stays false and
				// the bitmap branch below may run.
				if (mpPlane.isPlaying()) {
					isdraw = true;
					GLES20.glEnable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
					mpPlane.onFrameUpdate();
				}

			}

		}
		// This fires the first time the model is ready and a listener is set. With no listener,
		// isfirst stays false and the check repeats on every frame.
		if(panoplayer.getListener()!=null&&!isfirst&&model!=null&&model.isModelReady()){
			isfirst=true;
			panoplayer.notifyPanoOnLoaded();
		}
		// When no video frame was drawn this pass, the bitmap texture is bound instead. Clearing
		// isInitProViedo makes the context attach again when video frames return.
		if (texture != null && rebitmap != null && !isdraw) {
			/*
			 * draw bitmap
			 */
			texture.bind();
			isInitProViedo = false;
		}
	}

	public synchronized void enddraw() {
		GLES20.glDisable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
	}

	public boolean GetVideoHardcodecs() {
		return mpPlane.isHardwareDecoderUsed();
	}

	public synchronized void setStaticTexture() {

	}

	public void replayer() {
		if (mpPlane != null) {

			mpPlane.reopen();
		}
	}}
