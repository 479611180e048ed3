/*
 * Stand-in for the host program's request factory: a RequestParam becomes a Request, or an
 * HttpDownload for method 5.
 */
package com.uzmap.pkg.uzkit.request;

import com.uzmap.pkg.uzkit.fineHttp.RequestParam;

public class HttpParams {

    public static Request toRequest(RequestParam param, APICloudHttpClient client) {
        return param.method == 5 ? new HttpDownload(param) : new Request(param);
    }
}
