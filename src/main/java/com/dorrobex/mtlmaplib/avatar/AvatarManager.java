package com.dorrobex.mtlmaplib.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorrobex.mtlmaplib.R;
import com.dorrobex.mtlmaplib.application.ESNBaseApplication;
import com.dorrobex.mtlmaplib.entity.IUser;
import com.dorrobex.mtlmaplib.utils.ColorGenerator;
import com.dorrobex.mtlmaplib.view.TextDrawable;
import com.bumptech.glide.Glide;

/**
 * Shows a user's avatar in an ImageView: an avatar URL is loaded with Glide, and otherwise the
 * user's name is drawn as a text tile with a color from ColorGenerator.MATERIAL. Its settings are
 * filled in by AvatarBuild, whose build is the way to get an instance from outside this package.
 */
public class AvatarManager {

    private ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
    private TextDrawable.IBuilder mDrawableBuilder;
    private boolean isShowRectangle = false;
    private int centerInBitmapResId;
    private int avatarRadius;
    private int preShowBitmap;
    private Bitmap.Config RgbMode = Bitmap.Config.RGB_565;

    private Context context;

    /**
     * Package-private, so code in other packages gets instances from AvatarBuild.build.
     */
    AvatarManager(Context context) {
        this.context = context;
    }

    public void loadAvatarOnRoute(IUser info, AvatarType type, ImageView imageView) {
        loadAvatarOnRoute(info, type, imageView, true);
    }

    /**
     * Returns at once for a null user; of the AvatarType values only user is handled, so any other
     * type leaves the ImageView as it is.
     */
    public void loadAvatarOnRoute(IUser info, AvatarType type, ImageView imageView, boolean isRoute) {
        if (info == null) {
            return;
        }
        String name = "";
        String avatar = "";

        switch (type) {
            case user:
                avatar = info.getIcon();
                name = info.getName();
                loadAvatar(name, avatar, imageView);
                break;
        }
    }

    public boolean isShowRectangle() {
        return isShowRectangle;
    }

    public void setShowRectangle(boolean showRectangle) {
        isShowRectangle = showRectangle;
    }

    public void setCenterInBitmapResId(int centerInBitmapResId) {
        this.centerInBitmapResId = centerInBitmapResId;
    }

    public int getAvatarRadius() {
        return avatarRadius;
    }

    public void setAvatarRadius(int avatarRadius) {
        this.avatarRadius = avatarRadius;
    }

    public int getPreShowBitmap() {
        return preShowBitmap;
    }

    public void setPreShowBitmap(int preShowBitmap) {
        this.preShowBitmap = preShowBitmap;
    }

    public Bitmap.Config getRgbMode() {
        return RgbMode;
    }

    public void setRgbMode(Bitmap.Config rgbMode) {
        RgbMode = rgbMode;
    }


    public void loadAvatar(String name, String avatar, ImageView imageView) {
        // A null avatar is treated as having no URL. Any string starting with "http" also
        // covers "https".
        if (avatar != null && (avatar.startsWith("http") || avatar.startsWith("https"))) {
            Glide.with(context).
                    load(avatar)
                    .placeholder(R.drawable.avatar_default)
                    .error(R.drawable.avatar_default)
                    .into(imageView);
        } else {
            // With no URL and an empty or null name nothing is set, so the view keeps whatever it
            // showed before.
            if (!TextUtils.isEmpty(name)) {
                mDrawableBuilder = TextDrawable.builder().roundRect(10);
                TextDrawable drawable = mDrawableBuilder.build(name, mColorGenerator.getRandomColor());
                // The view update is posted to the main thread, so loadAvatar may be called off
                // the UI thread; Glide.clear first cancels any pending URL load into this view,
                // which could otherwise later overwrite the text tile.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.clear(imageView);
                        imageView.setImageDrawable(drawable);
                    }
                });

            }
        }
    }

    private void loadImage(String path, ImageView imageView) {

    }

    public void release() {
    }
}
