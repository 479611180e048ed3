/*
 * Reuses SpherePlugin's whole loading path and swaps only the model: createModel always returns a
 * CubeModel, and the segment and fit settings then apply to it.
 */
package com.player.panoplayer.plugin;

import com.player.data.panoramas.Image;
import com.player.panoplayer.PanoPlayer;
import com.player.render.BaseRenderer;
import com.player.render.CubeModel;

/**
 * Shows a cube panorama: one image holding the six faces side by side.
 */
public class CubePlugin extends SpherePlugin {

    public CubePlugin(PanoPlayer panoplayer) {
        super(panoplayer);
    }

    @Override
    protected BaseRenderer createModel(Image image) {
        return new CubeModel();
    }
}
