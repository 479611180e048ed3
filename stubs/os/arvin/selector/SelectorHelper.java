/*
 * Stand-in for the arvin media selector library (os.arvin.selector, not served): the engine that
 * would draw its thumbnails (the album stand-in shows none), and the picked media read back
 * from its result.
 */
package os.arvin.selector;

import android.content.Intent;

import java.util.List;

import os.arvin.selector.data.Media;
import os.arvin.selector.data.MediaType;
import os.arvin.selector.data.SelectorParams;
import os.arvin.selector.engines.ImageEngine;

public class SelectorHelper {

    public static final String KEY_MEDIA = "selector_media";
    public static final String KEY_ORIGINAL = "selector_original";

    public static void init(ImageEngine engine) {
    }

    /** The picked media, or null for a result without them. */
    @SuppressWarnings("unchecked")
    public static List<Media> getMediaDataFromIntent(Intent data) {
        return data == null ? null : (List<Media>) data.getSerializableExtra(KEY_MEDIA);
    }

    /** Whether the user asked for the original images rather than compressed ones. */
    public static boolean getMediaIsOriginalImage(Intent data) {
        return data != null && data.getBooleanExtra(KEY_ORIGINAL, false);
    }

    public static class Builder {

        private final SelectorParams params = new SelectorParams();

        public Builder setChooseSize(int size) {
            params.chooseSize = size;
            return this;
        }

        public Builder setMediaType(MediaType type) {
            params.mediaType = type;
            return this;
        }

        public SelectorParams build() {
            return params;
        }
    }
}
