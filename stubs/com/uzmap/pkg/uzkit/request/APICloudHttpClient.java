/*
 * Stand-in for the host program's HTTP client: sends a Request with HttpURLConnection (a JSON
 * body, form values, or multipart values and files with upload progress), saves a download to
 * its file, and tells the request's callbacks on the client's worker thread.
 */
package com.uzmap.pkg.uzkit.request;

import android.content.Context;

import com.uzmap.pkg.uzkit.fineHttp.RequestParam;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class APICloudHttpClient {

    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "GET"};
    private static APICloudHttpClient instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized APICloudHttpClient instance() {
        if (instance == null) {
            instance = new APICloudHttpClient();
        }
        return instance;
    }

    public static APICloudHttpClient createInstance(Context context) {
        return instance();
    }

    /** Sends the request on a worker thread; its callbacks hear the result there. */
    public void request(final Request request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResult result = send(request);
                for (RequestCallback callback : request.callbacks) {
                    callback.onFinish(result);
                }
            }
        });
    }

    /** Downloads on the caller's thread. */
    public HttpResult doDownload(HttpDownload download) {
        return send(download);
    }

    private HttpResult send(Request request) {
        RequestParam param = request.param;
        HttpResult result = new HttpResult();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(param.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            String method = param.method >= 0 && param.method < METHODS.length ? METHODS[param.method] : "GET";
            conn.setRequestMethod(method);
            for (Map.Entry<String, String> head : param.heads.entrySet()) {
                conn.setRequestProperty(head.getKey(), head.getValue());
            }
            if (!param.files.isEmpty()) {
                writeMultipart(conn, request);
            } else if (param.body != null) {
                writeBody(conn, param.body.toString().getBytes(StandardCharsets.UTF_8), null);
            } else if (!param.values.isEmpty() && ("POST".equals(method) || "PUT".equals(method))) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, Object> value : param.values.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(value.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(value.getValue()), "UTF-8"));
                }
                writeBody(conn, form.toString().getBytes(StandardCharsets.UTF_8), "application/x-www-form-urlencoded");
            }
            result.statusCode = conn.getResponseCode();
            InputStream in = result.statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (request instanceof HttpDownload && result.success()) {
                String savePath = ((HttpDownload) request).getSavePath();
                File file = new File(savePath);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    copy(in, out, null, 0);
                } finally {
                    out.close();
                }
                result.data = savePath;
            } else {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (in != null) {
                    copy(in, out, null, 0);
                }
                result.data = new String(out.toByteArray(), StandardCharsets.UTF_8);
                if (!result.success()) {
                    result.setDes(conn.getResponseMessage());
                }
            }
        } catch (IOException e) {
            result.statusCode = -1;
            result.setDes(e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    private static void writeBody(HttpURLConnection conn, byte[] body, String contentType) throws IOException {
        if (contentType != null && conn.getRequestProperty("Content-Type") == null) {
            conn.setRequestProperty("Content-Type", contentType);
        }
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = conn.getOutputStream();
        out.write(body);
        out.close();
    }

    private static void writeMultipart(HttpURLConnection conn, Request request) throws IOException {
        RequestParam param = request.param;
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> value : param.values.entrySet()) {
            head.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + value.getKey()
                    + "\"\r\n\r\n" + value.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        long total = head.size();
        ByteArrayOutputStream[] fileHeads = new ByteArrayOutputStream[param.files.size()];
        File[] files = new File[param.files.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : param.files.entrySet()) {
            files[i] = new File(entry.getValue());
            fileHeads[i] = new ByteArrayOutputStream();
            fileHeads[i].write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + files[i].getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            total += fileHeads[i].size() + files[i].length() + 2;
            i++;
        }
        byte[] tail = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        total += tail.length;
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(total);
        OutputStream out = conn.getOutputStream();
        head.writeTo(out);
        Progress progress = param.willReportProgress ? new Progress(request, total, head.size()) : null;
        for (i = 0; i < files.length; i++) {
            fileHeads[i].writeTo(out);
            InputStream in = new FileInputStream(files[i]);
            try {
                copy(in, out, progress, fileHeads[i].size());
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(tail);
        out.close();
        if (progress != null) {
            progress.add(tail.length + 2L * files.length);
        }
    }

    private static void copy(InputStream in, OutputStream out, Progress progress, long before) throws IOException {
        if (progress != null) {
            progress.add(before);
        }
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            if (progress != null) {
                progress.add(n);
            }
        }
        in.close();
    }

    /** Tells the callbacks of the bytes sent so far. */
    private static final class Progress {
        private final Request request;
        private final long total;
        private long sent;

        Progress(Request request, long total, long sent) {
            this.request = request;
            this.total = total;
            this.sent = sent;
        }

        void add(long bytes) {
            sent += bytes;
            double percent = total == 0 ? 100.0D : sent * 100.0D / total;
            for (RequestCallback callback : request.callbacks) {
                callback.onProgress(sent, percent);
            }
        }
    }
}
