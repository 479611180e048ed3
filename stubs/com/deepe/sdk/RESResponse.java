/*
 * Stand-in for the host engine's answer to an intercepted resource request (the host is not in
 * this tree and no registry serves it): the body, tagged by whoever made it. SuperWebview serves it
 * with the MIME type of the body's path.
 */
package com.deepe.sdk;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.util.ArrayList;
import java.util.List;

public class RESResponse {

    private final StringStream stream;
    private final List<String> tags = new ArrayList<>();

    public RESResponse(StringStream stream) {
        this.stream = stream;
    }

    public void addResTag(String tag) {
        tags.add(tag);
    }

    public WebResourceResponse toWebResponse() {
        String path = stream.getPath() == null ? "" : stream.getPath();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
        return new WebResourceResponse(mime == null ? "text/plain" : mime, "utf-8", stream);
    }
}
