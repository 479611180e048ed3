/*
 * Stand-in for the preview library's image loader interface (com.previewlibrary, not served).
 */
package com.previewlibrary.loader;

import android.content.Context;
import android.widget.ImageView;

public interface IZoomMediaLoader {

    void displayImage(Context context, String path, ImageView imageView);
}
