/*
 * Stand-in for the host engine's resource response: the content that answers a page's request,
 * and the tags that the page has loaded once it is given.
 */
package com.deepe.sdk;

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

    public List<String> getResTags() {
        return tags;
    }

    public StringStream getStream() {
        return stream;
    }
}
