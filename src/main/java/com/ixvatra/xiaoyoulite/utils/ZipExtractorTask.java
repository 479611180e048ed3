/*
 * Extracts a zip archive into a directory on a new background thread and reports through a
 * main-thread Handler. unzip walks the entries in order and skips any whose path would land
 * outside the output directory. It creates directories, and it writes files unless the file
 * already exists and replaceAll is false. A progress percentage is posted after each entry, then
 * success with the output path, or error. Call setListener before execute; a null listener drops
 * the callbacks.
 */
package com.ixvatra.xiaoyoulite.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixvatra.xiaoyoulite.interfaces.ZipExtraResultInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压 zip 到指定目录，进度与结果在主线程回调
 */
public class ZipExtractorTask {

    private final File mInput;
    private final File mOutput;
    private final boolean mReplaceAll;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ZipExtraResultInterface mListener;

    public ZipExtractorTask(String in, String out, Context context, boolean replaceAll) {
        mInput = new File(in);
        mOutput = new File(out);
        mReplaceAll = replaceAll;
    }

    public void setListener(ZipExtraResultInterface listener) {
        mListener = listener;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = unzip();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener == null) {
                            return;
                        }
                        if (ok) {
                            mListener.ZipExtraSuccess(mOutput.getAbsolutePath());
                        } else {
                            mListener.ZipExtraError();
                        }
                    }
                });
            }
        }).start();
    }

    private boolean unzip() {
        try (ZipFile zip = new ZipFile(mInput)) {
            // The trailing separator keeps a sibling such as /data/out2 from passing the prefix
            // test for /data/out.
            String base = mOutput.getCanonicalPath() + File.separator;
            int total = zip.size();
            int done = 0;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(mOutput, entry.getName());
                // An entry such as ../x resolves outside base and is skipped, but it still counts
                // toward progress.
                if (!file.getCanonicalPath().startsWith(base)) {
                    LogUtil.logd("[ZipExtractorTask] skip " + entry.getName());
                } else if (entry.isDirectory()) {
                    file.mkdirs();
                } else if (mReplaceAll || !file.exists()) {
                    // Parent directories may have no entries of their own, so they are created
                    // before the file is written.
                    file.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
                // Integer percentage: with 3 entries the posts are 33, 66 and 100. An empty
                // archive never enters the loop, so a total of 0 is never divided by.
                final int progress = ++done * 100 / total;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.ZipExtraStatus(progress);
                        }
                    }
                });
            }
            return true;
        } catch (IOException e) {
            LogUtil.logd("[ZipExtractorTask] error: " + e.getMessage());
            return false;
        }
    }
}
