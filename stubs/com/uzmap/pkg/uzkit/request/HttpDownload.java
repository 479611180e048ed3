/*
 * Stand-in for the host program's download request (the host is not in this tree and no registry
 * serves it): the URL to fetch and the file to save it to.
 */
package com.uzmap.pkg.uzkit.request;

public class HttpDownload {

    final String url;
    String savePath;

    public HttpDownload(String url) {
        this.url = url;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
