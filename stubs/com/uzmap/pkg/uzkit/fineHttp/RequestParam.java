/*
 * Stand-in for the host program's request description: URL, method (0 GET, 1 POST, 2 PUT,
 * 3 DELETE, 4 HEAD, 5 download to a file), headers, a JSON body or form values and files.
 */
package com.uzmap.pkg.uzkit.fineHttp;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParam {

    public String url;
    public int method;
    public boolean willReportProgress;
    public String defaultSavePath;
    public JSONObject body;
    public final Map<String, String> heads = new LinkedHashMap<>();
    public final Map<String, Object> values = new LinkedHashMap<>();
    public final Map<String, String> files = new LinkedHashMap<>();

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setResultDataType(int type) {
    }

    public void setEscape(boolean escape) {
    }

    public void setWillReportProgress(boolean report) {
        this.willReportProgress = report;
    }

    public void setDefaultSavePath(String path) {
        this.defaultSavePath = path;
    }

    public void setRqBody(JSONObject body) {
        this.body = body;
    }

    public void setRqHeads(String name, String value) {
        heads.put(name, value);
    }

    public void setRqHeads(Map<String, String> heads) {
        this.heads.putAll(heads);
    }

    public void setRqValue(String name, Object value) {
        values.put(name, value);
    }

    public void setRqFile(String name, String path) {
        files.put(name, path);
    }

    /** The host encrypts the body with its own key, which this stand-in does not have. */
    public void transToAESBody() {
        throw new UnsupportedOperationException("the AES request body needs the host's key");
    }
}
