/*
 * Stand-in for the host program's HTTP client (the host is not in this tree and no registry serves
 * it). doDownload really fetches the URL with HttpURLConnection, on the calling thread, and saves
 * the body to the request's save path.
 */
package com.uzmap.pkg.uzkit.request;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class APICloudHttpClient {

    private APICloudHttpClient() {
    }

    public static APICloudHttpClient createInstance(Context context) {
        return new APICloudHttpClient();
    }

    public HttpResult doDownload(HttpDownload download) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(download.url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                File file = new File(download.savePath);
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return new HttpResult(code);
        } finally {
            connection.disconnect();
        }
    }
}
