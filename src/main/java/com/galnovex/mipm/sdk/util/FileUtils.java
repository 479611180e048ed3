/*
 * Small file helpers built on java.io and on Android's asset manager and bitmap decoder. getSize
 * and deleteRecursively walk directory trees recursively and skip names that contain any string in
 * an optional exclusion list. The read helpers pass streams through readBytes and close them with
 * closeQuietly, and asset reads go through openAsset, which needs AppEnv's application context.
 * Most failures are caught and turned into null, an empty string or an empty array. writeString
 * and readBytes throw IOException instead.
 */
package com.galnovex.mipm.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

public class FileUtils {
    /**
     * 递归遍历文件夹，获取文件大小
     * @param exclusions 文件名包含其中任一项即排除，可为null
     */
    public static long getSize(File fileOrDirectory,List<String> exclusions) {
        long result = 0;
        // A null or missing path counts as 0 bytes.
        if(fileOrDirectory == null || !fileOrDirectory.exists()){
            return result;
        }
        if(fileOrDirectory.isFile()) {
            // Exclusion is checked only on files, so a directory whose name matches is still
            // walked. With the exclusion ".log", a file "a.log" adds 0 while the other files in
            // its folder still count.
            if(exclusions!=null) {
                String name = fileOrDirectory.getName();

                for(String s:exclusions){
                    if(name.contains(s)) return 0;
                }

            }
            return fileOrDirectory.length();
        }
        File[] files = fileOrDirectory.listFiles();
        // listFiles gives null when a directory can't be listed, and such a directory adds
        // nothing.
        if(files!=null){
            for (File child : files)
                result += getSize(child,exclusions);
        }

        return result;
    }

    //region 读图
    public static final Bitmap decodeStream(InputStream is, BitmapFactory.Options opts) {
        try {
            Bitmap bmp = BitmapFactory.decodeStream(is, null, null);
            if (bmp == null) return null;
            // 160 dpi is Android's baseline medium density, so the bitmap is scaled as mdpi when
            // drawn.
            bmp.setDensity(160);
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static final Bitmap loadBitmap(String path) {
        InputStream in = null;
        try {
            in = openAsset(path);
            return decodeStream(in, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return null;
    } 
    //endregion

    public static void closeQuietly(Closeable closeable) {
        // Close errors are ignored, so a close in a finally block can't replace the result or
        // exception already on its way out.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
        }
    }

    public static boolean writeString(File filePath, String content, boolean append) throws IOException {
        // The parent directories and the file are created first so that FileWriter can open the
        // path. With append false, existing content is replaced. The method returns true whenever
        // no IOException escapes.
        File file = filePath.getParentFile();
        if(!file.exists()){
            file.mkdirs();
        }
        if (!filePath.exists()) {
            filePath.createNewFile();
        }
        TextFileWriter writer = new TextFileWriter(filePath, append);
        writer.write(content);
        writer.flush();
        closeQuietly(writer);
        return true;
    }

    /**
     * 读取数据并返回字节数组
     *
     * @param in 输入流
     * @return 数据字节数组
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        return readBytes(in, 4096);
    }

    /**
     * 读取数据并返回字节数组
     *
     * @param in   输入流
     * @param size 数据缓存区初始大小，小于等于0时默认大小为1024
     * @return 数据字节数组
     */
    public static byte[] readBytes(InputStream in, int size) throws IOException {
        if (in == null) {
            throw new IOException("InputStream can not be null.");
        }
        // size only sets the starting capacity of the output buffer. Reads always use a fixed
        // 4096-byte chunk, and the buffer grows as needed.
        if (size <= 0) {
            size = 1024;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream(size);
        byte[] tempBytes = new byte[4096];
        int readBytes = -1;
        // read returns -1 at end of stream, and a partial read writes only the bytes it actually
        // got.
        while (-1 != (readBytes = in.read(tempBytes))) {
            out.write(tempBytes, 0, readBytes);
        }

        return out.toByteArray();
    }

    /**
     * 递归删除文件或文件夹，相当于强制删除
     * @param exclusions 文件名包含其中任一项即排除，可为null
     * @return 返回删除的大小
     */
    public static long deleteRecursively(File fileOrDirectory,List<String> exclusions) {
        long result = 0;
        // Unlike getSize, exclusion here also matches directory names. A null file, such as a
        // missing external cache, deletes nothing.
        if (fileOrDirectory == null) {
            return result;
        }
        String name = fileOrDirectory.getName();

        if(exclusions!=null && name!=null) {
            for(String s:exclusions){
                if(name!=null && name.contains(s)) return 0;
            }
        }
        if(fileOrDirectory.isFile()) {
            // The length is taken before deleting, so the total counts only files that were
            // reached for deletion.
            result = fileOrDirectory.length();
            fileOrDirectory.delete();
            return result;
        }
        File[] files = fileOrDirectory.listFiles();
        // An empty or unlistable directory gets a delete attempt and adds 0.
        if(files==null || files.length==0) {
            fileOrDirectory.delete();
            return 0;
        }
        for (File child : files)
            result += deleteRecursively(child,exclusions);
        fileOrDirectory.delete();
        return result;
    }
    //region 读文本
    public static String readTextFile(String filePath) {
        FileInputStream in = null;
        try {
            filePath = filePath.replaceFirst("file://", "");
            File file = new File(filePath);
            // This stream is closed in the finally block.
            in = new FileInputStream(file);
            byte[] bytes = readBytes(in);
            String fileContent = new String(bytes);
            return fileContent;
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, including a missing file, gives an empty string.
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    public static String readAssetText(String filePath) {
        byte[] bytes = readAssetBytes(filePath);
        if (bytes != null)
            return new String(bytes);
        else return "";
    }

    public static byte[] readAssetBytes(String path) {
        // 从assets目录中读取
        InputStream stream = null;
        try {
            stream = openAsset(path);
            // available() is only a capacity hint, and 0 falls back to 1024 in readBytes. If
            // openAsset returned null, the NullPointerException is caught and the empty array
            // below is returned.
            return readBytes(stream, stream.available());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(stream);
        }
        return new byte[0];
    }

    public static InputStream openAsset(String path) {
        try {
            // A missing asset or context gives null instead of an exception.
            return AppEnv.getAppContext().getAssets().open(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    //endregion
}
