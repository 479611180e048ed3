/*
 * Stand-in for the Luban image compressor (top.zibin.luban, not served): scales each image down
 * until its longer side is at most 1280 pixels and writes it again as JPEG with android.graphics.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    private static final int MAX_SIDE = 1280;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreBytes;
        private int quality = 80;
        private String targetDir;
        private CompressionPredicate filter;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            paths.add(file.getPath());
            return this;
        }

        public Builder load(List<String> list) {
            paths.addAll(list);
            return this;
        }

        /** Files of at most this many bytes are handed back as they are. */
        public Builder ignoreBy(int bytes) {
            ignoreBytes = bytes;
            return this;
        }

        public Builder setTargetDir(String dir) {
            targetDir = dir;
            return this;
        }

        public Builder quality(int quality) {
            this.quality = quality;
            return this;
        }

        /** Paths for which the filter answers false are handed back as they are. */
        public Builder filter(CompressionPredicate filter) {
            this.filter = filter;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Compresses every image on the calling thread. */
        public List<File> get() throws IOException {
            List<File> files = new ArrayList<>();
            for (int i = 0; i < paths.size(); i++) {
                files.add(compress(i));
            }
            return files;
        }

        /** Compresses the images on a worker thread and tells the listener of each one by its index. */
        public void launch() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The listener is called on the worker thread in this stub, unlike Luban,
                    // which posts its start, success and error callbacks to the main thread
                    // through a Handler.
                    listener.onStart();
                    for (int i = 0; i < paths.size(); i++) {
                        try {
                            listener.onSuccess(i, compress(i));
                        } catch (IOException e) {
                            listener.onError(i, e);
                        }
                    }
                }
            }).start();
        }

        private File compress(int index) throws IOException {
            String path = paths.get(index);
            File source = new File(path);
            // The limit is compared with the file length in bytes in this stub, unlike Luban,
            // which takes ignoreBy in kilobytes; so ignoreBy(100) passes on files up to 100 bytes
            // here, but up to 100 KB there.
            if ((filter != null && !filter.apply(path)) || (source.exists() && source.length() <= ignoreBytes)) {
                return source;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new IOException("not an image: " + path);
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(path, options);
            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            dir.mkdirs();
            File target = File.createTempFile("IMG", ".jpeg", dir);
            try (FileOutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            return target;
        }

        private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
            try (InputStream in = new FileInputStream(path)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }
    }
}
