/*
 * Plain holder of the file path, source tag and timestamp that ApiClient.upload sends with a file.
 */
package com.galnovex.mipm.sdk.request;

public class UploadRequest {

    /***
     * 文件位置.
     */
    public String filePath;

    /***
     * 来源.
     */
    public String source;

    /***
     * 时间戳.
     */
    public long timestamp;

}
