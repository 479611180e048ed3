/*
 * Stand-in for the preview library's image item (com.previewlibrary, not served).
 */
package com.previewlibrary;

import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {

    String getUrl();
}
