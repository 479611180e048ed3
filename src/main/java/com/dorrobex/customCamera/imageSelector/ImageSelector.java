/*
 * Lets callers pick images through the selector library, with thumbnails drawn by Glide. init
 * gives SelectorHelper an ImageEngine whose loadImage puts a Uri into an ImageView. openGallery
 * fills SelectorParams with the image type, the choose count and the edit flag, then starts
 * SelectorActivity for a result. The result comes back to the calling Activity under the given
 * request code.
 */
package com.dorrobex.customCamera.imageSelector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.dorrobex.glide.Glide;

import os.arvin.selector.SelectorHelper;
import os.arvin.selector.data.MediaType;
import os.arvin.selector.data.SelectorParams;
import os.arvin.selector.engines.ImageEngine;
import os.arvin.selector.uis.SelectorActivity;

public class ImageSelector {

    public static void init(final Context context) {
        SelectorHelper.init(new ImageEngine() {
            @Override
            public void loadImage(ImageView imageView, Uri uri) {
                Glide.with(context.getApplicationContext()).load(uri).into(imageView);
            }
        });
    }

    public static void openGallery(Context context, int chooseSize, boolean useEdit, int REQUESTCODE) {
        Intent intent = new Intent(context, SelectorActivity.class);
        SelectorParams params = new SelectorParams();
        params.mediaType = MediaType.IMAGE;
        params.chooseSize = chooseSize;
        // SelectorParams keeps the edit option as an int, so true becomes 1 and false becomes 0.
        params.useEdit = useEdit ? 1 : 0;
        // The params travel as an Intent extra. The cast that follows needs context to be an
        // Activity, or a ClassCastException is thrown before the picker opens.
        intent.putExtra(SelectorActivity.KEY_PARAMS, params);
        ((Activity)context).startActivityForResult(intent, REQUESTCODE);

        new SelectorHelper.Builder()
                .setChooseSize(chooseSize)
                .setMediaType(MediaType.IMAGE)
                .build();
    }
}
