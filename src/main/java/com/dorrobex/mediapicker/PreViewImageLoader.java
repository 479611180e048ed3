/*
 * Shows preview gallery images through the global ImageLoader. The constructor builds one header
 * map from the cookies and token, and every displayImage passes that same map to the downloader as
 * its extra.
 */
package com.dorrobex.mediapicker;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.previewlibrary.loader.IZoomMediaLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the preview's images through the shared image loader, whose AuthImageDownloader sends the
 * cookies and the token given here with each request.
 */
public class PreViewImageLoader implements IZoomMediaLoader {

    private final Map<String, String> headers = new HashMap<>();

    public PreViewImageLoader(String cookies, String token) {
        // Empty or null values are left out so no blank header is sent.
        if (!TextUtils.isEmpty(cookies)) {
            headers.put("Cookie", cookies);
        }
        if (!TextUtils.isEmpty(token)) {
            // This token is set after AuthImageDownloader's stored one and so wins for these
            // requests.
            headers.put(AuthImageDownloader.TOKEN_HEADER, token);
        }
    }

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        // Decoded images are kept in the memory cache; the disk cache is left at the builder's
        // default.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .extraForDownloader(headers)
                .build();
        ImageLoader.getInstance().displayImage(path, imageView, options);
    }
}
