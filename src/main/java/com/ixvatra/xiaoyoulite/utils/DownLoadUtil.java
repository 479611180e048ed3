/*
 * Starts a download of a module zip into XYLigthModule.zipPath through the system DownloadManager.
 * A scheduled task polls the download's byte counts once a second and logs them. A broadcast
 * receiver listening for download completion shuts that polling executor down and logs the
 * finished file's URI. The executor is the state the polling task and the receiver share.
 */
package com.ixvatra.xiaoyoulite.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.ixvatra.xiaoyoulite.XYLigthModule;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

//下载工具类
public class DownLoadUtil {

    /**
     * Three pooled threads run the polling task; after the completion receiver calls shutdown, the
     * executor rejects new tasks, so one instance supports only one download.
     */
    private ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(3);

    //下载部分模块资源的例子
    private void startDownLoad(final Context context) {
        //模块压缩包的远程下载路径
        String source = "http://203.0.113.10/modules/de/7d/de7ded66b683a3451a699d5964dbba56.zip";
        //本地模块压缩包路径（在模块zip路径后拼接下载的压缩包名字）
        final String downloadzipname = source.substring(source.lastIndexOf('/') + 1);
        // The local file name is the last path segment of the URL; for example ".../7d/abc.zip" is
        // saved as "abc.zip" under zipPath.
        final Uri fileUri = Uri.fromFile(new File(XYLigthModule.zipPath + File.separator + downloadzipname));
        final DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(source));
        // VISIBILITY_HIDDEN keeps the system from showing a notification for this download.
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        downloadRequest.setDestinationUri(fileUri);
        final DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The ID returned by enqueue is the only link between the polling queries and this
        // particular download.
        final long requestID = mgr.enqueue(downloadRequest);
        LogUtil.logd("开始下载：fileUri: " + fileUri + ";requestID:" + requestID);

        //循环任务，不断询问下载进度
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // This task is scheduled at a fixed one-second rate starting immediately, and it
                // keeps running until the receiver below shuts the executor down.
                getBytesAndStatus(context, requestID);
            }
        };
        //循环任务指定每个任务的间隔
        scheduledExecutorService.scheduleAtFixedRate(runnable, 0L,
                1L, TimeUnit.SECONDS);
        //开启接收器等待下载请求结果，成功为结果是下载地址
        context.registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The filter already limits deliveries to this action; the check guards against
                // any other intent reaching onReceive.
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    //结束循环
                    scheduledExecutorService.shutdown();
                    // -1 is used when the broadcast carries no download ID.
                    long downId = intent.getLongExtra(
                            DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    LogUtil.logd("下载完成： id:" + downId);
                    // getUriForDownloadedFile returns null for a download that did not complete
                    // successfully.
                    LogUtil.logd("下载完成了- uri:" + mgr.getUriForDownloadedFile(downId));
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Looks up the single row for downloadId and reads its byte counters, closing the cursor in
     * finally even when a column lookup throws.
     */
    private void getBytesAndStatus(Context context, Long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterById(downloadId);
        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = null;
        try {
            cursor = mgr.query(query);
            // moveToFirst is false when the ID has no row, for example after the download was
            // removed, and in that case nothing is read.
            if (cursor != null && cursor.moveToFirst()) {
                //当前的下载字节数
                int bytes_downloaded = cursor.getInt(cursor
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                //文件总大小
                int bytes_total = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                //当前的下载百分比
                int dl_progress = bytes_downloaded * 100 / bytes_total;
                // The percentage above uses integer division, so 512 of 2048 bytes gives 25 and
                // any fraction is dropped.
                LogUtil.logd("当前下载大小：" + bytes_downloaded + "; 总共大小：" + bytes_total);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
