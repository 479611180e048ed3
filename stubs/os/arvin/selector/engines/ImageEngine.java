/*
 * Stand-in for the arvin media selector's thumbnail loader (os.arvin.selector, not served).
 */
package os.arvin.selector.engines;

import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    void loadImage(ImageView imageView, Uri imageUri);
}
