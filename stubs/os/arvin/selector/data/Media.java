/*
 * Stand-in for the arvin media selector's picked item (os.arvin.selector, not served).
 */
package os.arvin.selector.data;

import android.net.Uri;

import java.io.Serializable;

public class Media implements Serializable {

    private final String uri;

    public Media(Uri uri) {
        this.uri = uri.toString();
    }

    public Uri getUri() {
        return Uri.parse(uri);
    }
}
