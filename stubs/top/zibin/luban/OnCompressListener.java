/*
 * Stand-in for the Luban image compressor (top.zibin.luban, not served): told of each image's
 * result by its index in the loaded list.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(int index, File file);

    void onError(int index, Throwable e);
}
