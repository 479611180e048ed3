/*
 * Stand-in for the host program's download request: the body goes to a file, by default the
 * last segment of the URL's path in the save directory.
 */
package com.uzmap.pkg.uzkit.request;

import android.net.Uri;

import com.uzmap.pkg.uzkit.fineHttp.RequestParam;

import java.io.File;

public class HttpDownload extends Request {

    private String savePath;

    public HttpDownload(String url) {
        this(paramOf(url));
    }

    HttpDownload(RequestParam param) {
        super(param);
        String dir = param.defaultSavePath;
        if (dir != null) {
            String name = Uri.parse(param.url).getLastPathSegment();
            savePath = new File(dir, name == null || name.isEmpty() ? "download" : name).getAbsolutePath();
        }
    }

    private static RequestParam paramOf(String url) {
        RequestParam param = new RequestParam();
        param.setUrl(url);
        param.setMethod(5);
        return param;
    }

    public void setSavePath(String path) {
        this.savePath = path;
    }

    public String getSavePath() {
        return savePath;
    }
}
