/*
 * Builds a label-style hotspot from the JSON in hotspot.stylearg: an optional left background
 * image and text form a horizontal strip, an optional right background image sits beside it, and
 * an optional main image sits centred below, with a progress ring centred over everything. The
 * left image is shown directly, while the right image and the main image go through a
 * PLImageLoaderQueue that reports back to onLoadingComplete. There the right image is scaled to
 * the strip's height, and the main image is scaled, capped and optionally split by BitmapSwitcher
 * into two icons that onStateChange swaps. setupInteraction fixes the view's measured size, either
 * at once when there is no main image or after that image arrives. Clicks toggle the target
 * between Start and Stop.
 */
package com.player.panoplayer.hotpot.view.Impl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.player.data.panoramas.Hotspot;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayerUrl;
import com.player.panoplayer.hotpot.view.AbsHotspotView;
import com.player.panoplayer.hotpot.view.BitmapSwitcher;
import com.player.util.DLog;
import com.player.util.PLImageLoaderQueue;
import com.player.util.QueueImageLoadingListener;
import com.player.util.barview.RoundProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class HotpotDefaultStyleView extends AbsHotspotView implements QueueImageLoadingListener {
    private static final String TAG = HotpotDefaultStyleView.class.getSimpleName();
    int height = 0;
    /**
     * Crop spec handed unchanged to BitmapSwitcher; an empty or absent value means the main image
     * is shown whole.
     */
    String crop = null;
    String bgcolor, text, path, bgLeftPath, bgRightPath;
    ImageView pathimageview, bgrimageview, bglimageview;
    TextView textlabel;
    LinearLayout hotImageViewLay;
    int cornerRadius;
    int pathimageview_width, pathimageview_height;
    RoundProgressBar progressBar;
    /**
     * Set only when crop is non-empty and the main image has loaded; its left bitmap is used while
     * paused or stopped and its right bitmap while started or resumed.
     */
    BitmapSwitcher musicIconSwitcher;


    public HotpotDefaultStyleView(PanoPlayer mpanoplayer, Hotspot hotspot) {
        this(mpanoplayer, hotspot, null);
    }

    public HotpotDefaultStyleView(PanoPlayer mpanoplayer, Hotspot hotspot, String basePath) {
        super(mpanoplayer, hotspot, basePath);
        initHotViewsData();
    }

    public void initHotViewsData() {
        // The size stays zero until setupInteraction measures the finished layout.
        sw = 0;
        sh = 0;
        //get_attr
        try {
            // Invalid JSON, or a key holding the wrong type, throws out of the whole block, so the
            // keys after it are not read and keep their defaults.
            JSONObject json_attr = new JSONObject(hotspot.stylearg);
            if (json_attr.has("path")) {
                path = PanoPlayerUrl.filterUrl(json_attr.getString("path"), basePath);
            }
            if (json_attr.has("bgl")) {
                bgLeftPath = PanoPlayerUrl.filterUrl(json_attr.getString("bgl"), basePath);
            }
            if (json_attr.has("bgr")) {
                bgRightPath = PanoPlayerUrl.filterUrl(json_attr.getString("bgr"), basePath);
            }
            if (json_attr.has("text")) {
                text = json_attr.getString("text");
            }
            if (json_attr.has("cornerRadius")) {
                cornerRadius = json_attr.getInt("cornerRadius");
            }
            if (json_attr.has("bgcolor")) {
                bgcolor = json_attr.getString("bgcolor");
                // Color.parseColor needs a leading '#', so "ff8800" becomes "#ff8800"; a value
                // that already contains '#' is kept as it is.
                if (!bgcolor.contains("#")) {
                    bgcolor = "#" + bgcolor;
                }
            }

            if (json_attr.has("h")) {
                // The dp value is truncated before conversion, so 30.7 becomes 30 dp and is then
                // turned into pixels by dpToPx.
                height = (int) json_attr.getDouble("h");
                height = (int) dpToPx(height);
            }
            if (json_attr.has("crop")) {
                crop = json_attr.getString("crop");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //在 queue 之前设置默认值
        hotspot.copyhidden = hotspot.hidden;

        // Hierarchy: hotImageViewLay holds the left image and text, hotallImageLay adds the right
        // image after it, and the vertical hotImageLinearLayout stacks that row above
        // pathimageview.
        hotImageViewLay = new LinearLayout(getContext());
        LinearLayout hotallImageLay = new LinearLayout(getContext());
        bglimageview = new ImageView(getContext());
        textlabel = new TextView(getContext());
        textlabel.setTextColor(Color.parseColor("#FFFFFF"));
        textlabel.setTextSize(12);
        textlabel.setPadding((int) (dpToPx(5)), (int) (dpToPx(5)), (int) (dpToPx(5)), (int) (dpToPx(5)));
        bgrimageview = new ImageView(getContext());
        pathimageview = new ImageView(getContext());
        progressBar = new RoundProgressBar(getContext());


        hotallImageLay.setOrientation(LinearLayout.HORIZONTAL);
        hotallImageLay.setGravity(Gravity.CENTER_VERTICAL);


        hotImageViewLay.setOrientation(LinearLayout.HORIZONTAL);
        hotImageViewLay.setGravity(Gravity.CENTER_VERTICAL);

        //设置图片的layout
        hotImageViewLay.addView(bglimageview);
        hotImageViewLay.addView(textlabel);
        hotallImageLay.addView(hotImageViewLay);
        hotallImageLay.addView(bgrimageview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout hotImageLinearLayout = new LinearLayout(getContext());
        hotImageLinearLayout.setOrientation(LinearLayout.VERTICAL);
        hotImageLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        hotImageLinearLayout.addView(hotallImageLay, params);
        hotImageLinearLayout.addView(pathimageview);
        //add image layout to view
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(hotImageLinearLayout, layoutParams);

        //设置进度条
        progressBar.setCricleColor(0xFF444444);
        progressBar.setTextSize(ProgressBarTextSize_DEF);
        progressBar.setRoundWidth(ProgressBarRoundWidth_DEF);
        progressBar.setVisibility(View.INVISIBLE);
        // The ring is a fixed default size and centred in this RelativeLayout, so it overlays the
        // images rather than taking space in the row.
        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(ProgressBarSize_DEF, ProgressBarSize_DEF);
        rparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(progressBar, rparams);

        PLImageLoaderQueue loaderQueue = new PLImageLoaderQueue(this);
        if (bgLeftPath != null) {
            // The left background goes straight into its ImageView, so no callback arrives for it
            // and it is never rescaled.
            ImageLoader.getInstance().displayImage(bgLeftPath, bglimageview);
            LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins here are raw pixels, not dp.
            lay.leftMargin = 20;
            bglimageview.setLayoutParams(lay);
        } else {
            bglimageview.setVisibility(View.GONE);
        }
        if (text != null) {
            textlabel.setText(text);
            LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lay.leftMargin = 20;
            lay.rightMargin = 20;
            textlabel.setLayoutParams(lay);
        } else {
            textlabel.setVisibility(View.GONE);
        }

        if (bgRightPath != null) {
            // The right background is queued because it must be scaled to the strip's height,
            // which is only known after layout can be measured.
            loaderQueue.addqueue(bgRightPath);
        } else {
            bgrimageview.setVisibility(View.GONE);
        }
        // Background colouring applies only when both the left image and the text are present.
        if (bgLeftPath != null && text != null) {
            if (!TextUtils.isEmpty(bgcolor) && !TextUtils.isEmpty(bgcolor)) {
                hotImageViewLay.setBackgroundColor(Color.parseColor(bgcolor));
            }
            if (bgRightPath == null && !TextUtils.isEmpty(bgcolor)) {
                // The pill shape is drawn only when stylearg supplies bgcolor.
                int leftLayoutColor = Color.parseColor(bgcolor);
                int[] colors = {leftLayoutColor, leftLayoutColor, leftLayoutColor};
                GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                shape.setCornerRadii(new float[]{50, 50, 50, 50, 50, 50, 50, 50});
                // Replaces the plain colour set just above with a rounded shape of radius 50 px on
                // all four corners, so the strip looks like a pill when no right image closes it.
                hotImageViewLay.setBackgroundDrawable(shape);
            }
        }

        if (path != null) {
            // With a main image, sizing waits for onLoadingComplete; without one the layout is
            // already complete and is measured at once.
            loaderQueue.addqueue(path);
        } else {
            pathimageview.setVisibility(View.GONE);
            setupInteraction();
        }

        // Started only after every addqueue call, so each queued URI is part of this run.
        loaderQueue.start();
        DLog.w(TAG, "initHotViewsData()  !!! Path:" + path);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Right background: scaled so its height equals the strip's measured height. For example,
        // a strip 60 px tall and an image 120 px tall give scale 0.5.
        if (!TextUtils.isEmpty(imageUri) && imageUri.equals(bgRightPath)) {
            Bitmap src = loadedImage;
            // measure(0, 0) passes UNSPECIFIED specs, so the strip reports its natural
            // wrap-content height.
            hotImageViewLay.measure(0, 0);
            int lph = hotImageViewLay.getMeasuredHeight();
            float scale = ((float) lph) / src.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale); //长和宽放大缩小的比例
            // A zero height would shrink the bitmap to nothing, so the original is kept in that
            // case.
            Bitmap resizeBmp = lph > 0 ? Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true) : src;
            bgrimageview.setImageBitmap(resizeBmp);
            bgrimageview.setVisibility(View.VISIBLE);
        } else if (imageUri != null && imageUri.equals(path)) {
            Bitmap largeBitmap = loadedImage;
            // hotspot.scale is applied first, and the 500 px cap below then limits the result.
            if (hotspot.scale != 1.0f) {// for hotspot.scale
                Matrix matrix = new Matrix();
                matrix.postScale(hotspot.scale, hotspot.scale);
                largeBitmap = Bitmap.createBitmap(largeBitmap, 0, 0, largeBitmap.getWidth(), largeBitmap.getHeight(), matrix, true);
            }

            //Limit the longer side to 500 pixels
            int maxImageWidth = 500;
            int maxImageHeight = 500;
            // The longer side sets the factor; for example, 800x400 gives 500/800 = 0.625,
            // producing 500x250.
            int maxWH = largeBitmap.getWidth() > largeBitmap.getHeight() ? largeBitmap.getWidth() : largeBitmap.getHeight();
            if (largeBitmap.getWidth() > maxImageWidth || largeBitmap.getHeight() > maxImageHeight) {
                float scaleResize = maxImageWidth / (float) maxWH; //缩放比例.
                Matrix matrix = new Matrix();
                matrix.postScale(scaleResize, scaleResize);
                largeBitmap = Bitmap.createBitmap(largeBitmap, 0, 0, largeBitmap.getWidth(), largeBitmap.getHeight(), matrix, true);
            }


            //Switcher Bitmap
            if (!TextUtils.isEmpty(crop)) {
                musicIconSwitcher = new BitmapSwitcher(largeBitmap, crop);
                Bitmap leftBitmap = musicIconSwitcher.getLeftBitmap();
                if (leftBitmap == null) {
                    leftBitmap = Bitmap.createBitmap(musicIconSwitcher.getSrcBitmap());
                }
                largeBitmap = leftBitmap;
            }

            if (largeBitmap != null) {
                // Bitmap pixel sizes are treated as dp, so a 100 px image is laid out at 200 px on
                // a density-2 screen.
                pathimageview_width = (int) dpToPx(largeBitmap.getWidth());
                pathimageview_height = (int) dpToPx(largeBitmap.getHeight());
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.width = pathimageview_width;
                param.height = pathimageview_height;
                pathimageview.setLayoutParams(param);

                pathimageview.setImageBitmap(largeBitmap);
                float alpha = hotspot.alpha;
            }
            // Called after the image has its size, so the measurement includes it.
            setupInteraction();
        }
    }

    @Override
    public void onLoadingError(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void SetMaskProcess(int process) {
        // Progress is shown against a fixed maximum of 1500, so 750 shows half; zero or less hides
        // the ring but keeps its space (INVISIBLE).
        if (process > 0) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(1500);
            progressBar.setProgress(process);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void clickHotView() {
        super.clickHotView();
        if (eventType != null) {
            // Pause or Stop asks for Start, Start or Resume asks for Stop, and any other state
            // sends nothing.
            switch (state) {
                case Pause:
                case Stop:
                    eventType.eventTargChange(UIState.Start);
                    break;
                case Start:
                case Resume:
                    eventType.eventTargChange(UIState.Stop);
                    break;
            }
        }
    }

    @Override
    public void onStateChange(UIState state) {
        // Stored so that clickHotView can decide the next request; a null switcher bitmap leaves
        // the current image in place.
        this.state = state;
        if (musicIconSwitcher != null) {
            Bitmap switcherBitmap = null;
            switch (state) {
                case Pause:
                case Stop:
                    switcherBitmap = musicIconSwitcher.getLeftBitmap();
                    break;
                case Start:
                case Resume:
                    switcherBitmap = musicIconSwitcher.getRightBitmap();
                    break;
            }
            if (switcherBitmap != null) {
                pathimageview.setImageBitmap(switcherBitmap);
            }
        }
    }

    private void setupInteraction() {
        // Measures with unspecified specs and pins this view's LayoutParams to that size, so sw
        // and sh match what is drawn.
        measure(0, 0);
        sw = getMeasuredWidth();
        sh = getMeasuredHeight();
        this.setLayoutParams(new RelativeLayout.LayoutParams(sw, sh));
        // The offset is half the view's height plus the configured dp; for example, sh 80 and
        // yoffset 10 at density 2 give 40 + 20 = 60. A zero yoffset leaves the inherited value
        // untouched.
        if (hotspot.yoffset != 0) {
            yoffset = sh / 2 + dpToPx(hotspot.yoffset);
        }
    }
}
