/*
 * Shows a still wide-angle image on a TextureSphere. SetPanoData creates the sphere, makes it the
 * player's model and starts a new loader queue for the image URL. onLoadingComplete checks that
 * the URI belongs to the current panorama, queues a GL event to upload the bitmap, then reports
 * the panorama as loaded. setShowImage uploads a bitmap given directly, through the same event
 * queue.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.player.render.TextureSphere;
import com.player.data.panoramas.PanoramaData;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.util.PLImageLoaderQueue;
import com.player.util.QueueImageLoadingListener;

public class WideAngleImgPLugin extends Plugin implements
		QueueImageLoadingListener {
	boolean isinit =false;
	TextureSphere model;
	public WideAngleImgPLugin(PanoPlayer panoplayer) {
		super(panoplayer);
	}

	public void EnablePlugin() {
		super.EnablePlugin();
	}

	@Override
	public void setShowImage(final Bitmap bitmap) {
		if(bitmap!=null&&model!=null){
			GLEvent event=new GLEvent() {
	
				@Override
				public void run() {
					// model is read when the event runs, not when it is queued, so the bitmap goes
					// to whichever sphere is current at that moment.
					model.setBitmap(bitmap);
				}
	
			};
			panoplayer.events.add(event);
		}
	}

	public void DisablePlugin() {
		super.DisablePlugin();
	}

	@Override
	public void SetPanoData(PanoramaData panoramaData) {
		super.SetPanoData(panoramaData);

		this.panoramaData = panoramaData;
		isinit=false;
		model = new TextureSphere();
		panoplayer.setMode(model);
		// A new loader queue is made per panorama; results from an earlier queue can still arrive
		// and are ignored when their URI is not the current panorama's.
		PLImageLoaderQueue pLImageLoaderQueue=new PLImageLoaderQueue
				(this);
		pLImageLoaderQueue.addqueue(panoramaData.image.url);
		pLImageLoaderQueue.start();
	}

	@Override
	public void onLoadingComplete(final String imageUri, View view,
			final Bitmap loadedImage) {
		Log.d("", "imageUri loaded" + imageUri);
		// A result for an earlier panorama's URL is ignored.
		if (!panoramaData.image.url.equals(imageUri)) {
			return;
		}
		// Captured so the upload goes to the sphere current when the result arrived, even if
		// SetPanoData replaces model before the event runs.
		final TextureSphere target = model;
		GLEvent event=new GLEvent() {

			@Override
			public void run() {
				target.setBitmap(loadedImage);
			}

		};
		panoplayer.events.add(event);
		// The loaded notice is sent at once, before the queued upload has run.
		panoplayer.notifyPanoOnLoaded();

	}

	@Override
	public void onLoadingError(String imageUri, View view, FailReason failReason) {
	}
}
