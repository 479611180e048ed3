package com.dorrobex.mtlmaplib.avatar;

import android.content.Context;
import android.graphics.Bitmap;

import com.dorrobex.mtlmaplib.R;
import com.uzmap.pkg.uzcore.UZCoreUtil;

/**
 * Builder that gathers avatar display settings through chained setters and turns them into a
 * configured AvatarManager in build. Unset or non-positive values are replaced there by defaults:
 * a radius of DEFAULT_AVATARRADIUS dp converted to pixels, and a fixed drawable as the center
 * bitmap.
 */
public class AvatarBuild {

    public static final int DEFAULT_AVATARRADIUS = 40;
    private final Context context;
    private boolean showRectangle = false;
    private int centerInBitmapResId;
    /**
     * RGB_565 stores each pixel in 2 bytes, half of ARGB_8888, and has no alpha channel.
     */
    private Bitmap.Config rgbMode = Bitmap.Config.RGB_565;
    private int avatarRadius;
    /**
     * Drawable resource id; 0 means none, and build then leaves the manager's value unset.
     */
    private int preShowBitmap;

    public AvatarBuild(Context context) {
        this.context = context;
    }

    public int getCenterInBitmap() {
        return centerInBitmapResId;
    }

    public AvatarBuild setCenterInBitmap(int centerInBitmapResId) {
        this.centerInBitmapResId = centerInBitmapResId;
        return this;
    }

    public Bitmap.Config getRgbMode() {
        return rgbMode;
    }

    public AvatarBuild setRgbMode(Bitmap.Config rgbMode) {
        this.rgbMode = rgbMode;
        return this;
    }

    public int getAvatarRadius() {
        return avatarRadius;
    }

    public AvatarBuild setAvatarRadius(int avatarRadius) {
        this.avatarRadius = avatarRadius;
        return this;
    }

    public int getPreShowBitmap() {
        return preShowBitmap;
    }

    public AvatarBuild setPreShowBitmap(int preShowBitmap) {
        this.preShowBitmap = preShowBitmap;
        return this;
    }

    public AvatarBuild setDefaultUserIcon() {
        this.preShowBitmap = R.drawable.avatar_default;
        return this;
    }

    /**
     * Uses the same drawable as setDefaultUserIcon.
     */
    public AvatarBuild setDefaultMucIcon() {
        this.preShowBitmap = R.drawable.avatar_default;
        return this;
    }

    public AvatarBuild setDefaultPubaccountIcon() {
        this.preShowBitmap = R.drawable.default_im_pubaccount_icon;
        return this;
    }

    public boolean isShowRectangle() {
        return showRectangle;
    }

    public AvatarBuild setShowRectangle(boolean showRectangle) {
        this.showRectangle = showRectangle;
        return this;
    }

    public AvatarManager build() {
        AvatarManager avatarManager = new AvatarManager(context);
        // A radius of 0 or less, including the unset value, selects DEFAULT_AVATARRADIUS converted
        // from dp to pixels.
        if (avatarRadius > 0) {
            avatarManager.setAvatarRadius(getAvatarRadius());
        } else {
            avatarManager.setAvatarRadius(UZCoreUtil.dipToPix(AvatarBuild.DEFAULT_AVATARRADIUS));
        }
        if (preShowBitmap > 0) {
            avatarManager.setPreShowBitmap(preShowBitmap);
        }
        // Resource ids are positive, so 0 means unset here and the pubaccount icon is used
        // instead.
        if (centerInBitmapResId > 0) {
            avatarManager.setCenterInBitmapResId(centerInBitmapResId);
        } else {
            avatarManager.setCenterInBitmapResId(R.drawable.default_im_pubaccount_icon);
        }
        avatarManager.setShowRectangle(showRectangle);
        avatarManager.setRgbMode(rgbMode);
        return avatarManager;
    }
}
