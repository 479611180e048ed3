/*
 * Snapshot of a compress-and-sync job that ProgressTracker fills and passes to listeners: a
 * numeric state indexing STATE_NAMES, file count and byte size, current index, a 0-100 progress
 * value and a message. writeJson copies it into a caller's JSON object, and toString gives a
 * one-line summary.
 */
package com.galnovex.mipm.sdk.request.progress;

import com.galnovex.mipm.sdk.util.FormatUtils;
import com.galnovex.mipm.sdk.util.LocaleStrings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进度状态.
 */
public class ProgressStatus {

    /**
     * <li>0 QUERYING</li><li>1 COMPRESSING</li><li>2 SYNCING</li>
     * <li>3 SUCCESS</li><li>4 COMPRESS_ERRORED</li><li>5 SYNC_ERRORED</li>
     */
    public static final String[] STATE_NAMES = {"QUERYING", "COMPRESSING", "SYNCING",
            "SUCCESS", "COMPRESS_ERRORED", "SYNC_ERRORED"};
    /**
     * <li>0 QUERYING</li>
     * <li>1 COMPRESSING</li>
     * <li>2 SYNCING</li>
     * <li>3 SUCCESS</li>
     * <li>4 COMPRESS_ERRORED</li>
     * <li>5 SYNC_ERRORED</li>
     */
    public int state;
    /**
     * 待同步文件数量.
     */
    public int count;
    /***
     * 待同步文件尺寸.单位-字节.
     */
    public long size;
    /**
     * 当前序号.
     */
    public int index;
    /**
     * 当前同步的进度(0-100)
     */
    public double progressValue;
    /**
     * 提示信息.
     */
    public String message;

    /**
     * Not written by writeJson or toString; only carried to listeners.
     */
    public boolean finished;
    /**
     * 空状态.
     */
    public static ProgressStatus EMPTY;
    public static ProgressStatus DEFAULT;

    /**
     * Writes size as a formatted string under 'total', not as a byte count; JSON errors are
     * ignored.
     */
    public final void writeJson(JSONObject json) {
        try {
            json.put("status", state);
            json.put("count", count);
            json.put("total", FormatUtils.formatBytes(size));
            json.put("index", index);
            json.put("progress", progressValue);
            json.put("msg", message);
        } catch (JSONException e) {
        }
    }

    @Override
    public String toString() {
        // States outside 0-5 print as the bare number, for example 7 instead of a name.
        return new StringBuilder().append(state >= 0 && state <= 5 ? STATE_NAMES[state] : state)
                .append(", ").append(count).append(", ").append(index).append(", ").append(progressValue)
                .append(", ").append(FormatUtils.formatBytes(size)).toString();
    }

    static {
        // EMPTY and DEFAULT hold identical values: state 5 (SYNC_ERRORED), zeros and the
        // storage-permission message, with finished false.
        EMPTY = new ProgressStatus();
        EMPTY.state = 5;
        EMPTY.count = 0;
        EMPTY.size = 0;
        EMPTY.index = 0;
        EMPTY.progressValue = 0;
        EMPTY.message = LocaleStrings.storagePermissionError;
        EMPTY.finished = false;

        DEFAULT = new ProgressStatus();
        DEFAULT.state = 5;
        DEFAULT.count = 0;
        DEFAULT.size = 0;
        DEFAULT.index = 0;
        DEFAULT.progressValue = 0;
        DEFAULT.message = LocaleStrings.storagePermissionError;
        DEFAULT.finished = false;
    }
}
