/*
 * Stand-in for the zoomable image view under the package name that the code imports
 * (co.senab.photoview): the served PhotoView library (uk.co.senab.photoview) does the work.
 */
package co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
