/*
 * Shows a link-point hotspot: a round thumbnail drawn inside a frame ("tunnel") image, with a
 * progress ring over the thumbnail. initHotViewsData parses stylearg, loads the thumbnail straight
 * into a CircleImageView, and queues the tunnel image. When the tunnel arrives, applyBitmapScale
 * derives a factor from the configured thumb height, and onLoadingComplete uses it to size this
 * view and to place the thumbnail and progress ring at the scaled offsets inside the frame.
 */
package com.player.panoplayer.hotpot.view.Impl;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.player.data.panoramas.Hotspot;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.hotpot.view.AbsHotspotView;
import com.player.util.PLImageLoaderQueue;
import com.player.util.QueueImageLoadingListener;
import com.player.util.barview.CircleImageView;
import com.player.util.barview.RoundProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class HotpotLinkPointStyleView extends AbsHotspotView implements QueueImageLoadingListener {
    /**
     * Values from stylearg; the offsets are rescaled in place by applyBitmapScale.
     */
    int thumbOffsetY, thumbOffsetX, thumbSize;
    float scaleHot;
    String hotimg, tunnel;
    ImageView thumbimageview, tunnelimageview;
    RoundProgressBar progressBar;

    public HotpotLinkPointStyleView(PanoPlayer mpanoplayer, Hotspot hotspot) {
        this(mpanoplayer, hotspot, null);
    }

    public HotpotLinkPointStyleView(PanoPlayer mpanoplayer, Hotspot hotspot, String basePath) {
        super(mpanoplayer, hotspot, basePath);
        initHotViewsData();
    }

    public void initHotViewsData() {
        //get_attr
        try {
            JSONObject json_attr = new JSONObject(hotspot.stylearg);
            if (json_attr.has("thumb")) {
                String tmp_thumb = json_attr.getString("thumb");
                // A leading '/' or '\' marks a path relative to basePath; for example,
                // "/img/a.png" is appended to basePath, and other values are used as they are.
                if (tmp_thumb.startsWith("/") || tmp_thumb.startsWith("\\")) {
                    hotimg = basePath + tmp_thumb;
                } else {
                    hotimg = tmp_thumb;
                }
            }
            if (json_attr.has("tunnel")) {
                String tmp_tunnel = json_attr.getString("tunnel");
                if (tmp_tunnel.startsWith("/") || tmp_tunnel.startsWith("\\")) {
                    tunnel = basePath + tmp_tunnel;
                } else {
                    tunnel = tmp_tunnel;
                }
            }

            if (json_attr.has("th")) {
                // Adding 0.5 before the cast rounds non-negative values to the nearest int, so
                // 12.5 becomes 13.
                thumbSize = (int) (json_attr.getDouble("th") + 0.5);
            }
            if (json_attr.has("tx")) {
                thumbOffsetX = (int) (json_attr.getDouble("tx") + 0.5);
            }

            if (json_attr.has("ty")) {
                thumbOffsetY = (int) (json_attr.getDouble("ty") + 0.5);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        //在queue之前设置
        tunnelimageview = new ImageView(getContext());
        thumbimageview = new CircleImageView(getContext());
        progressBar = new RoundProgressBar(getContext());
        // Add order sets drawing order: the frame is at the bottom, the thumbnail is above it, and
        // the progress ring is on top.
        this.addView(tunnelimageview);
        this.addView(thumbimageview);
        this.addView(progressBar);
        progressBar.setVisibility(View.GONE);

        if (hotimg != null) {
            ImageLoader.getInstance().displayImage(hotimg, thumbimageview);
        }

        if (tunnel != null) {
            // Only the tunnel is queued, because the layout sizes depend on its bitmap dimensions.
            PLImageLoaderQueue imageLoaderQueue = new PLImageLoaderQueue(this);
            imageLoaderQueue.addqueue(tunnel);
            imageLoaderQueue.start();
        }

    }

    /**
     * Example: thumbSize 40 at density 2 with scale 1 and a 100x100 source gives scaleHot 0.8, sh
     * 80, sw 80, and offsets of 10 scaled to 8.
     */
    private void applyBitmapScale(Bitmap src) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        //set mobile width and height
        float scale = hotspot.scale != 0 ? hotspot.scale : 1.0f;
        scaleHot = dpToPx(thumbSize) * scale / srcHeight;
        sh = (int) (dpToPx(thumbSize) * scale + 0.5f);
        sw = (int) (srcWidth * scaleHot + 0.5f);
        // The offsets are overwritten with their scaled values, so each call scales the current
        // values again.
        thumbOffsetX = (int) (thumbOffsetX * scaleHot + 0.5f);
        thumbOffsetY = (int) (thumbOffsetY * scaleHot + 0.5f);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (imageUri != null && imageUri.equals(tunnel)) {
            applyBitmapScale(loadedImage);
            Bitmap largeBitmap = loadedImage;
            // Resampling is skipped when the factor is 1 or 0.
            if (scaleHot != 1.0f && scaleHot != 0) {
                Matrix matrix = new Matrix();
                matrix.postScale(scaleHot, scaleHot);
                largeBitmap = Bitmap.createBitmap(Bitmap.createBitmap(largeBitmap, 0, 0, largeBitmap.getWidth(), largeBitmap.getHeight(), matrix, true));
            }
            RelativeLayout.LayoutParams params_tunnel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tunnelimageview.setLayoutParams(params_tunnel);
            tunnelimageview.setImageBitmap(largeBitmap);
            float alpha = hotspot.alpha;


            // The thumbnail is a square as wide as the frame minus twice the X offset; for
            // example, 80 - 16 = 64 px placed at (8, 8).
            int thumb_size = sw - thumbOffsetX * 2;
            RelativeLayout.LayoutParams params_thumb = new RelativeLayout.LayoutParams(thumb_size, thumb_size);
            params_thumb.leftMargin = thumbOffsetX;
            params_thumb.topMargin = thumbOffsetY;
            thumbimageview.setLayoutParams(params_thumb);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sw, sh);
            params.width = sw;
            params.height = sh;
            this.setLayoutParams(params);

            // The progress ring uses the same box as the thumbnail so that it covers it exactly.
            RelativeLayout.LayoutParams params_progressbar = new RelativeLayout.LayoutParams(thumb_size, thumb_size);
            params_progressbar.leftMargin = thumbOffsetX;
            params_progressbar.topMargin = thumbOffsetY;
            progressBar.setCricleColor(0xFF444444);
            progressBar.setTextSize(ProgressBarTextSize_DEF);
            progressBar.setRoundWidth(ProgressBarRoundWidth_DEF);
            progressBar.setLayoutParams(params_progressbar);
        }

    }

    @Override
    public void onLoadingError(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void clickHotView() {
        super.clickHotView();
        // Every click asks for Start.
        eventType.eventTargChange(UIState.Start);
    }


    @Override
    public void onStateChange(UIState state) {
    }

    @Override
    public void SetMaskProcess(int process) {
        // Progress is shown against a fixed maximum of 1500; zero or less hides the ring with
        // GONE.
        if (process > 0) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(1500);
            progressBar.setProgress(process);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }
}
