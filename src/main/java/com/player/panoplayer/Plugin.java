/*
 * Base class for player plugins that stores the panorama data, an option list, a 3K flag and a
 * model point count for subclasses. It also offers empty enable, disable and show-image hooks for
 * them to override.
 */
package com.player.panoplayer;

import android.content.Context;
import android.graphics.Bitmap;

import com.player.data.panoramas.PanoramaData;
import com.player.listener.YuvFrame;

import java.util.List;

public class Plugin {

    public PanoramaData panoramaData;
    public boolean Scale3K=false;
    public Context context;
    public PanoPlayer panoplayer;
    protected int pointSizeY = 0;

    /**
     * panoplayer must be non-null, because its context is read at once.
     */
    public Plugin(PanoPlayer panoplayer) {
        this.panoplayer=panoplayer;
        this.context=panoplayer.getContext();
    }

    private List<OptionValue> options;

    public void setOptions(List<OptionValue> options) {
        this.options=options;
    }
    public List<OptionValue> getOptions() {
        return options;
    }

    public void SetPanoData(PanoramaData panoramaData) {
        this.panoramaData = panoramaData;
    }

    public PanoramaData getPanoData() {
        return this.panoramaData;
    }

    /**
     * 是否强制显示为3k 精度
     */
    public void setScale3K(boolean scale3K) {
        this.Scale3K = scale3K;
    }
    /**
     * set 3d模型的精度
     */
    public void setModelPointcount(int pointcount) {
        // Stored in pointSizeY, which starts at 0 and is visible only to subclasses and this
        // package.
        this.pointSizeY = pointcount;
    }

    public void DisablePlugin() {
    }

    public void EnablePlugin() {
    }

    public void setShowImage(Bitmap bitmap){

    }

    public void setShowImage(YuvFrame yuvFrame){

    }
}
