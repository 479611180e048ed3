/*
 * Plays a video onto a TextureSphere made by this class, instead of the image's own sphere model.
 * SetPanoData creates the sphere, releases any earlier player, then builds, configures and opens a
 * new one. Here the panorama counts as loaded when the player is prepared. While the video plays,
 * startdraw loads the image into the sphere and attaches the context, then turns on the external
 * texture and pulls the frame; enddraw turns that texture off. Other methods forward to the
 * player, doing nothing or returning 0 when none exists.
 */
package com.player.panoplayer.plugin;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import com.player.listener.IjkVideoPlugin;
import com.player.render.TextureSphere;
import com.player.data.panoramas.PanoramaData;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class WVideoPlugin extends Plugin {
	private static final String TAG = "PanoPalyer WVideoPlugin";
	private IjkVideoPlugin mpPlane;
	private TextureSphere model;

	public WVideoPlugin(PanoPlayer panoplayer) {
		super(panoplayer);

	}

	public void EnablePlugin() {

		super.EnablePlugin();

	}

	public void DisablePlugin() {
		super.DisablePlugin();
		release();
	}

	/**
	 * A new sphere and player are built on each call; a player from an earlier call is
	 * released first.
	 */
	public synchronized void SetPanoData(PanoramaData data) {
		super.SetPanoData(data);
		model = new TextureSphere();
		release();
		mpPlane = new IjkVideoPlugin(panoplayer, context,
				data);
		mpPlane.setOptions(	getOptions());;
		mpPlane.setVideoPluginListener(panoplayer.getVideoPluginListener());;
		mpPlane.setPreparedCallback(new IjkVideoPlugin.PreparedCallback() {

			@Override
			public void run(IMediaPlayer mp) {
				// The loaded notice is tied to the prepared event, not to a ready model.
				panoplayer.notifyPanoOnLoaded();
			}

		});
		// The sphere is made active before openVideo, so the first drawn frame has a target.
		panoplayer.setMode(model);
		mpPlane.openVideo();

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
	 * Only the player is released; the sphere stays the active model.
	 */
	public void release() {
		Log.d(TAG, "mpPlane release");
		if (mpPlane != null) {

			mpPlane.releaseResources();
			mpPlane = null;
		}
	}

	public synchronized void startdraw() {
		if (mpPlane != null && mpPlane.isRenderReady()) {
			if (mpPlane.isPlaying()) {
				// loadImage and attachContext run on every frame while playing, not once per
				// panorama.
				model.loadImage(panoramaData.image);
				model.attachContext(context);
				GLES20.glEnable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
				// This runs only while the external texture is enabled; enddraw must follow to
				// turn it off.
				mpPlane.onFrameUpdate();
			}

		}
	}

	public synchronized void enddraw() {
		GLES20.glDisable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
	}

}
