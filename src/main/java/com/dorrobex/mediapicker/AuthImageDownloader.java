/*
 * Extends the image loader's downloader so each HTTP connection it opens gets extra request
 * headers before it is used: first the stored token, then any given for that request.
 */
package com.dorrobex.mediapicker;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * The image loader's downloader: every request carries the access token set last, and the headers
 * that a display request hands in as its extra (a map of name to value).
 */
public class AuthImageDownloader extends BaseImageDownloader {

    public static final String TOKEN_HEADER = "yht_access_token";

    private String requestToken;

    public AuthImageDownloader(Context context) {
        super(context);
    }

    public void setRequestToken(String token) {
        requestToken = token;
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection = super.createConnection(url, extra);
        // An empty or null token adds no header.
        if (!TextUtils.isEmpty(requestToken)) {
            connection.setRequestProperty(TOKEN_HEADER, requestToken);
        }
        // Applied after the token, so an entry under TOKEN_HEADER in extra replaces the stored
        // token for that request; an extra that is not a Map is ignored.
        if (extra instanceof Map) {
            for (Map.Entry<?, ?> header : ((Map<?, ?>) extra).entrySet()) {
                // String.valueOf turns a null key or value into the text "null".
                connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
            }
        }
        return connection;
    }
}
