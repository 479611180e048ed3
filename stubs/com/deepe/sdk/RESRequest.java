/*
 * Stand-in for the host engine's resource request: what a page asks to load, whether for its main
 * frame, and the tags of the resources already given to that page.
 */
package com.deepe.sdk;

import java.util.Set;

public class RESRequest {

    private final String url;
    private final boolean forMainFrame;
    private final Set<String> loadedTags;

    public RESRequest(String url, boolean forMainFrame, Set<String> loadedTags) {
        this.url = url;
        this.forMainFrame = forMainFrame;
        this.loadedTags = loadedTags;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForMainFrame() {
        return forMainFrame;
    }

    /** Whether a resource with this tag was already given to the page. */
    public boolean isLoaded(String tag) {
        return loadedTags.contains(tag);
    }
}
