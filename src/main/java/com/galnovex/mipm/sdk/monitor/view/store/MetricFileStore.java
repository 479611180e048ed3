/*
 * Persists metric samples as one compressed text line per record, in a separate file per metric
 * type under one directory. getCache opens a MappedFileBuffer for a type on first use and keeps it
 * in a field for reuse. saveRecord appends records and, once a file passes 500 KB, compactFile
 * rewrites it with its newer half. loadRecords reads the lines back, decodes each through
 * RecordCodec and streams it to a RecordCallback. clearCache empties the file for a type.
 */
package com.galnovex.mipm.sdk.monitor.view.store;

import android.text.TextUtils;

import com.galnovex.mipm.sdk.log.store.MappedFileBuffer;
import com.galnovex.mipm.sdk.log.store.ZlibCodec;
import com.galnovex.mipm.sdk.monitor.view.FrameSample;
import com.galnovex.mipm.sdk.monitor.view.MonitorNames;
import com.galnovex.mipm.sdk.util.FileUtils;
import com.galnovex.mipm.sdk.util.Logger;
import com.galnovex.mipm.sdk.util.TextFileReader;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MetricFileStore {
    private String dirPath;
    private MappedFileBuffer fpsCache;
    private MappedFileBuffer cpuCache;
    private MappedFileBuffer memoryCache;
    private MappedFileBuffer storageCache;
    private MappedFileBuffer frameCache;
    private MappedFileBuffer networkCache;
    private MappedFileBuffer thermalCache;
    private MappedFileBuffer batteryCache;

    public MetricFileStore(String path) {
        this.dirPath = path;
    }

    /**
     * Supported types are 0, 1, 2, 3, 5, 6, 8 and 9; any other type returns null, which callers
     * treat as nothing to do. If createCache yields null, the field stays null and creation is
     * tried again on the next call.
     */
    private MappedFileBuffer getCache(int type) {
        switch (type) {
            case 0:
                if (fpsCache == null) {
                    fpsCache = createCache(type);
                }

                return fpsCache;
            case 1:
                if (cpuCache == null) {
                    cpuCache = createCache(type);
                }

                return cpuCache;
            case 2:
                if (memoryCache == null) {
                    memoryCache = createCache(type);
                }

                return memoryCache;
            case 3:
                if (storageCache == null) {
                    storageCache = createCache(type);
                }

                return storageCache;
            case 9:
                if (frameCache == null) {
                    frameCache = createCache(type);
                }

                return frameCache;
            case 6:
                if (networkCache == null) {
                    networkCache = createCache(type);
                }

                return networkCache;
            case 5:
                if (thermalCache == null) {
                    thermalCache = createCache(type);
                }

                return thermalCache;
            case 8:
                if (batteryCache == null) {
                    batteryCache = createCache(type);
                }

                return batteryCache;
            default:
                return null;
        }
    }

    public void saveRecord(FrameSample sample, int type) {
        MappedFileBuffer cache = this.getCache(type);
        if (cache != null) {

            String record = RecordCodec.serializeRecord(sample);
            try {
                cache.write(MappedFileBuffer.appendNewline(ZlibCodec.compressText(record)));
                cache.flush();
                // 500 * 1024 = 512000 bytes. The check runs after every write, so a file is
                // compacted as soon as one record pushes it over.
                long availableSize = 500 * 1024;
                if (cache.length() > availableSize) {
                    this.compactFile(cache);
                }

            } catch (Exception e) {
                // Failures are logged and dropped; the sample is not written again.
                Logger.errorWithThrowable("DataHelper saveData err > ", e);
            }
        }
    }

    // 文件过大时清空文件，只写回后一半记录
    private void compactFile(MappedFileBuffer fileBuffer) {
        try {
            File file = fileBuffer.getFile();
            TextFileReader fileReader = new TextFileReader(file);
            List<String> rows = new ArrayList<>();

            String rowStr;
            int rowCount;
            // Reading stops at the first null or empty line, so any rows after a blank one are not
            // kept.
            for (rowStr = fileReader.readLine(), rowCount = 0; !TextUtils.isEmpty(rowStr); ++rowCount) {
                rows.add(rowStr);
                rowStr = fileReader.readLine();
            }

            FileUtils.closeQuietly(fileReader);
            // The whole file is emptied before the kept rows are written back, so those rows are
            // held only in memory at this point.
            truncateFile(file);

            // Keeps from index rowCount/2 to the last row. With 10 rows this keeps indices 5 to 9.
            List<String> subList = rows.subList(rowCount / 2, rows.size());
            Iterator<String> iterator = subList.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                // Rows are written back as read, still in their compressed form, so loadRecords
                // decodes them the same way as before.
                fileBuffer.write(MappedFileBuffer.appendNewline(next.getBytes()));
            }

            fileBuffer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opening a FileWriter without append mode cuts the file to zero length; writing the empty
     * string adds nothing.
     */
    private final void truncateFile(File file) {
        try {
            FileWriter fw = new FileWriter(file);
            fw.write("");
            fw.flush();
            FileUtils.closeQuietly(fw);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null when MonitorNames has no key for the type. Otherwise the key becomes the file
     * name inside dirPath, and the directory is created if it is absent.
     */
    private final MappedFileBuffer createCache(int type) {

        String typeKey = MonitorNames.getTypeKey(type);
        if (typeKey == null) {
            return null;
        } else {
            File dir = new File(this.dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir, typeKey);
            return new MappedFileBuffer(file);
        }
    }


    /**
     * An unsupported type completes with 0 without calling onStart. Otherwise onStart is followed
     * by onComplete(0), whether or not anything was truncated. The callback must not be null.
     */
    public final void clearCache(StoreCallback callback, int type) {
        MappedFileBuffer cache = this.getCache(type);
        if (cache == null) {
            callback.onComplete(0);
            return;
        }

        callback.onStart();
        long fileLength = cache.length();
        if (fileLength <= 0L) {
            callback.onComplete(0);
        } else {
            File file = cache.getFile();
            this.truncateFile(file);
            callback.onComplete(0);
        }
    }

    public final void loadRecords(RecordCallback callback, int type) {

        MappedFileBuffer cache = this.getCache(type);
        // As in clearCache, an unsupported type skips onStart. An empty file completes with 0
        // right after onStart.
        if (cache == null) {
            callback.onComplete(0);
            return;
        }

        callback.onStart();
        long fileLength = cache.length();
        if (fileLength <= 0L) {
            callback.onComplete(0);
            return;
        }

        int line = 0;

        try {
            File file = cache.getFile();
            TextFileReader reader = new TextFileReader(file);

            String stream;
            String s;
            for (s = reader.readLine(); !TextUtils.isEmpty(s); s = reader.readLine()) {
                // The count is raised before decoding, so a line that throws still counts and ends
                // the loop. onComplete then gets the number of lines read so far.
                ++line;
                stream = ZlibCodec.decompressText(s);
                FrameSample sample = RecordCodec.parseRecord(stream);
                callback.onRecord(sample);
            }

            FileUtils.closeQuietly(reader);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        callback.onComplete(line);
    }


}
